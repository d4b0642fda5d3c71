package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.a_2;
import org.parceler.d;
import org.parceler.e;

/**
 * Parcel wrapper for DsApiPostUserShareInfo. Field order in write and read must stay identical,
 * since a Parcel holds values by position only.
 */
public class DsApiPostUserShareInfo$$Parcelable
        implements Parcelable, d<com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo> {
    private com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo dsApiPostUserShareInfo$$1;

    public DsApiPostUserShareInfo$$Parcelable(com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo shareInfo) {
        dsApiPostUserShareInfo$$1 = shareInfo;
    }

    public com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo getParcel() {
        return dsApiPostUserShareInfo$$1;
    }

    /**
     * 0 means the contents carry no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(dsApiPostUserShareInfo$$1, parcel, flags, new org.parceler.a_2());
    }

    public static void write(com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo shareInfo, Parcel parcel, int flags, a_2 identityMap) {
        int identity = identityMap.b(shareInfo);
        if (identity == -1) {
            // This int is the identity that read takes first, before any field.
            parcel.writeInt(identityMap.a(shareInfo));
            parcel.writeInt(shareInfo.shareCount);
            parcel.writeInt(shareInfo.pointsEarned);
            // writeSerializable accepts a null date, and readSerializable then gives null back.
            parcel.writeSerializable(shareInfo.mostRecentShareDate);
        } else {
            // Instance was already written; store only its reference
            parcel.writeInt(identity);
        }
    }

    public static com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo read(Parcel parcel, a_2 identityMap) {
        int identity = parcel.readInt();
        if (identityMap.a(identity)) {
            if (identityMap.b(identity)) throw new e("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo)identityMap.c(identity);
        }
        int reservation = identityMap.a();
        com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo shareInfo = new com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo();
        identityMap.a(reservation, shareInfo);
        shareInfo.shareCount = parcel.readInt();
        shareInfo.pointsEarned = parcel.readInt();
        // The cast holds only because write stores a Date in this slot.
        shareInfo.mostRecentShareDate = ((Date)parcel.readSerializable());
        identityMap.a(identity, shareInfo);
        return shareInfo;
    }

    public static final Creator<DsApiPostUserShareInfo$$Parcelable> CREATOR = new Creator<DsApiPostUserShareInfo$$Parcelable>() {
        public DsApiPostUserShareInfo$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts with a fresh a_2, like writeToParcel.
            return new DsApiPostUserShareInfo$$Parcelable(DsApiPostUserShareInfo$$Parcelable.read(parcel, new a_2()));
        }

        public DsApiPostUserShareInfo$$Parcelable[] newArray(int size) {
            return new DsApiPostUserShareInfo$$Parcelable[size];
        }
    };
}
