package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

// Boilerplate code to allow parceler to work. Needs updating anytime
// DsApiPostShareCommentRules variables are changed
@SuppressWarnings("all")
public class DsApiPostShareCommentRules$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiPostShareCommentRules> {

  private DsApiPostShareCommentRules postShareCommentRules;

  /**
   * A fresh IdentityCollection per createFromParcel keeps identityMap limited to one read.
   */
  public static final Parcelable.Creator<DsApiPostShareCommentRules$$Parcelable> CREATOR = new Parcelable.Creator<DsApiPostShareCommentRules$$Parcelable>() {
    @Override
    public DsApiPostShareCommentRules$$Parcelable createFromParcel(Parcel parcel) {
      return new DsApiPostShareCommentRules$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public DsApiPostShareCommentRules$$Parcelable[] newArray(int size) {
      return new DsApiPostShareCommentRules$$Parcelable[size];
    }
  };

  public DsApiPostShareCommentRules$$Parcelable(DsApiPostShareCommentRules postShareCommentRules) {
    this.postShareCommentRules = postShareCommentRules;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(postShareCommentRules, parcel, flags, new IdentityCollection());
  }

  /**
   * Writes only the identity int unless identityMap.getKey returns -1. In that case a new identity,
   * then provider, then shareMaxCharacterLimit follow. read consumes them in the same order.
   */
  public static void write(DsApiPostShareCommentRules postShareCommentRules, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(postShareCommentRules);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(postShareCommentRules));
      parcel.writeString(postShareCommentRules.provider);
      // shareMaxCharacterLimit travels as an int. Widening it here without changing read misaligns
      // the parcel.
      parcel.writeInt(postShareCommentRules.shareMaxCharacterLimit);
    }
  }

  @Override
  public DsApiPostShareCommentRules getParcel() {
    return postShareCommentRules;
  }

  /**
   * The identity int comes first. When identityMap.containsKey accepts it, the parcel holds no field data
   * for this object.
   */
  public static DsApiPostShareCommentRules read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."
        );
      }
      return (DsApiPostShareCommentRules) identityMap.get(identity);
    }

    // Registered under key before the fields are read and under identity after.
    int key = identityMap.reserve();
    DsApiPostShareCommentRules postShareCommentRules = new DsApiPostShareCommentRules();
    identityMap.put(key, postShareCommentRules);

    postShareCommentRules.provider = parcel.readString();
    postShareCommentRules.shareMaxCharacterLimit = parcel.readInt();
    identityMap.put(identity, postShareCommentRules);
    return postShareCommentRules;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
