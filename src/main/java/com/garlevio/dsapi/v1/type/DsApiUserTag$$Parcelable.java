/*
 * Lets Android pass a DsApiUserTag through a Parcel, tracking object identity with Parceler's
 * IdentityCollection. writeToParcel calls write, which writes one int key for the tag.
 * CREATOR.createFromParcel calls read, which turns that key back into an instance. Repeated
 * references within one collection share a single key.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * The parcel holds only the leading int, since the type has no fields.
 */
public class DsApiUserTag$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserTag>
{
    private DsApiUserTag dsApiUserTag;
    public static final Parcelable.Creator<DsApiUserTag$$Parcelable> CREATOR = new Parcelable.Creator<DsApiUserTag$$Parcelable>()
    {
        public DsApiUserTag$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiUserTag$$Parcelable(DsApiUserTag$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public DsApiUserTag$$Parcelable[] newArray(int size)
        {
            return new DsApiUserTag$$Parcelable[size];
        }
    };

    public DsApiUserTag$$Parcelable(DsApiUserTag tag)
    {
        this.dsApiUserTag = tag;
    }

    /**
     * A key already held returns its stored tag. A key that is only reserved means a loop while
     * building, so this throws. An unseen key creates a tag and records it.
     */
    public static DsApiUserTag read(Parcel parcel, IdentityCollection identities)
    {
        int identity = parcel.readInt();
        if (identities.containsKey(identity))
        {
            if (identities.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        else
        {
            int reservation = identities.reserve();
            DsApiUserTag tag = new DsApiUserTag();
            // The tag is stored under the reservation and under the parcel's key; with no fields,
            // both happen at once.
            identities.put(reservation, tag);
            identities.put(identity, tag);
            return tag;
        }
        return (DsApiUserTag)identities.get(identity);
    }

    public static void write(DsApiUserTag tag, Parcel parcel, int flags, IdentityCollection identities)
    {
        // A value of -1 means the tag is not registered yet. Otherwise only its existing key is
        // written, and the reader shares the earlier instance.
        int existing = identities.getKey(tag);
        if (existing != -1)
        {
            parcel.writeInt(existing);
            return;
        }
        parcel.writeInt(identities.put(tag));
    }

    public int describeContents()
    {
        return 0;
    }

    public DsApiUserTag getParcel()
    {
        return this.dsApiUserTag;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(this.dsApiUserTag, parcel, flags, new IdentityCollection());
    }
}
