/*
 * Writes DsApiImageInfo into an Android Parcel and rebuilds it from one. write and read each take
 * an IdentityCollection that lasts for one top-level call. An instance already seen in that call
 * is sent as its int key alone. Any other instance gets a new key followed by size, width,
 * mimeType, url and height, and read must consume these in exactly that order. Other wrappers,
 * such as the option wrapper, call both static methods with their own collection, so an image
 * shared between entries stays shared.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for DsApiImageInfo. Each record starts with an int, and the fields follow only in
 * the branch where identityMap.getKey gave -1.
 */
public class DsApiImageInfo$$Parcelable implements Parcelable, ParcelWrapper<DsApiImageInfo> {
  private DsApiImageInfo dsApiImageInfo;

  /**
   * The Android framework uses CREATOR to rebuild the wrapper, and each rebuild starts with an
   * empty IdentityCollection, so no key carries over from another parcel operation.
   */
  public static final Parcelable.Creator<DsApiImageInfo$$Parcelable> CREATOR = new Creator<DsApiImageInfo$$Parcelable>() {
    @Override
    public DsApiImageInfo$$Parcelable createFromParcel(Parcel parcel) {
      return new DsApiImageInfo$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public DsApiImageInfo$$Parcelable[] newArray(int size) {
      return new DsApiImageInfo$$Parcelable[size];
    }
  };

  public DsApiImageInfo$$Parcelable(DsApiImageInfo imageInfo) {
    dsApiImageInfo = imageInfo;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(dsApiImageInfo, parcel, flags, new IdentityCollection());
  }

  public static void write(DsApiImageInfo imageInfo, Parcel parcel, int flags, IdentityCollection identityMap) {
    // When getKey returns -1, the collection has not recorded this instance yet, and the full
    // record branch is taken.
    int identity = identityMap.getKey(imageInfo);

    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put records the instance and returns its new key, which is written ahead of the fields so
      // read can register the object under that same key.
      parcel.writeInt(identityMap.put(imageInfo));
      parcel.writeString(imageInfo.size);
      parcel.writeInt(imageInfo.width);
      parcel.writeString(imageInfo.mimeType);
      parcel.writeString(imageInfo.url);
      parcel.writeInt(imageInfo.height);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override

  public DsApiImageInfo getParcel() {
    return dsApiImageInfo;
  }

  /**
   * When identityMap.containsKey(identity) is true, no fields are read, matching the int-only form that
   * write produces.
   */
  public static DsApiImageInfo read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (DsApiImageInfo) identityMap.get(identity);
    }
    // A key is reserved and the new empty object is stored under it before any field is read.
    int realIdentity = identityMap.reserve();
    DsApiImageInfo imageInfo = new DsApiImageInfo();
    identityMap.put(realIdentity, imageInfo);
    imageInfo.size = parcel.readString();
    imageInfo.width = parcel.readInt();
    imageInfo.mimeType = parcel.readString();
    imageInfo.url = parcel.readString();
    imageInfo.height = parcel.readInt();
    identityMap.put(identity, imageInfo);
    return imageInfo;
  }
}
