package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.a_2;
import org.parceler.d;
import org.parceler.e;

/**
 * The parcel holds one leading int and then name, description, value and url as strings. read and
 * write must list these fields in the same order.
 */
public class DsApiUserBadge$$Parcelable
    implements Parcelable, d<DsApiUserBadge>
{
    private DsApiUserBadge dsApiUserBadge;
    public static final Parcelable.Creator<DsApiUserBadge$$Parcelable> CREATOR = new Parcelable.Creator<DsApiUserBadge$$Parcelable>()
    {
        public DsApiUserBadge$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each top-level unparcel starts with a new a_2, and writeToParcel does the same.
            return new DsApiUserBadge$$Parcelable(DsApiUserBadge$$Parcelable.read(parcel, new a_2()));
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
     * or no fields follow and the object from identities.c is returned.
     */
    public static DsApiUserBadge read(Parcel parcel, a_2 identities)
    {
        int identity = parcel.readInt();
        if (identities.a(identity))
        {
            if (identities.b(identity))
                throw new e("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        else
        {
            int reservation = identities.a();
            // The badge is passed to identities before any string is read.
            DsApiUserBadge badge = new DsApiUserBadge();
            identities.a(reservation, badge);
            badge.name = parcel.readString();
            badge.description = parcel.readString();
            badge.value = parcel.readString();
            badge.url = parcel.readString();
            identities.a(identity, badge);
            return badge;
        }
        return (DsApiUserBadge)identities.c(identity);
    }

    public static void write(DsApiUserBadge badge, Parcel parcel, int flags, a_2 identities)
    {
        // Any result other than -1 writes only that int and no fields, so read must not consume
        // fields in that case.
        int existing = identities.b(badge);
        if (existing != -1)
        {
            parcel.writeInt(existing);
            return;
        }
        parcel.writeInt(identities.a(badge));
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
        write(this.dsApiUserBadge, parcel, flags, new a_2());
    }
}
