/*
 * Carries a DsApiAnswer through an Android Parcel. The wrapper holds one instance; write emits an
 * identity id followed by three longs, a boolean as int and the text string, and read rebuilds the
 * object in the same order. An IdentityCollection passed through both calls keeps a repeated
 * instance to one record, and later occurrences are written as the bare id.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiAnswer$$Parcelable implements Parcelable, ParcelWrapper<DsApiAnswer> {
    private DsApiAnswer dsApiAnswer;
    public static final Parcelable.Creator<DsApiAnswer$$Parcelable> CREATOR = new Parcelable.Creator<DsApiAnswer$$Parcelable>() {
        @Override
        public com.garlevio.dsapi.v1.type.DsApiAnswer$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.garlevio.dsapi.v1.type.DsApiAnswer$$Parcelable(com.garlevio.dsapi.v1.type.DsApiAnswer$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public com.garlevio.dsapi.v1.type.DsApiAnswer$$Parcelable[] newArray(int size) {
            return new com.garlevio.dsapi.v1.type.DsApiAnswer$$Parcelable[size];
        }
    };

    public DsApiAnswer$$Parcelable(DsApiAnswer value) {
        dsApiAnswer = value;
    }

    @Override 
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        com.garlevio.dsapi.v1.type.DsApiAnswer$$Parcelable.write(dsApiAnswer, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.garlevio.dsapi.v1.type.DsApiAnswer dsApiAnswer, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        int identity = identityMap.getKey(dsApiAnswer);
        // An id other than -1 means this instance was already written under this map. Only that
        // int goes out, and read resolves it to the earlier object.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(dsApiAnswer));
            parcel.writeLong(dsApiAnswer.questionId);
            parcel.writeLong(dsApiAnswer.displayOrder);
            parcel.writeLong(dsApiAnswer.optionId);
            // isFreeForm becomes 1 or 0, and readers compare it with 1.
            parcel.writeInt(dsApiAnswer.isFreeForm ? 1 : 0);
            parcel.writeString(dsApiAnswer.text);
        }
    }

    @Override 
    public com.garlevio.dsapi.v1.type.DsApiAnswer getParcel() {
        return dsApiAnswer;
    }

    public static com.garlevio.dsapi.v1.type.DsApiAnswer read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        com.garlevio.dsapi.v1.type.DsApiAnswer dsApiAnswer;
        // The first int is always the identity id, whether a full record or a back-reference
        // follows.
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (com.garlevio.dsapi.v1.type.DsApiAnswer) identityMap.get(id);
            }
        } else {
            int reservation = identityMap.reserve();
            dsApiAnswer = new com.garlevio.dsapi.v1.type.DsApiAnswer();
            identityMap.put(reservation, dsApiAnswer);
            dsApiAnswer.questionId = parcel.readLong();
            dsApiAnswer.displayOrder = parcel.readLong();
            dsApiAnswer.optionId = parcel.readLong();
            dsApiAnswer.isFreeForm = parcel.readInt() == 1;
            dsApiAnswer.text = parcel.readString();
            // Registering under the parcel's id at the end is what lets a later back-reference to
            // that id return this instance.
            identityMap.put(id, dsApiAnswer);
            return dsApiAnswer;
        }
    }

    @Override 
    public int describeContents() {
        return 0;
    }
}
