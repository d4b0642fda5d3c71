package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.a_2;
import org.parceler.d;
import org.parceler.e;

/**
 * Parcel wrapper for DsApiImageInfo. Each record starts with an int, and the fields follow only in
 * the branch where identityMap.b gave -1.
 */
public class DsApiImageInfo$$Parcelable implements Parcelable, d<DsApiImageInfo> {
  private DsApiImageInfo dsApiImageInfo;

  public static final Parcelable.Creator<DsApiImageInfo$$Parcelable> CREATOR = new Creator<DsApiImageInfo$$Parcelable>() {
    @Override
    public DsApiImageInfo$$Parcelable createFromParcel(Parcel parcel) {
      return new DsApiImageInfo$$Parcelable(read(parcel, new a_2()));
    }

    @Override
    public DsApiImageInfo$$Parcelable[] newArray(int size) {
      return new DsApiImageInfo$$Parcelable[size];
    }
  };

  public DsApiImageInfo$$Parcelable(DsApiImageInfo imageInfo) {
    // Keeps the reference it is given. getParcel returns that same object.
    dsApiImageInfo = imageInfo;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(dsApiImageInfo, parcel, flags, new a_2());
  }

  /**
   * After the leading int come size, width, mimeType, url and height, in that order. read consumes
   * them in the same order, so both must change together.
   */
  public static void write(DsApiImageInfo imageInfo, Parcel parcel, int flags, a_2 identityMap) {
    int identity = identityMap.b(imageInfo);

    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.a(imageInfo));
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
   * When identityMap.a(identity) is true, no fields are read, matching the int-only form that
   * write produces.
   */
  public static DsApiImageInfo read(Parcel parcel, a_2 identityMap) {
    int identity = parcel.readInt();
    if (identityMap.a(identity)) {
      if (identityMap.b(identity)) {
        throw new e("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (DsApiImageInfo) identityMap.c(identity);
    }
    int realIdentity = identityMap.a();
    DsApiImageInfo imageInfo = new DsApiImageInfo();
    identityMap.a(realIdentity, imageInfo);
    imageInfo.size = parcel.readString();
    imageInfo.width = parcel.readInt();
    imageInfo.mimeType = parcel.readString();
    imageInfo.url = parcel.readString();
    imageInfo.height = parcel.readInt();
    identityMap.a(identity, imageInfo);
    return imageInfo;
  }
}
