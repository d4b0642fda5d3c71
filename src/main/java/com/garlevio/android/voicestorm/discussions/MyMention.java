/*
 * Value object for one mentionable user, holding an id, a name and an optional image map. The
 * mention library calls it for suggestion text and for the text a mention shows. It parcels itself
 * by writing the id and then the name, and the Parcel constructor reads them back in that order.
 */
package com.garlevio.android.voicestorm.discussions;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.linkedin.android.spyglass.mentions.Mentionable;

import java.util.Map;

public class MyMention implements Mentionable {

    private long id;
    private String name;
    private Map<String, DsApiImageInfo> images;

    public MyMention(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Images are not part of the
     * parcel, so an instance built here has null images.
     */
    public MyMention(Parcel source) {
        this.id = source.readLong();
        this.name = source.readString();
    }

    /**
     * Used for suggestions, where the image map feeds the row's picture binding.
     */
    public MyMention(long id, String name, Map<String, DsApiImageInfo> images) {
        this(id, name);
        this.images = images;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Map<String, DsApiImageInfo> getImages() {
        return images;
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return name;
    }

    @Override
    public int getSuggestibleId() {
        // The cast keeps only the low 32 bits of the long id.
        return (int) id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    @NonNull
    @Override
    public String getTextForDisplayMode(Mentionable.MentionDisplayMode mode) {
        String text;
        // FULL gives '@' plus the whole name, so "Ann Lee" shows as "@Ann Lee". PARTIAL gives '@'
        // plus the first word, "@Ann", but returns an empty string for a one-word name such as
        // "Ann". Any other mode also yields an empty string.
        switch (mode) {
            case FULL:
                text = Character.toString('@') + this.name;
                break;
            case PARTIAL:
                int pos = this.name.indexOf(' ');
                if (pos != -1) {
                    text = Character.toString('@') + this.name.substring(0, pos);
                } else {
                    text = "";
                }
                break;
            default:
                text = "";
        }
        return text;
    }

    @Override
    public Mentionable.MentionDeleteStyle getDeleteStyle() {
        return Mentionable.MentionDeleteStyle.PARTIAL_NAME_DELETE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MyMention> CREATOR =
            new Parcelable.Creator<MyMention>() {
                @Override
                public MyMention createFromParcel(Parcel source) {
                    return new MyMention(source);
                }

                @Override
                public MyMention[] newArray(int size) {
                    return new MyMention[size];
                }
            };
}
