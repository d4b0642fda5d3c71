/*
 * Sends a DsApiDivision across an Android Parcel by writing an identity id and then its four
 * fields (a hidden flag, parent id, name and division id), and rebuilds it by reading them back in
 * that order. Instances are tracked per parcel in an IdentityCollection. The same division written
 * twice yields one record plus a bare id, and reading that id returns the first object.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiDivision$$Parcelable implements Parcelable, ParcelWrapper<DsApiDivision> {
    private DsApiDivision dsApiDivision;
    public static final Parcelable.Creator<DsApiDivision$$Parcelable> CREATOR = new Parcelable.Creator<DsApiDivision$$Parcelable>() {
        @Override
        public com.garlevio.dsapi.v1.type.DsApiDivision$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.garlevio.dsapi.v1.type.DsApiDivision$$Parcelable(com.garlevio.dsapi.v1.type.DsApiDivision$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public com.garlevio.dsapi.v1.type.DsApiDivision$$Parcelable[] newArray(int size) {
            return new com.garlevio.dsapi.v1.type.DsApiDivision$$Parcelable[size];
        }
    };

    public DsApiDivision$$Parcelable(DsApiDivision value) {
        dsApiDivision = value;
    }

    @Override 
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        // A fresh map per call limits identity tracking to this one top-level write.
        com.garlevio.dsapi.v1.type.DsApiDivision$$Parcelable.write(dsApiDivision, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.garlevio.dsapi.v1.type.DsApiDivision dsApiDivision, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        int identity = identityMap.getKey(dsApiDivision);
        // A repeat within this map writes only its earlier id, and nothing else follows for it.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(dsApiDivision));
            // memberHidden is written as 1 or 0 and comes first, so read must take an int before
            // the parent id.
            parcel.writeInt(dsApiDivision.memberHidden ? 1 : 0);
            parcel.writeLong(dsApiDivision.parentDivisionId);
            parcel.writeString(dsApiDivision.name);
            parcel.writeLong(dsApiDivision.divisionId);
        }
    }

    @Override 
    public com.garlevio.dsapi.v1.type.DsApiDivision getParcel() {
        return dsApiDivision;
    }

    public static com.garlevio.dsapi.v1.type.DsApiDivision read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        com.garlevio.dsapi.v1.type.DsApiDivision dsApiDivision;
        int id = parcel.readInt();
        // If the id is known, read returns before touching the field bytes. A still-reserved id
        // means a reference back into an unfinished object, which throws.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (com.garlevio.dsapi.v1.type.DsApiDivision) identityMap.get(id);
            }
        } else {
            int reservation = identityMap.reserve();
            dsApiDivision = new com.garlevio.dsapi.v1.type.DsApiDivision();
            identityMap.put(reservation, dsApiDivision);
            dsApiDivision.memberHidden = parcel.readInt() == 1;
            dsApiDivision.parentDivisionId = parcel.readLong();
            dsApiDivision.name = parcel.readString();
            dsApiDivision.divisionId = parcel.readLong();
            // Only after this put can a later id in the same parcel resolve to this division.
            identityMap.put(id, dsApiDivision);
            return dsApiDivision;
        }
    }

    @Override 
    public int describeContents() {
        return 0;
    }
}
