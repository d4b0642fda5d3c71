/*
 * Wraps a DsApiUserBadge so it can be passed as an Android Parcelable, flattening its four string
 * fields into a Parcel and rebuilding them. Each write and read begins with an int identity from
 * an IdentityCollection, and an object already seen in the same pass is written or read as that
 * int alone. The static read and write take the collection as a parameter so that enclosing types
 * can share one numbering with the badge. Fields must be read in exactly the order they are
 * written, since the Parcel carries no field names.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DsApiUserBadge$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserBadge>
{
    private DsApiUserBadge dsApiUserBadge;
    public static final Parcelable.Creator<DsApiUserBadge$$Parcelable> CREATOR = new Parcelable.Creator<DsApiUserBadge$$Parcelable>()
    {
        public DsApiUserBadge$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each top-level unparcel starts with a new IdentityCollection, and writeToParcel does the same.
            return new DsApiUserBadge$$Parcelable(DsApiUserBadge$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public DsApiUserBadge$$Parcelable[] newArray(int size)
        {
            return new DsApiUserBadge$$Parcelable[size];
        }
    };

    public DsApiUserBadge$$Parcelable(DsApiUserBadge badge)
    {
        this.dsApiUserBadge = badge;
    }

    /**
     * The leading int decides the branch: either the four strings follow and a new badge is built,
     * or no fields follow and the object from identities.get is returned.
     */
    public static DsApiUserBadge read(Parcel parcel, IdentityCollection identities)
    {
        int identity = parcel.readInt();
        if (identities.containsKey(identity))
        {
            if (identities.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        else
        {
            // The new badge is registered under a reserved key before any field is read, and only
            // afterwards under the identity read from the parcel.
            int reservation = identities.reserve();
            DsApiUserBadge badge = new DsApiUserBadge();
            identities.put(reservation, badge);
            badge.name = parcel.readString();
            badge.description = parcel.readString();
            badge.value = parcel.readString();
            badge.url = parcel.readString();
            identities.put(identity, badge);
            return badge;
        }
        return (DsApiUserBadge)identities.get(identity);
    }

    public static void write(DsApiUserBadge badge, Parcel parcel, int flags, IdentityCollection identities)
    {
        // A key other than -1 means this badge was already written in the current pass, so only
        // its key is emitted and the reader returns the earlier instance.
        int existing = identities.getKey(badge);
        if (existing != -1)
        {
            parcel.writeInt(existing);
            return;
        }
        parcel.writeInt(identities.put(badge));
        parcel.writeString(badge.name);
        parcel.writeString(badge.description);
        parcel.writeString(badge.value);
        parcel.writeString(badge.url);
    }

    public int describeContents()
    {
        return 0;
    }

    public DsApiUserBadge getParcel()
    {
        return this.dsApiUserBadge;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(this.dsApiUserBadge, parcel, flags, new IdentityCollection());
    }
}
