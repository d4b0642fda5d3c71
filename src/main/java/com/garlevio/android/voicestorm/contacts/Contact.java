/*
 * Holds one contact's email, name, avatar URL, generated id and two state flags, and carries them
 * between components through a Parcel. Both public constructors take the next value of a shared
 * static counter as the id, so each Contact built in a process gets an id one higher than the one
 * before. The Parcel constructor instead restores the id that writeToParcel stored, so the id
 * stays the same across the round trip.
 */
package com.garlevio.android.voicestorm.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

import java.util.Random;

/**
 * A simple entity which represents a mobile contact.
 */
@SuppressWarnings("WeakerAccess")
public class Contact implements Parcelable {
    public SpannableString email;
    public SpannableString name;
    public boolean flagged;
    public long id;
    public String avatarUrl;
    /**
     * A flag which represents whether the user has selected this contact for invitation
     */
    public boolean checked;
    /**
     * Starts at a random value from 1 to 10, since nextInt(10) yields 0 to 9. Each constructor
     * then post-increments it, so a start of 4 gives ids 4, 5 and 6 to the first three contacts.
     */
    private static long idCounter = new Random().nextInt(10) + 1;

    public Contact(ContactQueries.MobileContact mobileContact, String avatar) {
        this.email = toSpannable(mobileContact.email);
        this.name = toSpannable(mobileContact.name);
        this.id = idCounter++;
        this.avatarUrl = avatar;
    }

    /**
     * Builds an email-only contact; the name and avatar stay null.
     */
    public Contact(String email) {
        this.email = toSpannable(email);
        this.name = null;
        this.id = idCounter++;
        this.avatarUrl = null;
    }

    /**
     * Wraps plain text so that email and name always hold either a SpannableString or null; null
     * input stays null instead of failing.
     */
    private static SpannableString toSpannable(CharSequence charSequence) {
        return charSequence == null ? null : new SpannableString(charSequence);
    }

    @Override
    public String toString() {
        return "Contact{" + name + ", " + email + ", " + (checked ? "Checked" : "Not checked") + "}";
    }

    /**
     * Reads email, name, avatarUrl, then id, flagged and checked, the same order writeToParcel
     * uses.
     */
    protected Contact(Parcel in) {
        email = (SpannableString) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        name = (SpannableString) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        avatarUrl = in.readString();
        id = in.readLong();
        flagged = in.readByte() != 0;
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The fields are written in the exact order the Parcel constructor reads them, because
        // Parcel data is read back by position. Each boolean travels as one byte, either 1 or 0.
        TextUtils.writeToParcel(email, out, flags);
        TextUtils.writeToParcel(name, out, flags);
        out.writeString(avatarUrl);
        out.writeLong(id);
        out.writeByte((byte) (flagged ? 1 : 0));
        out.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
