/*
 * Wraps a DsApiUserPrivileges so Android can pass it through a Parcel, writing each boolean as an
 * int. write and read share an IdentityCollection: an object already written is sent as its
 * identity key alone, and read maps that key back to the instance already built. Each
 * writeToParcel and createFromParcel call starts a fresh collection, so keys only match within one
 * parcel.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * The parcel holds one leading int and then canBroadcast, canManageOrganization, canSharePosts, canSubmitPosts, canSetPostShareable. read and write
 * must list these fields in the same order.
 */
public class DsApiUserPrivileges$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserPrivileges>
{
    private DsApiUserPrivileges dsApiUserPrivileges;
    public static final Parcelable.Creator<DsApiUserPrivileges$$Parcelable> CREATOR = new Parcelable.Creator<DsApiUserPrivileges$$Parcelable>()
    {
        public DsApiUserPrivileges$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiUserPrivileges$$Parcelable(DsApiUserPrivileges$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public DsApiUserPrivileges$$Parcelable[] newArray(int size)
        {
            return new DsApiUserPrivileges$$Parcelable[size];
        }
    };

    public DsApiUserPrivileges$$Parcelable(DsApiUserPrivileges privileges)
    {
        this.dsApiUserPrivileges = privileges;
    }

    public static DsApiUserPrivileges read(Parcel parcel, IdentityCollection identities)
    {
        int identity = parcel.readInt();
        // A known key returns the cached instance below, unless it is only reserved, meaning that
        // object is still being built.
        if (identities.containsKey(identity))
        {
            if (identities.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        else
        {
            // Reserving and filling a slot first registers the new instance before any of its
            // fields are read.
            int reservation = identities.reserve();
            DsApiUserPrivileges privileges = new DsApiUserPrivileges();
            identities.put(reservation, privileges);
            // Only 1 reads as true; any other int, such as 0 or 2, reads as false.
            privileges.canBroadcast = parcel.readInt() == 1;
            privileges.canManageOrganization = parcel.readInt() == 1;
            privileges.canSharePosts = parcel.readInt() == 1;
            privileges.canSubmitPosts = parcel.readInt() == 1;
            privileges.canSetPostShareable = parcel.readInt() == 1;
            // Also stored under the key read from the parcel, so a later repeat of that key
            // returns this same instance.
            identities.put(identity, privileges);
            return privileges;
        }
        return (DsApiUserPrivileges)identities.get(identity);
    }

    public static void write(DsApiUserPrivileges privileges, Parcel parcel, int flags, IdentityCollection identities)
    {
        // getKey gives -1 for an object not yet written; otherwise only its key is written, which
        // read resolves through its cached-instance branch.
        int existing = identities.getKey(privileges);
        if (existing != -1)
        {
            parcel.writeInt(existing);
            return;
        }
        // put assigns a new key, written first so read meets it ahead of the five flags.
        parcel.writeInt(identities.put(privileges));
        parcel.writeInt(privileges.canBroadcast ? 1 : 0);
        parcel.writeInt(privileges.canManageOrganization ? 1 : 0);
        parcel.writeInt(privileges.canSharePosts ? 1 : 0);
        parcel.writeInt(privileges.canSubmitPosts ? 1 : 0);
        parcel.writeInt(privileges.canSetPostShareable ? 1 : 0);
    }

    public int describeContents()
    {
        return 0;
    }

    public DsApiUserPrivileges getParcel()
    {
        return this.dsApiUserPrivileges;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(this.dsApiUserPrivileges, parcel, flags, new IdentityCollection());
    }
}
