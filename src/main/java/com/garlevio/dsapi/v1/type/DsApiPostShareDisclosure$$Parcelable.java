package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.a_2;
import org.parceler.d;
import org.parceler.e;

// Boilerplate code to allow parceler to work. Needs updating anytime
// DsApiPostShareDisclosure variables are changed
@SuppressWarnings("all")
public class DsApiPostShareDisclosure$$Parcelable
    implements Parcelable, d<DsApiPostShareDisclosure> {

  private DsApiPostShareDisclosure postShareDisclosure;

  /**
   * Each createFromParcel starts a fresh a_2, so identityMap state does not outlive a single read.
   */
  public static final Parcelable.Creator<DsApiPostShareDisclosure$$Parcelable> CREATOR = new Parcelable.Creator<DsApiPostShareDisclosure$$Parcelable>() {
    @Override
    public DsApiPostShareDisclosure$$Parcelable createFromParcel(Parcel parcel) {
      return new DsApiPostShareDisclosure$$Parcelable(read(parcel, new a_2()));
    }

    @Override
    public DsApiPostShareDisclosure$$Parcelable[] newArray(int size) {
      return new DsApiPostShareDisclosure$$Parcelable[size];
    }
  };

  public DsApiPostShareDisclosure$$Parcelable(DsApiPostShareDisclosure postShareDisclosure) {
    this.postShareDisclosure = postShareDisclosure;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(postShareDisclosure, parcel, flags, new a_2());
  }

  /**
   * Writes only the int when identityMap.b returns something other than -1. Otherwise it writes a
   * new identity and three strings.
   */
  public static void write(DsApiPostShareDisclosure postShareDisclosure, Parcel parcel, int flags, a_2 identityMap) {
    int identity = identityMap.b(postShareDisclosure);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.a(postShareDisclosure));
      // All three fields are strings, so reordering them here but not in read throws nothing. The
      // values would silently land in the wrong fields.
      parcel.writeString(postShareDisclosure.shareDisclosureText);
      parcel.writeString(postShareDisclosure.provider);
      parcel.writeString(postShareDisclosure.providerDisplayName);
    }
  }

  @Override
  public DsApiPostShareDisclosure getParcel() {
    return postShareDisclosure;
  }

  /**
   * Consumes the identity int first. An identity that identityMap.a accepts is followed by no
   * fields.
   */
  public static DsApiPostShareDisclosure read(Parcel parcel, a_2 identityMap) {
    int identity = parcel.readInt();
    if (identityMap.a(identity)) {
      if (identityMap.b(identity)) {
        throw new e(
            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."
        );
      }
      return (DsApiPostShareDisclosure) identityMap.c(identity);
    }

    // The object is registered under key before its strings are read and under identity
    // afterwards.
    int key = identityMap.a();
    DsApiPostShareDisclosure postShareDisclosure = new DsApiPostShareDisclosure();
    identityMap.a(key, postShareDisclosure);

    postShareDisclosure.shareDisclosureText = parcel.readString();
    postShareDisclosure.provider = parcel.readString();
    postShareDisclosure.providerDisplayName = parcel.readString();
    identityMap.a(identity, postShareDisclosure);
    return postShareDisclosure;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
