/*
 * Writes DsApiOption into an Android Parcel and rebuilds it from one. After the identity int, an
 * option's record holds its images map, then displayOrder, description, optionId, isFreeForm and
 * text. read consumes these in that same order, so a new field must be added at the same position
 * in both methods. Each image value goes through DsApiImageInfo$$Parcelable with the same
 * IdentityCollection, so one image object stored under two keys is written in full once and
 * rebuilt as one shared object.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DsApiOption$$Parcelable implements Parcelable, ParcelWrapper<DsApiOption> {
  private DsApiOption dsApiOption;

  public static final Parcelable.Creator<DsApiOption$$Parcelable> CREATOR = new Creator<DsApiOption$$Parcelable>() {
    @Override
    public DsApiOption$$Parcelable createFromParcel(Parcel parcel) {
      return new DsApiOption$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public DsApiOption$$Parcelable[] newArray(int size) {
      return new DsApiOption$$Parcelable[size];
    }
  };

  public DsApiOption$$Parcelable(DsApiOption option) {
    dsApiOption = option;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(dsApiOption, parcel, flags, new IdentityCollection());
  }

  public static void write(DsApiOption option, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(option);

    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(option));
      // A null map is written as the count -1. Otherwise the count comes first, then each key
      // followed by its image record, so a map with two entries gives 2, key, image, key, image.
      if (option.images == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(option.images.size());

        for (java.util.Map.Entry<java.lang.String, com.garlevio.dsapi.v1.type.DsApiImageInfo> entry : option.images.entrySet()) {
          parcel.writeString(entry.getKey());
          DsApiImageInfo$$Parcelable.write(entry.getValue(), parcel, flags, identityMap);
        }
      }
      parcel.writeLong(option.displayOrder);
      parcel.writeString(option.description);
      parcel.writeLong(option.optionId);
      parcel.writeInt(option.isFreeForm ? 1 : 0);
      parcel.writeString(option.text);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override

  public DsApiOption getParcel() {
    return dsApiOption;
  }

  /**
   * Reads the layout produced by write. When identityMap.containsKey(identity) is true, the earlier object
   * is returned and no fields are consumed.
   */
  public static DsApiOption read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (DsApiOption) identityMap.get(identity);
    }
    int realIdentity = identityMap.reserve();
    DsApiOption option = new DsApiOption();
    identityMap.put(realIdentity, option);
    int size = parcel.readInt();
    java.util.HashMap<java.lang.String, com.garlevio.dsapi.v1.type.DsApiImageInfo> map;

    // A negative size marks a null map
    if (size < 0) {
      map = null;
    } else {
      // The map is created with a capacity that MapsUtil computes from the count, then filled with
      // exactly size key and image pairs, read in write order.
      map = new HashMap<java.lang.String, com.garlevio.dsapi.v1.type.DsApiImageInfo>(MapsUtil.initialHashMapCapacity(size));
      for (int i = 0; i < size; i++) {
        java.lang.String key;
        com.garlevio.dsapi.v1.type.DsApiImageInfo value;
        key = parcel.readString();
        value = DsApiImageInfo$$Parcelable.read(parcel, identityMap);
        map.put(key, value);
      }
    }
    option.images = map;
    option.displayOrder = parcel.readLong();
    option.description = parcel.readString();
    option.optionId = parcel.readLong();
    // Only 1 reads as true, and any other int gives false.
    option.isFreeForm = parcel.readInt() == 1;
    option.text = parcel.readString();
    // The object is also stored under the key read from the parcel, so later records that carry
    // only this key resolve to it.
    identityMap.put(identity, option);
    return option;
  }
}
