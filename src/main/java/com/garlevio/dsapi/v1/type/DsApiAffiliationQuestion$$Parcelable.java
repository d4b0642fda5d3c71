/*
 * Wraps a DsApiAffiliationQuestion so Android can pass it in a Parcel, writing its seven fields
 * behind an identity id. CREATOR reads with a new IdentityCollection. The static write and read
 * take the map as a parameter, so a caller can share one map across nested calls the way
 * DsApiCategory$$Parcelable does for its children; a question referenced twice is then written
 * once and restored as one instance. The field order in write and read must stay matched,
 * including the two booleans sent as ints.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiAffiliationQuestion$$Parcelable implements Parcelable, ParcelWrapper<DsApiAffiliationQuestion> {
    private DsApiAffiliationQuestion dsApiAffiliationQuestion;
    public static final Parcelable.Creator<DsApiAffiliationQuestion$$Parcelable> CREATOR = new Parcelable.Creator<DsApiAffiliationQuestion$$Parcelable>() {
        @Override
        public com.garlevio.dsapi.v1.type.DsApiAffiliationQuestion$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.garlevio.dsapi.v1.type.DsApiAffiliationQuestion$$Parcelable(com.garlevio.dsapi.v1.type.DsApiAffiliationQuestion$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public com.garlevio.dsapi.v1.type.DsApiAffiliationQuestion$$Parcelable[] newArray(int size) {
            return new com.garlevio.dsapi.v1.type.DsApiAffiliationQuestion$$Parcelable[size];
        }
    };

    public DsApiAffiliationQuestion$$Parcelable(DsApiAffiliationQuestion value) {
        dsApiAffiliationQuestion = value;
    }

    @Override 
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        // Each top-level write gets its own IdentityCollection, so instance sharing is tracked
        // only within this one parcel write.
        com.garlevio.dsapi.v1.type.DsApiAffiliationQuestion$$Parcelable.write(dsApiAffiliationQuestion, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.garlevio.dsapi.v1.type.DsApiAffiliationQuestion dsApiAffiliationQuestion, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        int identity = identityMap.getKey(dsApiAffiliationQuestion);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(dsApiAffiliationQuestion));
            // The order here is the layout on the wire: an int, a long, an int flag, three strings
            // and an int flag. read must consume exactly this sequence.
            parcel.writeInt(dsApiAffiliationQuestion.scorePosition);
            parcel.writeLong(dsApiAffiliationQuestion.questionId);
            parcel.writeInt(dsApiAffiliationQuestion.isPubliclyVisible ? 1 : 0);
            // writeString accepts null and readString returns it as null, so the three string
            // fields round-trip a null unchanged.
            parcel.writeString(dsApiAffiliationQuestion.name);
            parcel.writeString(dsApiAffiliationQuestion.description);
            parcel.writeString(dsApiAffiliationQuestion.questionType);
            parcel.writeInt(dsApiAffiliationQuestion.required ? 1 : 0);
        }
    }

    @Override 
    public com.garlevio.dsapi.v1.type.DsApiAffiliationQuestion getParcel() {
        return dsApiAffiliationQuestion;
    }

    public static com.garlevio.dsapi.v1.type.DsApiAffiliationQuestion read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        com.garlevio.dsapi.v1.type.DsApiAffiliationQuestion dsApiAffiliationQuestion;
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (com.garlevio.dsapi.v1.type.DsApiAffiliationQuestion) identityMap.get(id);
            }
        } else {
            // A slot is reserved and filled with the empty instance before any field is read. The
            // object is then put under the id read from the parcel once all its fields are set.
            int reservation = identityMap.reserve();
            dsApiAffiliationQuestion = new com.garlevio.dsapi.v1.type.DsApiAffiliationQuestion();
            identityMap.put(reservation, dsApiAffiliationQuestion);
            dsApiAffiliationQuestion.scorePosition = parcel.readInt();
            dsApiAffiliationQuestion.questionId = parcel.readLong();
            dsApiAffiliationQuestion.isPubliclyVisible = parcel.readInt() == 1;
            dsApiAffiliationQuestion.name = parcel.readString();
            dsApiAffiliationQuestion.description = parcel.readString();
            dsApiAffiliationQuestion.questionType = parcel.readString();
            // Any stored value other than 1 reads back as false.
            dsApiAffiliationQuestion.required = parcel.readInt() == 1;
            identityMap.put(id, dsApiAffiliationQuestion);
            return dsApiAffiliationQuestion;
        }
    }

    @Override 
    public int describeContents() {
        return 0;
    }
}
