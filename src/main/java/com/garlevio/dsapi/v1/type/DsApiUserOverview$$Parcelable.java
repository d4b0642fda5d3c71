/*
 * Flattens a DsApiUserOverview into a Parcel and rebuilds it: a creation Date, a display name, a
 * map of named DsApiImageInfo records, an active flag and a user id. Each overview begins with an
 * int identity from an IdentityCollection that is shared with the nested image readers and
 * writers, so one pass uses one numbering. A known identity on read returns the stored instance
 * with no fields following it. Read and write must keep the same field order.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DsApiUserOverview$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserOverview>
{
    private DsApiUserOverview dsApiUserOverview;
    public static final Parcelable.Creator<DsApiUserOverview$$Parcelable> CREATOR = new Parcelable.Creator<DsApiUserOverview$$Parcelable>()
    {
        public DsApiUserOverview$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiUserOverview$$Parcelable(DsApiUserOverview$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public DsApiUserOverview$$Parcelable[] newArray(int size)
        {
            return new DsApiUserOverview$$Parcelable[size];
        }
    };

    public DsApiUserOverview$$Parcelable(DsApiUserOverview overview)
    {
        this.dsApiUserOverview = overview;
    }

    public static DsApiUserOverview read(Parcel parcel, IdentityCollection identities)
    {
        int identity = parcel.readInt();
        if (identities.containsKey(identity))
        {
            if (identities.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        else
        {
            // Registering the object under a reserved key before reading lets identities hold it
            // while nested image records are read with the same collection.
            int reservation = identities.reserve();
            DsApiUserOverview overview = new DsApiUserOverview();
            identities.put(reservation, overview);
            // The Date travels as a Java Serializable; the cast assumes the next value in the
            // parcel is a Date.
            overview.createdDate = ((Date)parcel.readSerializable());
            overview.displayName = parcel.readString();
            // A negative size leaves the map null, and 0 yields an empty map. A stored map of
            // three entries reads back as 3 followed by three key/image pairs.
            int mapSize = parcel.readInt();
            overview.profilePictureImages = null;
            if (mapSize >= 0)
            {
                HashMap<String, DsApiImageInfo> map = new HashMap<>(MapsUtil.initialHashMapCapacity(mapSize));
                for (int index = 0; index < mapSize; index++)
                {
                    String key = parcel.readString();
                    DsApiImageInfo imageInfo = DsApiImageInfo$$Parcelable.read(parcel, identities);
                    map.put(key, imageInfo);
                }
                overview.profilePictureImages = map;
            }
            // Only an int of 1 restores true.
            overview.isActive = (parcel.readInt() == 1);
            overview.userId = parcel.readLong();
            identities.put(identity, overview);
            return overview;
        }
        return (DsApiUserOverview)identities.get(identity);
    }

    public static void write(DsApiUserOverview overview, Parcel parcel, int flags, IdentityCollection identities)
    {
        int existing = identities.getKey(overview);
        if (existing != -1)
        {
            parcel.writeInt(existing);
            return;
        }
        // put assigns the next identity for this pass, and it is written before any field so that
        // read can test it first.
        parcel.writeInt(identities.put(overview));
        parcel.writeSerializable(overview.createdDate);
        parcel.writeString(overview.displayName);
        if (overview.profilePictureImages == null)
        {
            // -1 marks a null map
            parcel.writeInt(-1);
        }
        else
        {
            // The entry count written here is the loop bound that read uses; only the key/value
            // pairs matter, not their order.
            parcel.writeInt(overview.profilePictureImages.size());
            Iterator<Map.Entry<String, DsApiImageInfo>> iterator = overview.profilePictureImages.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, DsApiImageInfo> entry = iterator.next();
                parcel.writeString(entry.getKey());
                DsApiImageInfo$$Parcelable.write(entry.getValue(), parcel, flags, identities);
            }
        }
        parcel.writeInt(overview.isActive ? 1 : 0);
        parcel.writeLong(overview.userId);
    }

    public int describeContents()
    {
        return 0;
    }

    public DsApiUserOverview getParcel()
    {
        return this.dsApiUserOverview;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // Starts a new IdentityCollection so this top-level parcel is numbered on its own.
        write(this.dsApiUserOverview, parcel, flags, new IdentityCollection());
    }
}
