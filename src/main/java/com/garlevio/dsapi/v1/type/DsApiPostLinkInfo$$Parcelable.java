/*
 * Converts a DsApiPostLinkInfo to and from an Android Parcel for Parceler's ParcelWrapper
 * contract. writeToParcel and CREATOR each start a fresh IdentityCollection and pass it to the
 * public static write and read, which a caller can also invoke with its own identityMap. For an
 * object not yet in the map, the stream is an identity int, then eight strings and two serialized
 * Dates in one fixed order that write and read must share.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

// Boilerplate code to allow parceler to work. Needs updating anytime
// DsApiPostLinkInfo variables are changed
@SuppressWarnings("all")
public class DsApiPostLinkInfo$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiPostLinkInfo> {

  /**
   * The wrapped instance; writeToParcel serializes it and getParcel returns it.
   */
  private DsApiPostLinkInfo postLinkInfo;

  /**
   * A new IdentityCollection per createFromParcel keeps identityMap state limited to one read.
   */
  public static final Parcelable.Creator<DsApiPostLinkInfo$$Parcelable> CREATOR = new Parcelable.Creator<DsApiPostLinkInfo$$Parcelable>() {
    @Override
    public DsApiPostLinkInfo$$Parcelable createFromParcel(Parcel parcel) {
      return new DsApiPostLinkInfo$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public DsApiPostLinkInfo$$Parcelable[] newArray(int size) {
      return new DsApiPostLinkInfo$$Parcelable[size];
    }
  };

  public DsApiPostLinkInfo$$Parcelable(DsApiPostLinkInfo postLinkInfo) {
    this.postLinkInfo = postLinkInfo;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(postLinkInfo, parcel, flags, new IdentityCollection());
  }

  /**
   * Nothing but the int is written when identityMap.getKey returns something other than -1. Otherwise
   * ten fields follow in a fixed order that read must mirror.
   */
  public static void write(DsApiPostLinkInfo postLinkInfo, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(postLinkInfo);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put registers the object and returns the identity written first, so a second write of the
      // same object with this identityMap emits only that int.
      parcel.writeInt(identityMap.put(postLinkInfo));
      parcel.writeString(postLinkInfo.faviconUrl);
      // Dates go through writeSerializable, so a null Date survives, and read must cast the result
      // back to Date.
      parcel.writeSerializable(postLinkInfo.createdDate);
      parcel.writeString(postLinkInfo.domain);
      parcel.writeString(postLinkInfo.name);
      parcel.writeSerializable(postLinkInfo.modifiedDate);
      parcel.writeString(postLinkInfo.caption);
      parcel.writeString(postLinkInfo.description);
      parcel.writeString(postLinkInfo.expandedUrl);
      parcel.writeString(postLinkInfo.title);
      parcel.writeString(postLinkInfo.url);
    }
  }

  @Override
  public DsApiPostLinkInfo getParcel() {
    return postLinkInfo;
  }

  /**
   * Reads the identity int written first. An identity accepted by identityMap.containsKey has no field data
   * after it.
   */
  public static DsApiPostLinkInfo read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."
        );
      }
      return (DsApiPostLinkInfo) identityMap.get(identity);
    }

    // The instance is registered under a reserved key before any field is read, and under the
    // parcel's identity only after all fields are read.
    int key = identityMap.reserve();
    DsApiPostLinkInfo postLinkInfo = new DsApiPostLinkInfo();
    identityMap.put(key, postLinkInfo);

    postLinkInfo.faviconUrl = parcel.readString();
    // readSerializable returns Serializable, hence the cast; a value at this position that is not
    // a Date throws ClassCastException.
    postLinkInfo.createdDate = (Date) parcel.readSerializable();
    postLinkInfo.domain = parcel.readString();
    postLinkInfo.name = parcel.readString();
    postLinkInfo.modifiedDate = (Date) parcel.readSerializable();
    postLinkInfo.caption = parcel.readString();
    postLinkInfo.description = parcel.readString();
    postLinkInfo.expandedUrl = parcel.readString();
    postLinkInfo.title = parcel.readString();
    postLinkInfo.url = parcel.readString();
    identityMap.put(identity, postLinkInfo);
    return postLinkInfo;
  }

  @Override
  public int describeContents() {
    // 0 means the parcel holds no file descriptors.
    return 0;
  }
}
