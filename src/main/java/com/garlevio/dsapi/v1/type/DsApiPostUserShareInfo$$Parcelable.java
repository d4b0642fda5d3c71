/*
 * Writes a DsApiPostUserShareInfo into an Android Parcel and rebuilds it: share count, points
 * earned and the most recent share date, in that order. The static write and read track instances
 * through Parceler's IdentityCollection. The same object met twice in one pass is written once and
 * then referenced by key, and read returns that same object for the repeated key. writeToParcel
 * and CREATOR start each top-level pass with an empty collection.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DsApiPostUserShareInfo$$Parcelable
        implements Parcelable, ParcelWrapper<com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo> {
    private com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo dsApiPostUserShareInfo$$1;

    public DsApiPostUserShareInfo$$Parcelable(com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo shareInfo) {
        dsApiPostUserShareInfo$$1 = shareInfo;
    }

    public com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo getParcel() {
        return dsApiPostUserShareInfo$$1;
    }

    /**
     * No file descriptors or other special objects are written, so the content flags are 0.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(dsApiPostUserShareInfo$$1, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo shareInfo, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(shareInfo);
        if (identity == -1) {
            parcel.writeInt(identityMap.put(shareInfo));
            parcel.writeInt(shareInfo.shareCount);
            parcel.writeInt(shareInfo.pointsEarned);
            // The Date goes through Java serialisation rather than as a number, and read casts the
            // result of readSerializable back to Date.
            parcel.writeSerializable(shareInfo.mostRecentShareDate);
        } else {
            // Instance was already written; store only its reference
            parcel.writeInt(identity);
        }
    }

    public static com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key still marked as reserved is treated as an instance loop and ends reading with
            // ParcelerRuntimeException. Any other known key returns the instance already built.
            if (identityMap.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo)identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo shareInfo = new com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo();
        identityMap.put(reservation, shareInfo);
        // The two ints come first and the Date last, matching the order in which write stored
        // them.
        shareInfo.shareCount = parcel.readInt();
        shareInfo.pointsEarned = parcel.readInt();
        shareInfo.mostRecentShareDate = ((Date)parcel.readSerializable());
        identityMap.put(identity, shareInfo);
        return shareInfo;
    }

    public static final Creator<DsApiPostUserShareInfo$$Parcelable> CREATOR = new Creator<DsApiPostUserShareInfo$$Parcelable>() {
        public DsApiPostUserShareInfo$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts with a fresh IdentityCollection, like writeToParcel.
            return new DsApiPostUserShareInfo$$Parcelable(DsApiPostUserShareInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        // Required by the Creator contract so that Android can allocate typed arrays of this
        // wrapper.
        public DsApiPostUserShareInfo$$Parcelable[] newArray(int size) {
            return new DsApiPostUserShareInfo$$Parcelable[size];
        }
    };
}
