package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.a_2;
import org.parceler.d;
import org.parceler.e;

/**
 * Parcel wrapper for DsApiPhoneNumber. Its only field, primaryNumber, follows the leading int.
 */
public class DsApiPhoneNumber$$Parcelable implements Parcelable, d<DsApiPhoneNumber> {
  private DsApiPhoneNumber dsApiPhoneNumber;

  public static final Parcelable.Creator<DsApiPhoneNumber$$Parcelable> CREATOR = new Creator<DsApiPhoneNumber$$Parcelable>() {
    @Override
    public DsApiPhoneNumber$$Parcelable createFromParcel(Parcel parcel) {
      // Each createFromParcel starts with a new a_2 instance, just as writeToParcel does on the
      // write side.
      return new DsApiPhoneNumber$$Parcelable(read(parcel, new a_2()));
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
    write(dsApiPhoneNumber, parcel, flags, new a_2());
  }

  /**
   * If identityMap.b gives anything but -1, only that int is written. Otherwise the int from
   * identityMap.a is written, then primaryNumber.
   */
  public static void write(DsApiPhoneNumber phoneNumber, Parcel parcel, int flags, a_2 identityMap) {
    int identity = identityMap.b(phoneNumber);

    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.a(phoneNumber));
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
   * Mirrors write: first the leading int, then primaryNumber only when identityMap.a(identity) is
   * false. A new field must be written and read at the same position.
   */
  public static DsApiPhoneNumber read(Parcel parcel, a_2 identityMap) {
    int identity = parcel.readInt();
    if (identityMap.a(identity)) {
      if (identityMap.b(identity)) {
        throw new e("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (DsApiPhoneNumber) identityMap.c(identity);
    }
    int realIdentity = identityMap.a();
    DsApiPhoneNumber phoneNumber = new DsApiPhoneNumber();
    identityMap.a(realIdentity, phoneNumber);
    phoneNumber.primaryNumber = parcel.readString();
    identityMap.a(identity, phoneNumber);
    return phoneNumber;
  }
}
