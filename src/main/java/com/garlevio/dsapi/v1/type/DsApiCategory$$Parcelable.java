/*
 * Moves a DsApiCategory tree through an Android Parcel, including its childCategories list, which
 * write and read handle by calling themselves with the same IdentityCollection. A category reached
 * twice in the tree is written in full once and then as its bare id, and read hands back that same
 * instance, so shared subtrees stay shared after the round trip. The field sequence in write and
 * read, with the child list between parentCategoryId and id, must stay in step.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class DsApiCategory$$Parcelable implements Parcelable, ParcelWrapper<DsApiCategory> {
    private DsApiCategory dsApiCategory;
    public static final Parcelable.Creator<DsApiCategory$$Parcelable> CREATOR = new Parcelable.Creator<DsApiCategory$$Parcelable>() {
        @Override
        public com.garlevio.dsapi.v1.type.DsApiCategory$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.garlevio.dsapi.v1.type.DsApiCategory$$Parcelable(com.garlevio.dsapi.v1.type.DsApiCategory$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public com.garlevio.dsapi.v1.type.DsApiCategory$$Parcelable[] newArray(int size) {
            return new com.garlevio.dsapi.v1.type.DsApiCategory$$Parcelable[size];
        }
    };

    public DsApiCategory$$Parcelable(DsApiCategory value) {
        dsApiCategory = value;
    }

    @Override 
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        com.garlevio.dsapi.v1.type.DsApiCategory$$Parcelable.write(dsApiCategory, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.garlevio.dsapi.v1.type.DsApiCategory dsApiCategory, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        int identity = identityMap.getKey(dsApiCategory);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(dsApiCategory));
            parcel.writeInt(dsApiCategory.isSubscribed ? 1 : 0);
            parcel.writeInt(dsApiCategory.isPinned ? 1 : 0);
            parcel.writeString(dsApiCategory.name);
            parcel.writeInt(dsApiCategory.displayOrder);
            parcel.writeString(dsApiCategory.description);
            parcel.writeLong(dsApiCategory.parentCategoryId);
            // A null list is written as count -1 and an empty list as 0. This lets read tell them
            // apart and restore null or an empty ArrayList accordingly.
            if (dsApiCategory.childCategories == null) {
                parcel.writeInt(-1);
            } else {
                // The count comes first so read knows how many child records follow. Each child
                // adds its own id plus, when new, its full record, nested in place before id and
                // the later flags.
                parcel.writeInt(dsApiCategory.childCategories.size());
                for (com.garlevio.dsapi.v1.type.DsApiCategory childCategory : dsApiCategory.childCategories) {
                    // The shared identityMap is passed down, so a child already written earlier in
                    // this parcel costs only its id.
                    com.garlevio.dsapi.v1.type.DsApiCategory$$Parcelable.write(childCategory, parcel, flags, identityMap);
                }
            }
            parcel.writeLong(dsApiCategory.id);
            parcel.writeInt(dsApiCategory.isUserSelectable ? 1 : 0);
            parcel.writeInt(dsApiCategory.isForced ? 1 : 0);
            parcel.writeInt(dsApiCategory.isHidden ? 1 : 0);
        }
    }

    @Override 
    public com.garlevio.dsapi.v1.type.DsApiCategory getParcel() {
        return dsApiCategory;
    }

    public static com.garlevio.dsapi.v1.type.DsApiCategory read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        com.garlevio.dsapi.v1.type.DsApiCategory dsApiCategory;
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (com.garlevio.dsapi.v1.type.DsApiCategory) identityMap.get(id);
            }
        } else {
            int reservation = identityMap.reserve();
            dsApiCategory = new com.garlevio.dsapi.v1.type.DsApiCategory();
            // The empty category enters identityMap before its children are read, so the map
            // already holds it while the nested reads run.
            identityMap.put(reservation, dsApiCategory);
            dsApiCategory.isSubscribed = parcel.readInt() == 1;
            dsApiCategory.isPinned = parcel.readInt() == 1;
            dsApiCategory.name = parcel.readString();
            dsApiCategory.displayOrder = parcel.readInt();
            dsApiCategory.description = parcel.readString();
            dsApiCategory.parentCategoryId = parcel.readLong();
            java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiCategory> childCategories;
            int childCount = parcel.readInt();
            // A negative count marks a null list.
            if (childCount < 0) {
                childCategories = null;
            } else {
                // Capacity is the written count. For example, a count of 2 reads two child
                // records, each through a nested read that may return an earlier instance.
                childCategories = new java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiCategory>(childCount);
                for (int i = 0; i < childCount; i++) {
                    childCategories.add(com.garlevio.dsapi.v1.type.DsApiCategory$$Parcelable.read(parcel, identityMap));
                }
            }
            dsApiCategory.childCategories = childCategories;
            // id comes after the child records, so it is read only once every nested child has
            // been consumed from the parcel.
            dsApiCategory.id = parcel.readLong();
            dsApiCategory.isUserSelectable = parcel.readInt() == 1;
            dsApiCategory.isForced = parcel.readInt() == 1;
            dsApiCategory.isHidden = parcel.readInt() == 1;
            // Final registration under the parcel id, so repeated references later in the parcel
            // resolve to this instance.
            identityMap.put(id, dsApiCategory);
            return dsApiCategory;
        }
    }

    @Override 
    public int describeContents() {
        return 0;
    }
}
