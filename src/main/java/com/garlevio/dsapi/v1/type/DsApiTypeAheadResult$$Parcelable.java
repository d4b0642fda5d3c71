/*
 * Parcels a DsApiTypeAheadResult for Android. The CREATOR and writeToParcel start fresh
 * IdentityCollections, and the static read and write walk the fields in one fixed order. The
 * images map delegates each value to DsApiImageInfo$$Parcelable with the same collection, so an
 * image object stored under several keys is written once and comes back as one shared instance.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DsApiTypeAheadResult$$Parcelable implements Parcelable, ParcelWrapper<DsApiTypeAheadResult>
{
  private DsApiTypeAheadResult result;
  public static final Parcelable.Creator<DsApiTypeAheadResult$$Parcelable> CREATOR = new Parcelable.Creator<DsApiTypeAheadResult$$Parcelable>() {
    public DsApiTypeAheadResult$$Parcelable createFromParcel(android.os.Parcel in) {
      return new DsApiTypeAheadResult$$Parcelable(read(in, new IdentityCollection()));
    }

    public DsApiTypeAheadResult$$Parcelable[] newArray(int size) {
      return new DsApiTypeAheadResult$$Parcelable[size];
    }
  };

  public void writeToParcel(android.os.Parcel out, int flags) {
    write(result, out, flags, new IdentityCollection());
  }

  /**
   * getKey returns -1 for an object not yet written, and put then assigns the identity written
   * ahead of the fields. For an object already written, only its known identity is emitted.
   */
  public static void write(DsApiTypeAheadResult dsApiTypeAheadResult, android.os.Parcel out, int i, IdentityCollection identitySet) {
    int identity = identitySet.getKey(dsApiTypeAheadResult);
    if (identity != -1) out.writeInt(identity);
    else {
      out.writeInt(identitySet.put(dsApiTypeAheadResult));
      // -1 marks a null map, else the entry count is written, followed by each entry as a key
      // string and then the value's block. An empty map writes 0 and reads back as an empty
      // HashMap.
      if (dsApiTypeAheadResult.images == null) out.writeInt(-1);
      else {
        out.writeInt(dsApiTypeAheadResult.images.size());
        for (Map.Entry<String, DsApiImageInfo> item : dsApiTypeAheadResult.images.entrySet()) {
          out.writeString(item.getKey());
          DsApiImageInfo$$Parcelable.write(item.getValue(), out, i, identitySet);
        }
      }
      out.writeString(dsApiTypeAheadResult.provider);
      out.writeString(dsApiTypeAheadResult.name);
      out.writeString(dsApiTypeAheadResult.id);
      out.writeString(dsApiTypeAheadResult.type);
      // Written as 1 or 0 and restored as true only for 1.
      out.writeInt(dsApiTypeAheadResult.isWhitelisted ? 1 : 0);
      out.writeString(dsApiTypeAheadResult.email);
    }
  }

  public int describeContents() {
    return 0;
  }

  public DsApiTypeAheadResult getParcel() {
    return result;
  }

  public DsApiTypeAheadResult$$Parcelable(DsApiTypeAheadResult dsApiTypeAheadResult) {
    result = dsApiTypeAheadResult;
  }

  /**
   * Returns the already rebuilt result for a known identity and throws for one still reserved. The
   * empty result takes a reserved slot before the images are read and is filed under the stream's
   * identity at the end.
   */
  public static DsApiTypeAheadResult read(android.os.Parcel in, IdentityCollection identitySet) {
    int identity = in.readInt();
    if (identitySet.containsKey(identity)) {
      if (identitySet.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (DsApiTypeAheadResult) identitySet.get(identity);
    }
    int reservation = identitySet.reserve();
    DsApiTypeAheadResult result = new DsApiTypeAheadResult();
    identitySet.put(reservation, result);
    int keyCount_1 = in.readInt();
    if (keyCount_1 < 0) result.images = null;
    else {
      result.images = new HashMap<String, DsApiImageInfo>(MapsUtil.initialHashMapCapacity(keyCount_1));
      for (int i = 0; i < keyCount_1; i++) {
        String key = in.readString();
        DsApiImageInfo value = DsApiImageInfo$$Parcelable.read(in, identitySet);
        result.images.put(key, value);
      }
    }
    result.provider = in.readString();
    result.name = in.readString();
    result.id = in.readString();
    result.type = in.readString();
    result.isWhitelisted = in.readInt() == 1;
    result.email = in.readString();
    identitySet.put(identity, result);
    return result;
  }
}
