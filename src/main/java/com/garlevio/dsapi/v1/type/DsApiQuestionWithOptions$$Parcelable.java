/*
 * Writes a DsApiQuestionWithOptions into an Android Parcel and rebuilds it, including its list of
 * DsApiOption entries, which are handed to DsApiOption$$Parcelable with the same
 * IdentityCollection. Sharing that collection means an option object that appears twice, or an
 * option that refers back to the question, is written once and then referenced by key. Fields
 * travel in a fixed order: display order, option count and options, id, text, the optional flag,
 * then type.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DsApiQuestionWithOptions$$Parcelable
        implements Parcelable, ParcelWrapper<com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions> {
    private com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions dsApiQuestionWithOptions$$2;

    public DsApiQuestionWithOptions$$Parcelable(com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions question) {
        dsApiQuestionWithOptions$$2 = question;
    }

    public com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions getParcel() {
        return dsApiQuestionWithOptions$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(dsApiQuestionWithOptions$$2, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions question, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(question);
        if (identity == -1) {
            parcel.writeInt(identityMap.put(question));
            // displayOrder precedes the option list, so read must take it before the count.
            parcel.writeLong(question.displayOrder);
            // A size of -1 marks a null option list
            if (question.options == null) parcel.writeInt(-1); else {
                parcel.writeInt(question.options.size());
                for (com.garlevio.dsapi.v1.type.DsApiOption option : question.options) {
                    // Each option uses the caller's identityMap rather than a new one, so a shared
                    // instance keeps one key across the whole question.
                    DsApiOption$$Parcelable.write(option, parcel, flags, identityMap);
                }
            }
            parcel.writeLong(question.id);
            parcel.writeString(question.text);
            // The boolean is sent as 1 or 0, and read treats only 1 as true.
            parcel.writeInt(question.isOptional ? 1 : 0);
            parcel.writeString(question.type);
        } else {
            // Instance was already written; store only its reference
            parcel.writeInt(identity);
        }
    }

    public static com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions)identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions question = new com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions();
        identityMap.put(reservation, question);
        question.displayOrder = parcel.readLong();
        // Any negative count, not only the -1 that write uses, reads back as a null list. A count
        // of zero gives an empty list, which stays distinct from null. A count of 2 reads two
        // options, each of which may be a new instance or a key for one already read.
        int optionCount = parcel.readInt();
        ArrayList<com.garlevio.dsapi.v1.type.DsApiOption> optionList;
        if (optionCount < 0) optionList = null; else {
            // Capacity is preset to the count, so the list does not grow while the options are
            // added.
            optionList = new ArrayList<>(optionCount);
            for (int index = 0; index < optionCount; index++) optionList.add(DsApiOption$$Parcelable.read(parcel, identityMap));
        }
        question.options = optionList;
        question.id = parcel.readLong();
        question.text = parcel.readString();
        question.isOptional = (parcel.readInt() == 1);
        question.type = parcel.readString();
        // The question is stored under the parcel's key only after every field, the options
        // included, has been filled.
        identityMap.put(identity, question);
        return question;
    }

    public static final Creator<DsApiQuestionWithOptions$$Parcelable> CREATOR = new Creator<DsApiQuestionWithOptions$$Parcelable>() {
        public DsApiQuestionWithOptions$$Parcelable createFromParcel(Parcel parcel) {
            return new DsApiQuestionWithOptions$$Parcelable(DsApiQuestionWithOptions$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public DsApiQuestionWithOptions$$Parcelable[] newArray(int size) {
            return new DsApiQuestionWithOptions$$Parcelable[size];
        }
    };
}
