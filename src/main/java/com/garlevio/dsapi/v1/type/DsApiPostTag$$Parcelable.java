/*
 * Writes a DsApiPostTag into an Android Parcel and rebuilds it, using Parceler's
 * IdentityCollection so that an instance already seen in the same pass is stored as a key rather
 * than copied again. writeToParcel and CREATOR each begin a pass with an empty collection and hand
 * it to the static write and read, which other wrappers can also call with a shared collection.
 * The three strings pass through the parcel in one fixed order: name, value, urlSafeName.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DsApiPostTag$$Parcelable
        implements Parcelable, ParcelWrapper<com.garlevio.dsapi.v1.type.DsApiPostTag> {
    /**
     * The wrapped tag: what writeToParcel serialises and what getParcel returns.
     */
    private com.garlevio.dsapi.v1.type.DsApiPostTag dsApiPostTag$$2;

    public DsApiPostTag$$Parcelable(com.garlevio.dsapi.v1.type.DsApiPostTag postTag) {
        dsApiPostTag$$2 = postTag;
    }

    public com.garlevio.dsapi.v1.type.DsApiPostTag getParcel() {
        return dsApiPostTag$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts with a new IdentityCollection, matching the new one that CREATOR passes to
        // read.
        write(dsApiPostTag$$2, parcel, flags, new org.parceler.IdentityCollection());
    }

    /**
     * getKey returns -1 for an instance not yet in this collection. put then assigns its key,
     * which is written first so that read can tell a new instance from a back reference.
     */
    public static void write(com.garlevio.dsapi.v1.type.DsApiPostTag postTag, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(postTag);
        if (identity == -1) {
            parcel.writeInt(identityMap.put(postTag));
            parcel.writeString(postTag.name);
            parcel.writeString(postTag.value);
            parcel.writeString(postTag.urlSafeName);
        } else {
            // Instance was already written; store only its reference
            parcel.writeInt(identity);
        }
    }

    /**
     * The field reads must follow the order used by write exactly, since parcel data carries no
     * field names.
     */
    public static com.garlevio.dsapi.v1.type.DsApiPostTag read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (com.garlevio.dsapi.v1.type.DsApiPostTag)identityMap.get(identity);
        }
        // The empty tag is registered under a reservation before its fields are read. It is stored
        // under the key taken from the parcel only once all three fields are set.
        int reservation = identityMap.reserve();
        com.garlevio.dsapi.v1.type.DsApiPostTag postTag = new com.garlevio.dsapi.v1.type.DsApiPostTag();
        identityMap.put(reservation, postTag);
        postTag.name = parcel.readString();
        postTag.value = parcel.readString();
        postTag.urlSafeName = parcel.readString();
        identityMap.put(identity, postTag);
        return postTag;
    }

    public static final Creator<DsApiPostTag$$Parcelable> CREATOR = new Creator<DsApiPostTag$$Parcelable>() {
        public DsApiPostTag$$Parcelable createFromParcel(Parcel parcel) {
            return new DsApiPostTag$$Parcelable(DsApiPostTag$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public DsApiPostTag$$Parcelable[] newArray(int size) {
            return new DsApiPostTag$$Parcelable[size];
        }
    };
}
