/*
 * Lets a DsApiAffiliationAnswer travel through an Android Parcel by wrapping it and flattening its
 * six fields to primitives, using Parceler's IdentityCollection to track instances. writeToParcel
 * and CREATOR each start a fresh identity map and call the static write or read. A repeated
 * instance is stored once and later referred to by its id, and read returns the same object for a
 * repeated id. write and read must handle the fields in the same order and types, because the
 * parcel carries no field names.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiAffiliationAnswer$$Parcelable implements Parcelable, ParcelWrapper<DsApiAffiliationAnswer> {
    private DsApiAffiliationAnswer dsApiAffiliationAnswer;
    public static final Parcelable.Creator<DsApiAffiliationAnswer$$Parcelable> CREATOR = new Parcelable.Creator<DsApiAffiliationAnswer$$Parcelable>() {
        @Override
        public com.garlevio.dsapi.v1.type.DsApiAffiliationAnswer$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.garlevio.dsapi.v1.type.DsApiAffiliationAnswer$$Parcelable(com.garlevio.dsapi.v1.type.DsApiAffiliationAnswer$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public com.garlevio.dsapi.v1.type.DsApiAffiliationAnswer$$Parcelable[] newArray(int size) {
            return new com.garlevio.dsapi.v1.type.DsApiAffiliationAnswer$$Parcelable[size];
        }
    };

    public DsApiAffiliationAnswer$$Parcelable(DsApiAffiliationAnswer value) {
        dsApiAffiliationAnswer = value;
    }

    @Override 
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        com.garlevio.dsapi.v1.type.DsApiAffiliationAnswer$$Parcelable.write(dsApiAffiliationAnswer, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.garlevio.dsapi.v1.type.DsApiAffiliationAnswer dsApiAffiliationAnswer, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet seen in this map. A known instance is written
        // as its id alone, with no fields after it.
        int identity = identityMap.getKey(dsApiAffiliationAnswer);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put registers the instance and returns its new id. The id precedes the fields so
            // that read can register the object under the same id.
            parcel.writeInt(identityMap.put(dsApiAffiliationAnswer));
            parcel.writeLong(dsApiAffiliationAnswer.answerId);
            parcel.writeDouble(dsApiAffiliationAnswer.score);
            parcel.writeString(dsApiAffiliationAnswer.answer);
            parcel.writeString(dsApiAffiliationAnswer.freeText);
            // Booleans go out as int 1 or 0, and read treats only 1 as true.
            parcel.writeInt(dsApiAffiliationAnswer.declineToAnswer ? 1 : 0);
            parcel.writeLong(dsApiAffiliationAnswer.position);
        }
    }

    @Override 
    public com.garlevio.dsapi.v1.type.DsApiAffiliationAnswer getParcel() {
        return dsApiAffiliationAnswer;
    }

    public static com.garlevio.dsapi.v1.type.DsApiAffiliationAnswer read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        com.garlevio.dsapi.v1.type.DsApiAffiliationAnswer dsApiAffiliationAnswer;
        int id = parcel.readInt();
        // A known id either resolves to the earlier object or, if its slot is still only reserved,
        // means the graph loops back into an object being built, in which case read throws.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (com.garlevio.dsapi.v1.type.DsApiAffiliationAnswer) identityMap.get(id);
            }
        } else {
            int reservation = identityMap.reserve();
            dsApiAffiliationAnswer = new com.garlevio.dsapi.v1.type.DsApiAffiliationAnswer();
            identityMap.put(reservation, dsApiAffiliationAnswer);
            dsApiAffiliationAnswer.answerId = parcel.readLong();
            dsApiAffiliationAnswer.score = parcel.readDouble();
            dsApiAffiliationAnswer.answer = parcel.readString();
            dsApiAffiliationAnswer.freeText = parcel.readString();
            dsApiAffiliationAnswer.declineToAnswer = parcel.readInt() == 1;
            dsApiAffiliationAnswer.position = parcel.readLong();
            identityMap.put(id, dsApiAffiliationAnswer);
            return dsApiAffiliationAnswer;
        }
    }

    @Override 
    public int describeContents() {
        return 0;
    }
}
