/*
 * Flattens a DsApiUserPermissions into a Parcel and rebuilds it, writing each of its twelve
 * permission flags as an int, 1 for true and 0 for false. The flags follow an int identity taken
 * from an IdentityCollection, and an object already numbered in the same pass appears as that
 * identity alone. Because nothing names the flags in the parcel, read must take the twelve ints in
 * exactly the order write puts them.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DsApiUserPermissions$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserPermissions>
{
    private DsApiUserPermissions dsApiUserPermissions;
    public static final Parcelable.Creator<DsApiUserPermissions$$Parcelable> CREATOR = new Parcelable.Creator<DsApiUserPermissions$$Parcelable>()
    {
        public DsApiUserPermissions$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiUserPermissions$$Parcelable(DsApiUserPermissions$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public DsApiUserPermissions$$Parcelable[] newArray(int size)
        {
            return new DsApiUserPermissions$$Parcelable[size];
        }
    };

    public DsApiUserPermissions$$Parcelable(DsApiUserPermissions permissions)
    {
        this.dsApiUserPermissions = permissions;
    }

    /**
     * Returns the instance already built for a known identity, throws ParcelerRuntimeException if
     * that identity is still reserved, and otherwise builds a new object from the next twelve
     * ints.
     */
    public static DsApiUserPermissions read(Parcel parcel, IdentityCollection identities)
    {
        int identity = parcel.readInt();
        if (identities.containsKey(identity))
        {
            if (identities.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        else
        {
            // The new object sits under a reserved key while its flags are read and is stored
            // under the wire identity only when all twelve are set.
            int reservation = identities.reserve();
            DsApiUserPermissions permissions = new DsApiUserPermissions();
            identities.put(reservation, permissions);
            // Comparing with 1 means any other int, not just 0, reads as false; for example, a
            // stored 1 sets viewPost true and a stored 0 leaves it false.
            permissions.viewPost = (parcel.readInt() == 1);
            permissions.communitySettings = (parcel.readInt() == 1);
            permissions.editPost = (parcel.readInt() == 1);
            permissions.viewPostStats = (parcel.readInt() == 1);
            permissions.listSurvey = (parcel.readInt() == 1);
            permissions.listBroadcast = (parcel.readInt() == 1);
            permissions.editBroadcast = (parcel.readInt() == 1);
            permissions.viewBroadcastStats = (parcel.readInt() == 1);
            permissions.listPost = (parcel.readInt() == 1);
            permissions.viewBroadcast = (parcel.readInt() == 1);
            permissions.viewSurvey = (parcel.readInt() == 1);
            permissions.editSurvey = (parcel.readInt() == 1);
            identities.put(identity, permissions);
            return permissions;
        }
        return (DsApiUserPermissions)identities.get(identity);
    }

    public static void write(DsApiUserPermissions permissions, Parcel parcel, int flags, IdentityCollection identities)
    {
        // getKey returns -1 for an object not yet written in this pass; any other value is its
        // existing identity, which is written alone.
        int existing = identities.getKey(permissions);
        if (existing != -1)
        {
            parcel.writeInt(existing);
            return;
        }
        parcel.writeInt(identities.put(permissions));
        // Swapping any two of these lines without swapping the matching reads would silently
        // exchange those permissions.
        parcel.writeInt(permissions.viewPost ? 1 : 0);
        parcel.writeInt(permissions.communitySettings ? 1 : 0);
        parcel.writeInt(permissions.editPost ? 1 : 0);
        parcel.writeInt(permissions.viewPostStats ? 1 : 0);
        parcel.writeInt(permissions.listSurvey ? 1 : 0);
        parcel.writeInt(permissions.listBroadcast ? 1 : 0);
        parcel.writeInt(permissions.editBroadcast ? 1 : 0);
        parcel.writeInt(permissions.viewBroadcastStats ? 1 : 0);
        parcel.writeInt(permissions.listPost ? 1 : 0);
        parcel.writeInt(permissions.viewBroadcast ? 1 : 0);
        parcel.writeInt(permissions.viewSurvey ? 1 : 0);
        parcel.writeInt(permissions.editSurvey ? 1 : 0);
    }

    public int describeContents()
    {
        return 0;
    }

    public DsApiUserPermissions getParcel()
    {
        return this.dsApiUserPermissions;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // Each top-level write numbers identities from a fresh collection.
        write(this.dsApiUserPermissions, parcel, flags, new IdentityCollection());
    }
}
