/*
 * Flattens a DsApiUserDefaults into a Parcel and rebuilds it: two strings and three booleans,
 * preceded by an int identity from an IdentityCollection. Objects already numbered in the current
 * pass are written and read as that identity alone, and CREATOR and writeToParcel each start a new
 * collection. Field order in read and write must match exactly.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DsApiUserDefaults$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserDefaults>
{
    private DsApiUserDefaults dsApiUserDefaults;
    public static final Parcelable.Creator<DsApiUserDefaults$$Parcelable> CREATOR = new Parcelable.Creator<DsApiUserDefaults$$Parcelable>()
    {
        public DsApiUserDefaults$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiUserDefaults$$Parcelable(DsApiUserDefaults$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public DsApiUserDefaults$$Parcelable[] newArray(int size)
        {
            return new DsApiUserDefaults$$Parcelable[size];
        }
    };

    public DsApiUserDefaults$$Parcelable(DsApiUserDefaults defaults)
    {
        this.dsApiUserDefaults = defaults;
    }

    /**
     * The leading int picks the branch: either all five fields follow, or none follow and the
     * object from identities.get is returned.
     */
    public static DsApiUserDefaults read(Parcel parcel, IdentityCollection identities)
    {
        int identity = parcel.readInt();
        if (identities.containsKey(identity))
        {
            if (identities.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        else
        {
            // The new object is put under a reserved key before its fields are read, then under
            // the wire identity once all five are set.
            int reservation = identities.reserve();
            DsApiUserDefaults defaults = new DsApiUserDefaults();
            identities.put(reservation, defaults);
            defaults.defaultPostApprovalState = parcel.readString();
            // Each boolean is an int where only 1 means true; write emits 1 or 0.
            defaults.defaultPostShowInternalDiscussions = (parcel.readInt() == 1);
            defaults.defaultPostShowCreatorComments = (parcel.readInt() == 1);
            defaults.defaultPostShowCreatorInfo = (parcel.readInt() == 1);
            defaults.defaultPostState = parcel.readString();
            identities.put(identity, defaults);
            return defaults;
        }
        return (DsApiUserDefaults)identities.get(identity);
    }

    /**
     * A result of -1 from getKey means the defaults object is new to this pass, so it gets a fresh
     * key from put and its fields follow; otherwise only the existing key is written.
     */
    public static void write(DsApiUserDefaults defaults, Parcel parcel, int flags, IdentityCollection identities)
    {
        int existing = identities.getKey(defaults);
        if (existing != -1)
        {
            parcel.writeInt(existing);
            return;
        }
        parcel.writeInt(identities.put(defaults));
        parcel.writeString(defaults.defaultPostApprovalState);
        parcel.writeInt(defaults.defaultPostShowInternalDiscussions ? 1 : 0);
        parcel.writeInt(defaults.defaultPostShowCreatorComments ? 1 : 0);
        parcel.writeInt(defaults.defaultPostShowCreatorInfo ? 1 : 0);
        parcel.writeString(defaults.defaultPostState);
    }

    public int describeContents()
    {
        return 0;
    }

    public DsApiUserDefaults getParcel()
    {
        return this.dsApiUserDefaults;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // A fresh IdentityCollection per top-level write keeps the numbering local to this one
        // parcel.
        write(this.dsApiUserDefaults, parcel, flags, new IdentityCollection());
    }
}
