/*
 * Converts a DsApiPostStatistics to and from an Android Parcel for Parceler's ParcelWrapper
 * contract, with writeToParcel and CREATOR each building a fresh IdentityCollection for the static
 * write and read. The parcel carries no field names or type tags, so read must take each value
 * with the same type and at the same position where write put it.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

// Boilerplate code to allow parceler to work. Needs updating anytime
// DsApiPostStatistics variables are changed
@SuppressWarnings("all")
public class DsApiPostStatistics$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiPostStatistics> {

  /**
   * The wrapped instance serialized by writeToParcel and returned by getParcel.
   */
  private DsApiPostStatistics postStatistics;

  /**
   * Each createFromParcel uses a new IdentityCollection, so identityMap is never shared across reads.
   */
  public static final Parcelable.Creator<DsApiPostStatistics$$Parcelable> CREATOR = new Parcelable.Creator<DsApiPostStatistics$$Parcelable>() {
    @Override
    public DsApiPostStatistics$$Parcelable createFromParcel(Parcel parcel) {
      return new DsApiPostStatistics$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public DsApiPostStatistics$$Parcelable[] newArray(int size) {
      return new DsApiPostStatistics$$Parcelable[size];
    }
  };

  public DsApiPostStatistics$$Parcelable(DsApiPostStatistics postStatistics) {
    this.postStatistics = postStatistics;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new IdentityCollection per call means identities are shared only within this one write.
    write(postStatistics, parcel, flags, new IdentityCollection());
  }

  /**
   * Writes just the int when identityMap.getKey returns something other than -1. Otherwise it writes a
   * fresh identity and ten fields, whose order and types read must match one for one.
   */
  public static void write(DsApiPostStatistics postStatistics, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(postStatistics);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put returns the identity for this object, written before its fields so read can decide
      // whether fields follow.
      parcel.writeInt(identityMap.put(postStatistics));
      parcel.writeLong(postStatistics.shareCount);
      parcel.writeLong(postStatistics.commentLikeCount);
      parcel.writeLong(postStatistics.clickCount);
      parcel.writeLong(postStatistics.viewedCount);
      // The one int among the counters; reading it as a long would misalign every later value.
      parcel.writeInt(postStatistics.totalInAppShareCount);
      parcel.writeLong(postStatistics.likeCount);
      parcel.writeLong(postStatistics.impressionCount);
      parcel.writeLong(postStatistics.reactionCount);
      // trackingId is the only string and may be null, which readString restores as null.
      parcel.writeString(postStatistics.trackingId);
      parcel.writeLong(postStatistics.commentCount);
    }
  }

  @Override
  public DsApiPostStatistics getParcel() {
    return postStatistics;
  }

  /**
   * Reads the identity int first. When identityMap.containsKey accepts it, no statistics fields follow in
   * the parcel.
   */
  public static DsApiPostStatistics read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."
        );
      }
      return (DsApiPostStatistics) identityMap.get(identity);
    }

    // The new instance is put under a reserved key before its fields are read, and under the
    // parcel's identity after them.
    int key = identityMap.reserve();
    DsApiPostStatistics postStatistics = new DsApiPostStatistics();
    identityMap.put(key, postStatistics);

    postStatistics.shareCount = parcel.readLong();
    postStatistics.commentLikeCount = parcel.readLong();
    postStatistics.clickCount = parcel.readLong();
    postStatistics.viewedCount = parcel.readLong();
    // This readInt mirrors the lone writeInt; in all, a new object consumes 11 values: the
    // identity int, 8 longs, this int and trackingId.
    postStatistics.totalInAppShareCount = parcel.readInt();
    postStatistics.likeCount = parcel.readLong();
    postStatistics.impressionCount = parcel.readLong();
    postStatistics.reactionCount = parcel.readLong();
    postStatistics.trackingId = parcel.readString();
    postStatistics.commentCount = parcel.readLong();
    identityMap.put(identity, postStatistics);
    return postStatistics;
  }

  @Override
  public int describeContents() {
    // 0 signals that no file descriptors are written into the parcel.
    return 0;
  }
}
