package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.a_2;
import org.parceler.d;
import org.parceler.e;

/**
 * Parcel layout for DsApiUserAffiliation: a leading int, then question, then answer. Each is
 * written through its own $$Parcelable with the shared identityMap.
 */
public class DsApiUserAffiliation$$Parcelable
        implements Parcelable, d<DsApiUserAffiliation> {
    private DsApiUserAffiliation affiliation;
    public static final Parcelable.Creator<DsApiUserAffiliation$$Parcelable> CREATOR = new Parcelable.Creator<DsApiUserAffiliation$$Parcelable>() {

        public DsApiUserAffiliation$$Parcelable createFromParcel(Parcel in) {
            return new DsApiUserAffiliation$$Parcelable(DsApiUserAffiliation$$Parcelable.read(in, new a_2()));
        }

        public DsApiUserAffiliation$$Parcelable[] newArray(int size) {
            return new DsApiUserAffiliation$$Parcelable[size];
        }
    };

    public DsApiUserAffiliation$$Parcelable(DsApiUserAffiliation affiliation) {
        this.affiliation = affiliation;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(affiliation, parcel, flags, new a_2());
    }

    public static void write(DsApiUserAffiliation affiliation, Parcel parcel, int flags, a_2 identityMap) {
        int identity = identityMap.b(affiliation);
        if (identity != -1)
            parcel.writeInt(identity);
        else {
            parcel.writeInt(identityMap.a(affiliation));
            // question must come before answer, because read takes them in that order.
            DsApiAffiliationQuestion$$Parcelable.write(affiliation.question, parcel, flags, identityMap);
            DsApiAffiliationAnswer$$Parcelable.write(affiliation.answer, parcel, flags, identityMap);
        }
    }

    public DsApiUserAffiliation getParcel() {
        return affiliation;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Mirror of write. If identityMap.a accepts the leading int, no question or answer follow, and
     * the object from identityMap.c is returned.
     */
    public static DsApiUserAffiliation read(Parcel parcel, a_2 identityMap) {
        int identity = parcel.readInt();
        if (identityMap.a(identity)) {
            if (identityMap.b(identity)) {
                throw new e("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DsApiUserAffiliation) identityMap.c(identity);
        }
        int reservation = identityMap.a();
        DsApiUserAffiliation affiliation = new DsApiUserAffiliation();
        // The affiliation is handed to identityMap before the nested question and answer reads
        // run.
        identityMap.a(reservation, affiliation);
        affiliation.question = DsApiAffiliationQuestion$$Parcelable.read(parcel, identityMap);
        affiliation.answer = DsApiAffiliationAnswer$$Parcelable.read(parcel, identityMap);
        identityMap.a(identity, affiliation);
        return affiliation;
    }
}
