/*
 * Writes a DsApiUserAddress into a Parcel as six strings and reads it back in the same order. An
 * IdentityCollection shared with the caller's write or read makes a repeated address cost only one
 * int. writeToParcel and CREATOR start fresh collections for standalone use.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DsApiUserAddress$$Parcelable
        implements Parcelable, ParcelWrapper<DsApiUserAddress> {
    private DsApiUserAddress address;
    /**
     * Each createFromParcel call starts a new IdentityCollection, so identity ints from a
     * different top-level read never apply here.
     */
    public static final Parcelable.Creator<DsApiUserAddress$$Parcelable> CREATOR = new Parcelable.Creator<DsApiUserAddress$$Parcelable>() {

        public DsApiUserAddress$$Parcelable createFromParcel(Parcel in) {
            return new DsApiUserAddress$$Parcelable(DsApiUserAddress$$Parcelable.read(in, new IdentityCollection()));
        }

        public DsApiUserAddress$$Parcelable[] newArray(int size) {
            return new DsApiUserAddress$$Parcelable[size];
        }
    };

    public DsApiUserAddress$$Parcelable(DsApiUserAddress address) {
        this.address = address;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(address, parcel, flags, new IdentityCollection());
    }

    /**
     * Called directly by DsApiUser$$Parcelable.write with its own identityMap, so identity ints
     * are numbered across the whole user, not per address.
     */
    public static void write(DsApiUserAddress address, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(address);
        if (identity != -1)
            parcel.writeInt(identity);
        else {
            // Reached only when identityMap.getKey gives -1. A repeated address writes its int alone,
            // with no strings after it.
            parcel.writeInt(identityMap.put(address));
            // The six strings are written in a fixed order; read takes them back in that same
            // order.
            parcel.writeString(address.city);
            parcel.writeString(address.mailingAddress2);
            parcel.writeString(address.countryCode);
            parcel.writeString(address.mailingAddress1);
            parcel.writeString(address.postalCode);
            parcel.writeString(address.stateProvince);
        }
    }

    public DsApiUserAddress getParcel() {
        return address;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * If identityMap.containsKey accepts the leading int, nothing more is read for this address, and the
     * object from identityMap.get is returned.
     */
    public static DsApiUserAddress read(Parcel parcel, IdentityCollection identityMap) {
        // The leading int is either a key seen earlier in this parcel or the key given to a newly
        // written address.
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DsApiUserAddress) identityMap.get(identity);
        }
        // The empty address is placed into identityMap under a reservation before its strings are
        // read.
        int reservation = identityMap.reserve();
        DsApiUserAddress address = new DsApiUserAddress();
        identityMap.put(reservation, address);
        address.city = parcel.readString();
        address.mailingAddress2 = parcel.readString();
        address.countryCode = parcel.readString();
        address.mailingAddress1 = parcel.readString();
        address.postalCode = parcel.readString();
        address.stateProvince = parcel.readString();
        // Registering under the leading int lets a later reference to the same int return this
        // instance.
        identityMap.put(identity, address);
        return address;
    }
}
