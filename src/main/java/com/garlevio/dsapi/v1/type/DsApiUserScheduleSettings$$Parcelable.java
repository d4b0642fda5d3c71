/*
 * Lets Android pass a DsApiUserScheduleSettings through a Parcel, using Parceler's
 * IdentityCollection to keep object identity. writeToParcel hands the wrapped object to write,
 * which registers it and writes its key as a single int. CREATOR.createFromParcel hands the parcel
 * to read, which reads that int and builds a new instance. Because each side starts from a new
 * IdentityCollection, a key is only meaningful within that one write or read.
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
public class DsApiUserScheduleSettings$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserScheduleSettings>
{
    private DsApiUserScheduleSettings dsApiUserScheduleSettings;
    public static final Parcelable.Creator<DsApiUserScheduleSettings$$Parcelable> CREATOR = new Parcelable.Creator<DsApiUserScheduleSettings$$Parcelable>()
    {
        public DsApiUserScheduleSettings$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiUserScheduleSettings$$Parcelable(DsApiUserScheduleSettings$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public DsApiUserScheduleSettings$$Parcelable[] newArray(int size)
        {
            return new DsApiUserScheduleSettings$$Parcelable[size];
        }
    };

    public DsApiUserScheduleSettings$$Parcelable(DsApiUserScheduleSettings settings)
    {
        this.dsApiUserScheduleSettings = settings;
    }

    /**
     * If the identity int was seen before, this returns the object already built for it. If the
     * key is still only reserved, that object is still being built, so this throws instead. A new
     * key gets a fresh instance.
     */
    public static DsApiUserScheduleSettings read(Parcel parcel, IdentityCollection identities)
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
            DsApiUserScheduleSettings settings = new DsApiUserScheduleSettings();
            // The same new object is stored under both the reserved slot and the parcel's
            // identity; it has no fields to read in between.
            identities.put(reservation, settings);
            identities.put(identity, settings);
            return settings;
        }
        return (DsApiUserScheduleSettings)identities.get(identity);
    }

    /**
     * getKey answers -1 for an object not yet in the collection. A known object writes only its
     * existing key, so read hands back the shared instance. A new one is registered, and the key
     * that put returns is written.
     */
    public static void write(DsApiUserScheduleSettings settings, Parcel parcel, int flags, IdentityCollection identities)
    {
        int existing = identities.getKey(settings);
        if (existing != -1)
        {
            parcel.writeInt(existing);
            return;
        }
        parcel.writeInt(identities.put(settings));
    }

    public int describeContents()
    {
        return 0;
    }

    public DsApiUserScheduleSettings getParcel()
    {
        return this.dsApiUserScheduleSettings;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // A new IdentityCollection for each call: keys restart for every top-level write.
        write(this.dsApiUserScheduleSettings, parcel, flags, new IdentityCollection());
    }
}
