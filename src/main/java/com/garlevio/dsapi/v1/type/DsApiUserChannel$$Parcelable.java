/*
 * Flattens a DsApiUserChannel into a Parcel and rebuilds it, covering its strings, numbers, flags,
 * a map of named DsApiImageInfo entries and a nested DsApiPostStatistics. The same
 * IdentityCollection is handed to the image and statistics readers and writers, so nested objects
 * share one numbering with the channel. A leading int identity precedes each channel, and when the
 * collection already knows it, only that int is present and the stored instance is returned. Write
 * order and read order must match field for field, since the Parcel carries no field names.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DsApiUserChannel$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserChannel>
{
    private DsApiUserChannel dsApiUserChannel;
    public static final Parcelable.Creator<DsApiUserChannel$$Parcelable> CREATOR = new Parcelable.Creator<DsApiUserChannel$$Parcelable>()
    {
        public DsApiUserChannel$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiUserChannel$$Parcelable(DsApiUserChannel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public DsApiUserChannel$$Parcelable[] newArray(int size)
        {
            return new DsApiUserChannel$$Parcelable[size];
        }
    };

    public DsApiUserChannel$$Parcelable(DsApiUserChannel channel)
    {
        this.dsApiUserChannel = channel;
    }

    /**
     * Returns the instance already built for a known identity, raises ParcelerRuntimeException if
     * that identity is marked reserved, and otherwise builds a new channel from the fields that
     * follow.
     */
    public static DsApiUserChannel read(Parcel parcel, IdentityCollection identities)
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
            DsApiUserChannel channel = new DsApiUserChannel();
            identities.put(reservation, channel);
            channel.sourceDisplayName = parcel.readString();
            channel.userChannelId = parcel.readLong();
            channel.displayName = parcel.readString();
            channel.reach = parcel.readInt();
            // The size int doubles as a null marker: any negative value leaves
            // profilePictureImages null, while 0 gives an empty map rather than null.
            int mapSize = parcel.readInt();
            channel.profilePictureImages = null;
            if (mapSize >= 0)
            {
                // Exactly mapSize pairs follow, each a key string and then an image record read
                // with the shared identities.
                HashMap<String, DsApiImageInfo> map = new HashMap<>(MapsUtil.initialHashMapCapacity(mapSize));
                for (int index = 0; index < mapSize; index++)
                {
                    String key = parcel.readString();
                    DsApiImageInfo imageInfo = DsApiImageInfo$$Parcelable.read(parcel, identities);
                    map.put(key, imageInfo);
                }
                channel.profilePictureImages = map;
            }
            // Booleans travel as ints, and only 1 reads back as true; any other value gives false.
            channel.sharable = (parcel.readInt() == 1);
            channel.userId = parcel.readLong();
            channel.providerUserId = parcel.readString();
            channel.posts = parcel.readInt();
            channel.canDirectShare = (parcel.readInt() == 1);
            channel.url = parcel.readString();
            channel.friends = parcel.readInt();
            channel.authRequired = (parcel.readInt() == 1);
            channel.followers = parcel.readInt();
            channel.provider = parcel.readString();
            channel.sharingDefault = (parcel.readInt() == 1);
            channel.following = parcel.readInt();
            channel.name = parcel.readString();
            channel.views = parcel.readInt();
            channel.pointBalance = parcel.readLong();
            channel.status = parcel.readString();
            channel.statistics = DsApiPostStatistics$$Parcelable.read(parcel, identities);
            // The channel is registered under its wire identity only after every field, nested
            // records included, has been read.
            identities.put(identity, channel);
            return channel;
        }
        return (DsApiUserChannel)identities.get(identity);
    }

    /**
     * Writes the channel's identity first, then every field in the order read expects; a channel
     * already numbered in this identities collection is written as its key alone.
     */
    public static void write(DsApiUserChannel channel, Parcel parcel, int flags, IdentityCollection identities)
    {
        int existing = identities.getKey(channel);
        if (existing != -1)
        {
            parcel.writeInt(existing);
            return;
        }
        parcel.writeInt(identities.put(channel));
        parcel.writeString(channel.sourceDisplayName);
        parcel.writeLong(channel.userChannelId);
        parcel.writeString(channel.displayName);
        parcel.writeInt(channel.reach);
        if (channel.profilePictureImages == null)
        {
            // -1 marks a null map
            parcel.writeInt(-1);
        }
        else
        {
            // Writing the size before the entries lets read loop a fixed number of times, so
            // HashMap iteration order does not matter; for example, a two-entry map writes 2, then
            // key, image, key, image.
            parcel.writeInt(channel.profilePictureImages.size());
            Iterator<Map.Entry<String, DsApiImageInfo>> iterator = channel.profilePictureImages.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, DsApiImageInfo> entry = iterator.next();
                parcel.writeString(entry.getKey());
                DsApiImageInfo$$Parcelable.write(entry.getValue(), parcel, flags, identities);
            }
        }
        // true becomes 1 and false becomes 0, matching the == 1 test in read.
        parcel.writeInt(channel.sharable ? 1 : 0);
        parcel.writeLong(channel.userId);
        parcel.writeString(channel.providerUserId);
        parcel.writeInt(channel.posts);
        parcel.writeInt(channel.canDirectShare ? 1 : 0);
        parcel.writeString(channel.url);
        parcel.writeInt(channel.friends);
        parcel.writeInt(channel.authRequired ? 1 : 0);
        parcel.writeInt(channel.followers);
        parcel.writeString(channel.provider);
        parcel.writeInt(channel.sharingDefault ? 1 : 0);
        parcel.writeInt(channel.following);
        parcel.writeString(channel.name);
        parcel.writeInt(channel.views);
        parcel.writeLong(channel.pointBalance);
        parcel.writeString(channel.status);
        DsApiPostStatistics$$Parcelable.write(channel.statistics, parcel, flags, identities);
    }

    public int describeContents()
    {
        return 0;
    }

    public DsApiUserChannel getParcel()
    {
        return this.dsApiUserChannel;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // Each top-level write gets its own IdentityCollection, so identity numbers are only
        // meaningful within one parcelled channel graph.
        write(this.dsApiUserChannel, parcel, flags, new IdentityCollection());
    }
}
