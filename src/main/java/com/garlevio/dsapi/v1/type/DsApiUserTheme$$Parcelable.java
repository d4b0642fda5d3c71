/*
 * Lets Android pass a DsApiUserTheme through a Parcel, tracking object identity with Parceler's
 * IdentityCollection. writeToParcel calls write, which writes an int key and then, for a theme not
 * seen before, its two strings. CREATOR.createFromParcel calls read, which reads the key and
 * rebuilds the theme from the strings that follow. A theme already written in the same collection
 * is sent as its key alone.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * The parcel holds one leading int and then primaryColorMobile, squareLogoUrl. read and write
 * must list these fields in the same order.
 */
public class DsApiUserTheme$$Parcelable
    implements Parcelable, ParcelWrapper<DsApiUserTheme>
{
    private DsApiUserTheme dsApiUserTheme;
    public static final Parcelable.Creator<DsApiUserTheme$$Parcelable> CREATOR = new Parcelable.Creator<DsApiUserTheme$$Parcelable>()
    {
        public DsApiUserTheme$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DsApiUserTheme$$Parcelable(DsApiUserTheme$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public DsApiUserTheme$$Parcelable[] newArray(int size)
        {
            return new DsApiUserTheme$$Parcelable[size];
        }
    };

    public DsApiUserTheme$$Parcelable(DsApiUserTheme theme)
    {
        this.dsApiUserTheme = theme;
    }

    /**
     * For a known key, no strings follow in the parcel, so the stored theme is returned without
     * reading further. A reserved key means the theme is still being built, so this throws.
     */
    public static DsApiUserTheme read(Parcel parcel, IdentityCollection identities)
    {
        int identity = parcel.readInt();
        if (identities.containsKey(identity))
        {
            if (identities.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        else
        {
            int reservation = identities.reserve();
            DsApiUserTheme theme = new DsApiUserTheme();
            // The theme is held under its reservation while its strings are read, and mapped to
            // the parcel's key only once it is filled.
            identities.put(reservation, theme);
            // Reordering only one side would swap the two values silently, since both are plain
            // strings.
            theme.primaryColorMobile = parcel.readString();
            theme.squareLogoUrl = parcel.readString();
            identities.put(identity, theme);
            return theme;
        }
        return (DsApiUserTheme)identities.get(identity);
    }

    public static void write(DsApiUserTheme theme, Parcel parcel, int flags, IdentityCollection identities)
    {
        // -1 means the theme is unregistered. A known theme gets just its key, with no strings
        // after it, which matches the early return in read.
        int existing = identities.getKey(theme);
        if (existing != -1)
        {
            parcel.writeInt(existing);
            return;
        }
        parcel.writeInt(identities.put(theme));
        parcel.writeString(theme.primaryColorMobile);
        parcel.writeString(theme.squareLogoUrl);
    }

    public int describeContents()
    {
        return 0;
    }

    public DsApiUserTheme getParcel()
    {
        return this.dsApiUserTheme;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(this.dsApiUserTheme, parcel, flags, new IdentityCollection());
    }
}
