/*
 * Writes a DsApiUserAffiliation into a Parcel as an identity int followed by its question and
 * answer, and reads it back in that order. The question and answer are handled by their own
 * Parcelable helpers, which receive the same IdentityCollection so that shared objects across the
 * whole parcel are written once. The caller's order of these two nested calls must match on both
 * sides.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DsApiUserAffiliation$$Parcelable
        implements Parcelable, ParcelWrapper<DsApiUserAffiliation> {
    private DsApiUserAffiliation affiliation;
    /**
     * createFromParcel starts a new IdentityCollection for each standalone read.
     */
    public static final Parcelable.Creator<DsApiUserAffiliation$$Parcelable> CREATOR = new Parcelable.Creator<DsApiUserAffiliation$$Parcelable>() {

        public DsApiUserAffiliation$$Parcelable createFromParcel(Parcel in) {
            return new DsApiUserAffiliation$$Parcelable(DsApiUserAffiliation$$Parcelable.read(in, new IdentityCollection()));
        }

        public DsApiUserAffiliation$$Parcelable[] newArray(int size) {
            return new DsApiUserAffiliation$$Parcelable[size];
        }
    };

    public DsApiUserAffiliation$$Parcelable(DsApiUserAffiliation affiliation) {
        this.affiliation = affiliation;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(affiliation, parcel, flags, new IdentityCollection());
    }

    /**
     * Called by DsApiUser$$Parcelable.write once per element of the affiliations list, all sharing
     * one identityMap.
     */
    public static void write(DsApiUserAffiliation affiliation, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(affiliation);
        if (identity != -1)
            parcel.writeInt(identity);
        else {
            parcel.writeInt(identityMap.put(affiliation));
            // question is written before answer; read must keep that order, or the answer's bytes
            // would be parsed as a question.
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
     * Mirror of write. If identityMap.containsKey accepts the leading int, no question or answer follow, and
     * the object from identityMap.get is returned.
     */
    public static DsApiUserAffiliation read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DsApiUserAffiliation) identityMap.get(identity);
        }
        // The new affiliation is placed in identityMap under a reservation before the nested reads
        // of question and answer run.
        int reservation = identityMap.reserve();
        DsApiUserAffiliation affiliation = new DsApiUserAffiliation();
        identityMap.put(reservation, affiliation);
        affiliation.question = DsApiAffiliationQuestion$$Parcelable.read(parcel, identityMap);
        affiliation.answer = DsApiAffiliationAnswer$$Parcelable.read(parcel, identityMap);
        // Registering under the leading int lets a repeated affiliation later in the parcel return
        // this same instance.
        identityMap.put(identity, affiliation);
        return affiliation;
    }
}
