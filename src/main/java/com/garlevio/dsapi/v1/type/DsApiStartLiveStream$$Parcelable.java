/*
 * Flattens a DsApiStartLiveStream into an Android Parcel and rebuilds it, so the object can be
 * passed through the CREATOR. writeToParcel and createFromParcel each start a fresh
 * IdentityCollection for the static write and read. Those two methods are public, so a larger
 * object graph can call them with a shared collection. Each object is tagged with an integer
 * identity, and its fields then follow in a fixed order that read must consume in exactly the same
 * sequence, since the Parcel holds no field names.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DsApiStartLiveStream$$Parcelable implements Parcelable, ParcelWrapper<DsApiStartLiveStream>
{
  /**
   * Set only by the constructor and returned unchanged by getParcel.
   */
  private DsApiStartLiveStream stream;
  public static final android.os.Parcelable.Creator<DsApiStartLiveStream$$Parcelable> CREATOR = new android.os.Parcelable.Creator<DsApiStartLiveStream$$Parcelable>() {
    public DsApiStartLiveStream$$Parcelable createFromParcel(android.os.Parcel in) {
      return new DsApiStartLiveStream$$Parcelable(read(in, new IdentityCollection()));
    }

    public DsApiStartLiveStream$$Parcelable[] newArray(int size) {
      return new DsApiStartLiveStream$$Parcelable[size];
    }
  };

  public void writeToParcel(android.os.Parcel out, int flags) {
    write(stream, out, flags, new IdentityCollection());
  }

  /**
   * getKey returns -1 for an object not yet written. A repeat reference then emits only its
   * identity, while a first visit registers the object with put and writes all its fields.
   */
  public static void write(DsApiStartLiveStream dsApiStartLiveStream, android.os.Parcel out, int i, IdentityCollection identitySet) {
    int identity = identitySet.getKey(dsApiStartLiveStream);
    if (identity != -1) out.writeInt(identity);
    else {
      out.writeInt(identitySet.put(dsApiStartLiveStream));
      out.writeString(dsApiStartLiveStream.statisticsHost);
      out.writeString(dsApiStartLiveStream.contextName);
      out.writeInt(dsApiStartLiveStream.bufferTimeSeconds);
      out.writeInt(dsApiStartLiveStream.fps);
      // Nullable collections write -1 for null, else their size and then the elements; each map
      // value also gets a -1 or 1 marker before its int. Example: the entries "a"=5 and "b"=null,
      // met in that order, become 2, "a", 1, 5, "b", -1.
      if (dsApiStartLiveStream.ports == null) out.writeInt(-1);
      else {
        out.writeInt(dsApiStartLiveStream.ports.size());
        for (Map.Entry<String, Integer> item : dsApiStartLiveStream.ports.entrySet()) {
          out.writeString(item.getKey());
          if (item.getValue() == null) out.writeInt(-1);
          else {
            out.writeInt(1);
            out.writeInt(item.getValue().intValue());
          }
        }
      }
      out.writeString(dsApiStartLiveStream.streamName);
      out.writeInt(dsApiStartLiveStream.audioBitrate);
      out.writeString(dsApiStartLiveStream.token);
      out.writeInt(dsApiStartLiveStream.videoBitrate);
      out.writeString(dsApiStartLiveStream.licenseKey);
      if (dsApiStartLiveStream.stunServers == null) out.writeInt(-1);
      else {
        out.writeInt(dsApiStartLiveStream.stunServers.size());
        for (String item : dsApiStartLiveStream.stunServers) {
          out.writeString(item);
        }
      }
      // Booleans travel as 1 or 0, and read treats only 1 as true.
      out.writeInt(dsApiStartLiveStream.record ? 1 : 0);
      out.writeString(dsApiStartLiveStream.host);
      out.writeInt(dsApiStartLiveStream.width);
      out.writeInt(dsApiStartLiveStream.enableAdaptiveBitrateBroadcaster ? 1 : 0);
      out.writeString(dsApiStartLiveStream.id);
      out.writeInt(dsApiStartLiveStream.maxDurationSeconds);
      out.writeInt(dsApiStartLiveStream.height);
      out.writeInt(dsApiStartLiveStream.enableAdaptiveBitrateSubscriber ? 1 : 0);
    }
  }

  public int describeContents() {
    return 0;
  }

  public DsApiStartLiveStream getParcel() {
    return stream;
  }

  public DsApiStartLiveStream$$Parcelable(DsApiStartLiveStream dsApiStartLiveStream) {
    stream = dsApiStartLiveStream;
  }
  /**
   * A known identity returns the instance already rebuilt, and one still reserved means that
   * object is mid-build, which raises ParcelerRuntimeException. Otherwise the empty object is put
   * into a reserved slot before any field is read and is filed under the stream's identity at the
   * end.
   */
  public static DsApiStartLiveStream read(android.os.Parcel in, IdentityCollection identitySet) {
    int identity = in.readInt();
    if (identitySet.containsKey(identity)) {
      if (identitySet.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (DsApiStartLiveStream) identitySet.get(identity);
    }
    int reservation = identitySet.reserve();
    DsApiStartLiveStream stream = new DsApiStartLiveStream();
    identitySet.put(reservation, stream);
    stream.statisticsHost = in.readString();
    stream.contextName = in.readString();
    stream.bufferTimeSeconds = in.readInt();
    stream.fps = in.readInt();
    int keyCount_1 = in.readInt();
    if (keyCount_1 < 0) stream.ports = null;
    else {
      stream.ports = new HashMap<String, Integer>(MapsUtil.initialHashMapCapacity(keyCount_1));
      for (int i = 0; i < keyCount_1; i++) {
        String key = in.readString();
        // The marker is read first, and a second int is read only when the marker is 0 or more. So
        // the example above yields 5 for "a" and null for "b".
        Integer value = in.readInt() < 0 ? null : Integer.valueOf(in.readInt());
        stream.ports.put(key, value);
      }
    }
    stream.streamName = in.readString();
    stream.audioBitrate = in.readInt();
    stream.token = in.readString();
    stream.videoBitrate = in.readInt();
    stream.licenseKey = in.readString();
    int size_1 = in.readInt();
    if (size_1 < 0) stream.stunServers = null;
    else {
      // A negative size restores null and a zero size an empty list, which keeps the two apart
      // after a round trip.
      stream.stunServers = new ArrayList<String>(size_1);
      for (int i = 0; i < size_1; i++) {
        String item = in.readString();
        stream.stunServers.add(item);
      }
    }
    stream.record = in.readInt() == 1;
    stream.host = in.readString();
    stream.width = in.readInt();
    stream.enableAdaptiveBitrateBroadcaster = in.readInt() == 1;
    stream.id = in.readString();
    stream.maxDurationSeconds = in.readInt();
    stream.height = in.readInt();
    stream.enableAdaptiveBitrateSubscriber = in.readInt() == 1;
    identitySet.put(identity, stream);
    return stream;
  }
}
