package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for DsApiPhoneNumber. Its only field, primaryNumber, follows the leading int.
 */
public class DsApiPhoneNumber$$Parcelable implements Parcelable, ParcelWrapper<DsApiPhoneNumber> {
  private DsApiPhoneNumber dsApiPhoneNumber;

  public static final Parcelable.Creator<DsApiPhoneNumber$$Parcelable> CREATOR = new Creator<DsApiPhoneNumber$$Parcelable>() {
    @Override
    public DsApiPhoneNumber$$Parcelable createFromParcel(Parcel parcel) {
      // Each createFromParcel starts with a new IdentityCollection instance, just as writeToParcel does on the
      // write side.
      return new DsApiPhoneNumber$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public DsApiPhoneNumber$$Parcelable[] newArray(int size) {
      return new DsApiPhoneNumber$$Parcelable[size];
    }
  };

  public DsApiPhoneNumber$$Parcelable(DsApiPhoneNumber phoneNumber) {
    dsApiPhoneNumber = phoneNumber;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(dsApiPhoneNumber, parcel, flags, new IdentityCollection());
  }

  /**
   * If identityMap.getKey gives anything but -1, only that int is written. Otherwise the int from
   * identityMap.put is written, then primaryNumber.
   */
  public static void write(DsApiPhoneNumber phoneNumber, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(phoneNumber);

    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(phoneNumber));
      parcel.writeString(phoneNumber.primaryNumber);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override

  public DsApiPhoneNumber getParcel() {
    return dsApiPhoneNumber;
  }

  /**
   * Mirrors write: first the leading int, then primaryNumber only when identityMap.containsKey(identity) is
   * false. A new field must be written and read at the same position.
   */
  public static DsApiPhoneNumber read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (DsApiPhoneNumber) identityMap.get(identity);
    }
    int realIdentity = identityMap.reserve();
    DsApiPhoneNumber phoneNumber = new DsApiPhoneNumber();
    identityMap.put(realIdentity, phoneNumber);
    phoneNumber.primaryNumber = parcel.readString();
    identityMap.put(identity, phoneNumber);
    return phoneNumber;
  }
}
