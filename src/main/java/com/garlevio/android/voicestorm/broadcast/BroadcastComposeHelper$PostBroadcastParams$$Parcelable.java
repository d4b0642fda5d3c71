/*
 * Converts a PostBroadcastParams to and from an Android Parcel so compose settings can travel in
 * bundles and intents. write puts an identity number first, then each field in a fixed order; read
 * must consume exactly the same sequence, so adding or reordering a field requires changing both
 * methods together. Nullable lists, arrays and boxed values are preceded by a marker int so null
 * can be told apart from a value. An IdentityCollection maps each object to a number so an
 * instance already written in the same parcel is stored only as that number.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.garlevio.android.voicestorm.broadcast.BroadcastComposeHelper.PostBroadcastParams;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import java.util.ArrayList;
import java.util.Date;

public class BroadcastComposeHelper$PostBroadcastParams$$Parcelable implements Parcelable, ParcelWrapper<PostBroadcastParams> {
    /**
     * The wrapped instance; getParcel hands it back unchanged after createFromParcel.
     */
    private PostBroadcastParams postBroadcastParams;

    public BroadcastComposeHelper$PostBroadcastParams$$Parcelable(PostBroadcastParams params) {
        postBroadcastParams = params;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts with a fresh identity collection, so identity numbers only
        // relate objects within this one parcel.
        write(postBroadcastParams, parcel, flags, new IdentityCollection());
    }

    /**
     * If params was already written in this parcel only its identity number is emitted; otherwise
     * a new number is assigned and all fields follow.
     */
    public static void write(PostBroadcastParams params, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(params);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            int newIdentity = identityMap.put(params);
            parcel.writeInt(newIdentity);
            parcel.writeInt(((PostBroadcastParams) params).sendReady ? 1 : 0);
            parcel.writeSerializable(((PostBroadcastParams) params).scheduledDate);
            parcel.writeString(((PostBroadcastParams) params).message);
            // Lists are written as a count (-1 for a null list) followed, per element, by a
            // marker: -1 for null, or 1 and then the long. E.g. tagIds [7, null] writes 2, 1, 7,
            // -1.
            if (((PostBroadcastParams) params).tagIds == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(((PostBroadcastParams) params).tagIds.size());
                for (Long tagId : ((PostBroadcastParams) params).tagIds) {
                    if (tagId == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeLong(tagId.longValue());
                    }
                }
            }
            parcel.writeString(((PostBroadcastParams) params).priority);
            parcel.writeInt(((PostBroadcastParams) params).replyAllowed ? 1 : 0);
            // The attachment Uri is written with Android's own Parcelable handling and the
            // caller's flags.
            parcel.writeParcelable(((PostBroadcastParams) params).attachmentUri, flags);
            if (((PostBroadcastParams) params).userId == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(((PostBroadcastParams) params).userId.longValue());
            }
            if (((PostBroadcastParams) params).divisionIds == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(((PostBroadcastParams) params).divisionIds.size());
                for (Long divisionId : ((PostBroadcastParams) params).divisionIds) {
                    if (divisionId == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeLong(divisionId.longValue());
                    }
                }
            }
            if (((PostBroadcastParams) params).groupIds == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(((PostBroadcastParams) params).groupIds.size());
                for (Long groupId : ((PostBroadcastParams) params).groupIds) {
                    if (groupId == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeLong(groupId.longValue());
                    }
                }
            }
            if (((PostBroadcastParams) params).userIds == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(((PostBroadcastParams) params).userIds.size());
                for (Long recipientUserId : ((PostBroadcastParams) params).userIds) {
                    if (recipientUserId == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeLong(recipientUserId.longValue());
                    }
                }
            }
            // The array uses the same count-and-marker scheme, with each Boolean stored as an int;
            // the default five flags write 5, then 1,1 followed by four pairs of 1,0.
            if (((PostBroadcastParams) params).pageFlags == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(((PostBroadcastParams) params).pageFlags.length);
                for (Boolean pageFlag : ((PostBroadcastParams) params).pageFlags) {
                    if (pageFlag == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(pageFlag.booleanValue() ? 1 : 0);
                    }
                }
            }
            parcel.writeLong(((PostBroadcastParams) params).sendTime);
            parcel.writeString(((PostBroadcastParams) params).subject);
            parcel.writeString(((PostBroadcastParams) params).label);
            parcel.writeString(((PostBroadcastParams) params).postId);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public PostBroadcastParams getParcel() {
        return postBroadcastParams;
    }

    /**
     * An identity already in the map returns the existing instance instead of reading fields
     * again.
     */
    public static PostBroadcastParams read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved identity means that object is still being built, so returning it would
            // expose a half-filled instance; reading stops with an exception instead.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PostBroadcastParams) identityMap.get(identity);
        }
        // The slot is reserved and filled with the new instance before fields are read, so nested
        // references to it can be resolved.
        int reservation = identityMap.reserve();
        PostBroadcastParams params = new PostBroadcastParams();
        identityMap.put(reservation, params);
        params.sendReady = parcel.readInt() == 1;
        params.scheduledDate = (Date) parcel.readSerializable();
        params.message = parcel.readString();
        ArrayList tagIdList;
        int tagIdCount = parcel.readInt();
        if (tagIdCount < 0) {
            tagIdList = null;
        } else {
            tagIdList = new ArrayList(tagIdCount);
            for (int i = 0; i < tagIdCount; i++) {
                // Reads the marker first; only a non-negative marker is followed by a long,
                // matching the writer.
                tagIdList.add(parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong()));
            }
        }
        params.tagIds = tagIdList;
        params.priority = parcel.readString();
        params.replyAllowed = parcel.readInt() == 1;
        // This class's loader is passed so the Uri class can be resolved when unparcelling.
        params.attachmentUri = (Uri) parcel.readParcelable(BroadcastComposeHelper$PostBroadcastParams$$Parcelable.class.getClassLoader());
        params.userId = parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong());
        ArrayList divisionIdList;
        int divisionIdCount = parcel.readInt();
        if (divisionIdCount < 0) {
            divisionIdList = null;
        } else {
            divisionIdList = new ArrayList(divisionIdCount);
            for (int i = 0; i < divisionIdCount; i++) {
                divisionIdList.add(parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong()));
            }
        }
        params.divisionIds = divisionIdList;
        ArrayList groupIdList;
        int groupIdCount = parcel.readInt();
        if (groupIdCount < 0) {
            groupIdList = null;
        } else {
            groupIdList = new ArrayList(groupIdCount);
            for (int i = 0; i < groupIdCount; i++) {
                groupIdList.add(parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong()));
            }
        }
        params.groupIds = groupIdList;
        ArrayList userIdList;
        int userIdCount = parcel.readInt();
        if (userIdCount < 0) {
            userIdList = null;
        } else {
            userIdList = new ArrayList(userIdCount);
            for (int i = 0; i < userIdCount; i++) {
                userIdList.add(parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong()));
            }
        }
        params.userIds = userIdList;
        int pageFlagCount = parcel.readInt();
        // A negative count yields a null array and the loop does not run.
        Boolean[] pageFlagArray = pageFlagCount >= 0 ? new Boolean[pageFlagCount] : null;
        for (int i = 0; i < pageFlagCount; i++) {
            Boolean pageFlag = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
            pageFlagArray[i] = pageFlag;
        }
        params.pageFlags = pageFlagArray;
        params.sendTime = parcel.readLong();
        params.subject = parcel.readString();
        params.label = parcel.readString();
        params.postId = parcel.readString();
        // Maps the identity number from the stream to the finished object so later references to
        // that number resolve to it.
        identityMap.put(identity, params);
        return params;
    }

    /**
     * Android calls createFromParcel to rebuild the wrapper, using a fresh identity collection per
     * parcel.
     */
    public static final Parcelable.Creator<BroadcastComposeHelper$PostBroadcastParams$$Parcelable> CREATOR = new Parcelable.Creator<BroadcastComposeHelper$PostBroadcastParams$$Parcelable>() {
        @Override
        public BroadcastComposeHelper$PostBroadcastParams$$Parcelable createFromParcel(Parcel parcel) {
            return new BroadcastComposeHelper$PostBroadcastParams$$Parcelable(BroadcastComposeHelper$PostBroadcastParams$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public BroadcastComposeHelper$PostBroadcastParams$$Parcelable[] newArray(int size) {
            return new BroadcastComposeHelper$PostBroadcastParams$$Parcelable[size];
        }
    };
}
