package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

// Boilerplate code to allow parceler to work. Needs updating anytime
// DsApiPostAuthor variables are changed
@SuppressWarnings("all")
public class DsApiPostAuthor$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiPostAuthor> {

  private DsApiPostAuthor postAuthor;

  /**
   * Each createFromParcel builds a new IdentityCollection, so nothing recorded in identityMap carries over from
   * one read to the next.
   */
  public static final Parcelable.Creator<DsApiPostAuthor$$Parcelable> CREATOR = new Parcelable.Creator<DsApiPostAuthor$$Parcelable>() {
    @Override
    public DsApiPostAuthor$$Parcelable createFromParcel(Parcel parcel) {
      return new DsApiPostAuthor$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public DsApiPostAuthor$$Parcelable[] newArray(int size) {
      return new DsApiPostAuthor$$Parcelable[size];
    }
  };

  public DsApiPostAuthor$$Parcelable(DsApiPostAuthor postAuthor) {
    this.postAuthor = postAuthor;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(postAuthor, parcel, flags, new IdentityCollection());
  }

  /**
   * Writes the int from identityMap.getKey when it is not -1, and then nothing else. On -1 it writes a
   * fresh identity followed by every field. The field order must match read exactly, because the
   * parcel holds only raw values.
   */
  public static void write(DsApiPostAuthor postAuthor, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(postAuthor);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(postAuthor));
      // Two longs (postSourceId, userId) sit among the strings. Moving or retyping any field
      // shifts every later read out of step.
      parcel.writeString(postAuthor.profileUrl);
      parcel.writeString(postAuthor.postSourceName);
      parcel.writeLong(postAuthor.postSourceId);
      parcel.writeString(postAuthor.author);
      parcel.writeString(postAuthor.providerUserName);
      parcel.writeString(postAuthor.postSourceSite);
      parcel.writeLong(postAuthor.userId);
      parcel.writeString(postAuthor.profileImageUrl);
      parcel.writeString(postAuthor.providerUserId);
    }
  }

  @Override
  public DsApiPostAuthor getParcel() {
    return postAuthor;
  }

  /**
   * The first int is always the identity written by write. If identityMap.containsKey accepts it, no field
   * data follows it in the parcel.
   */
  public static DsApiPostAuthor read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."
        );
      }
      return (DsApiPostAuthor) identityMap.get(identity);
    }

    // The instance is registered under key before any field is read, and under identity once all
    // fields are set.
    int key = identityMap.reserve();
    DsApiPostAuthor postAuthor = new DsApiPostAuthor();
    identityMap.put(key, postAuthor);

    postAuthor.profileUrl = parcel.readString();
    postAuthor.postSourceName = parcel.readString();
    postAuthor.postSourceId = parcel.readLong();
    postAuthor.author = parcel.readString();
    postAuthor.providerUserName = parcel.readString();
    postAuthor.postSourceSite = parcel.readString();
    postAuthor.userId = parcel.readLong();
    postAuthor.profileImageUrl = parcel.readString();
    postAuthor.providerUserId = parcel.readString();
    identityMap.put(identity, postAuthor);
    return postAuthor;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
