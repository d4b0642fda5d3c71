package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

// Boilerplate code to allow parceler to work. Needs updating anytime
// DsApiPostCandidateImage variables are changed
@SuppressWarnings("all")
public class DsApiPostCandidateImage$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiPostCandidateImage> {

  private DsApiPostCandidateImage postCandidateImage;

  /**
   * Every createFromParcel uses its own IdentityCollection, so identityMap state lives only for a single read.
   */
  public static final Parcelable.Creator<DsApiPostCandidateImage$$Parcelable> CREATOR = new Parcelable.Creator<DsApiPostCandidateImage$$Parcelable>() {
    @Override
    public DsApiPostCandidateImage$$Parcelable createFromParcel(Parcel parcel) {
      return new DsApiPostCandidateImage$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public DsApiPostCandidateImage$$Parcelable[] newArray(int size) {
      return new DsApiPostCandidateImage$$Parcelable[size];
    }
  };

  public DsApiPostCandidateImage$$Parcelable(DsApiPostCandidateImage postCandidateImage) {
    this.postCandidateImage = postCandidateImage;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(postCandidateImage, parcel, flags, new IdentityCollection());
  }

  /**
   * A result from identityMap.getKey other than -1 is written alone, with no fields. Otherwise a new
   * identity and all five fields follow, in the exact order read expects.
   */
  public static void write(DsApiPostCandidateImage postCandidateImage, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(postCandidateImage);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(postCandidateImage));
      parcel.writeString(postCandidateImage.sslUrl);
      // width and height are ints placed between strings. Changing either to a long, or reordering
      // them, corrupts every value read after it.
      parcel.writeInt(postCandidateImage.width);
      parcel.writeString(postCandidateImage.mimeType);
      parcel.writeString(postCandidateImage.url);
      parcel.writeInt(postCandidateImage.height);
    }
  }

  @Override
  public DsApiPostCandidateImage getParcel() {
    return postCandidateImage;
  }

  public static DsApiPostCandidateImage read(Parcel parcel, IdentityCollection identityMap) {
    // When identityMap.containsKey accepts this identity, the parcel holds no fields for it, so read returns
    // without consuming more data.
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."
        );
      }
      return (DsApiPostCandidateImage) identityMap.get(identity);
    }

    // Registered under key before the fields are filled and under identity afterwards, matching
    // the other generated readers.
    int key = identityMap.reserve();
    DsApiPostCandidateImage postCandidateImage = new DsApiPostCandidateImage();
    identityMap.put(key, postCandidateImage);

    postCandidateImage.sslUrl = parcel.readString();
    postCandidateImage.width = parcel.readInt();
    postCandidateImage.mimeType = parcel.readString();
    postCandidateImage.url = parcel.readString();
    postCandidateImage.height = parcel.readInt();
    identityMap.put(identity, postCandidateImage);
    return postCandidateImage;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
