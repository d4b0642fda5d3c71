/*
 * Flattens a DsApiCoverImage, two int dimensions around a URL string, into an Android Parcel and
 * rebuilds it. Parceler's IdentityCollection records each instance, so one written twice in the
 * same parcel comes back as one object. writeToParcel and CREATOR each open a new map, while the
 * static write and read accept a map from any caller that already has one.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiCoverImage$$Parcelable implements Parcelable, ParcelWrapper<DsApiCoverImage> {
    private DsApiCoverImage dsApiCoverImage;
    public static final Parcelable.Creator<DsApiCoverImage$$Parcelable> CREATOR = new Parcelable.Creator<DsApiCoverImage$$Parcelable>() {
        @Override
        public com.garlevio.dsapi.v1.type.DsApiCoverImage$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.garlevio.dsapi.v1.type.DsApiCoverImage$$Parcelable(com.garlevio.dsapi.v1.type.DsApiCoverImage$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public com.garlevio.dsapi.v1.type.DsApiCoverImage$$Parcelable[] newArray(int size) {
            return new com.garlevio.dsapi.v1.type.DsApiCoverImage$$Parcelable[size];
        }
    };

    /**
     * Keeps the reference as given, and getParcel returns this same object.
     */
    public DsApiCoverImage$$Parcelable(DsApiCoverImage value) {
        dsApiCoverImage = value;
    }

    @Override 
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        com.garlevio.dsapi.v1.type.DsApiCoverImage$$Parcelable.write(dsApiCoverImage, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.garlevio.dsapi.v1.type.DsApiCoverImage dsApiCoverImage, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        int identity = identityMap.getKey(dsApiCoverImage);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The new id goes first, then height, URL and width. read expects exactly this order,
            // so swapping the two ints would silently exchange height and width.
            parcel.writeInt(identityMap.put(dsApiCoverImage));
            parcel.writeInt(dsApiCoverImage.coverImageHeight);
            parcel.writeString(dsApiCoverImage.coverImageUrl);
            parcel.writeInt(dsApiCoverImage.coverImageWidth);
        }
    }

    @Override 
    public com.garlevio.dsapi.v1.type.DsApiCoverImage getParcel() {
        return dsApiCoverImage;
    }

    public static com.garlevio.dsapi.v1.type.DsApiCoverImage read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        com.garlevio.dsapi.v1.type.DsApiCoverImage dsApiCoverImage;
        int id = parcel.readInt();
        // A known id ends the read early: a reserved slot signals an instance loop and throws, and
        // any other slot returns the stored object without reading further bytes.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (com.garlevio.dsapi.v1.type.DsApiCoverImage) identityMap.get(id);
            }
        } else {
            // The reservation is filled with the fresh instance straight away, and the parcel id
            // is registered only after all three fields are read.
            int reservation = identityMap.reserve();
            dsApiCoverImage = new com.garlevio.dsapi.v1.type.DsApiCoverImage();
            identityMap.put(reservation, dsApiCoverImage);
            dsApiCoverImage.coverImageHeight = parcel.readInt();
            dsApiCoverImage.coverImageUrl = parcel.readString();
            dsApiCoverImage.coverImageWidth = parcel.readInt();
            identityMap.put(id, dsApiCoverImage);
            return dsApiCoverImage;
        }
    }

    @Override 
    public int describeContents() {
        return 0;
    }
}
