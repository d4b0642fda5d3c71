package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

// Boilerplate code to allow parceler to work. Needs updating anytime
// DsApiPostShareDisclosure variables are changed
@SuppressWarnings("all")
public class DsApiPostShareDisclosure$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiPostShareDisclosure> {

  private DsApiPostShareDisclosure postShareDisclosure;

  /**
   * Each createFromParcel starts a fresh IdentityCollection, so identityMap state does not outlive a single read.
   */
  public static final Parcelable.Creator<DsApiPostShareDisclosure$$Parcelable> CREATOR = new Parcelable.Creator<DsApiPostShareDisclosure$$Parcelable>() {
    @Override
    public DsApiPostShareDisclosure$$Parcelable createFromParcel(Parcel parcel) {
      return new DsApiPostShareDisclosure$$Parcelable(read(parcel, new IdentityCollection()));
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
    write(postShareDisclosure, parcel, flags, new IdentityCollection());
  }

  /**
   * Writes only the int when identityMap.getKey returns something other than -1. Otherwise it writes a
   * new identity and three strings.
   */
  public static void write(DsApiPostShareDisclosure postShareDisclosure, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(postShareDisclosure);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(postShareDisclosure));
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
   * Consumes the identity int first. An identity that identityMap.containsKey accepts is followed by no
   * fields.
   */
  public static DsApiPostShareDisclosure read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."
        );
      }
      return (DsApiPostShareDisclosure) identityMap.get(identity);
    }

    // The object is registered under key before its strings are read and under identity
    // afterwards.
    int key = identityMap.reserve();
    DsApiPostShareDisclosure postShareDisclosure = new DsApiPostShareDisclosure();
    identityMap.put(key, postShareDisclosure);

    postShareDisclosure.shareDisclosureText = parcel.readString();
    postShareDisclosure.provider = parcel.readString();
    postShareDisclosure.providerDisplayName = parcel.readString();
    identityMap.put(identity, postShareDisclosure);
    return postShareDisclosure;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
