/*
 * Copies a DsApiUser into an Android Parcel field by field and rebuilds it on the other side,
 * wrapping the user so it can be passed as a Parcelable. writeToParcel and CREATOR each start the
 * static write or read with a new IdentityCollection. That same collection is handed to every
 * nested type's write or read, so an object met twice in one parcel is written in full once and as
 * a bare int after that. read must consume values in exactly the order write produced them. Each
 * list and map is prefixed by its size, with -1 for null.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wrapper that lets a plain DsApiUser travel as a Parcelable; ParcelWrapper exposes the wrapped
 * user again through getParcel.
 */
public class DsApiUser$$Parcelable
        implements Parcelable, ParcelWrapper<DsApiUser> {
    /**
     * Set once by the constructor; writeToParcel serializes this reference and getParcel returns
     * it unchanged.
     */
    private DsApiUser user;
    /**
     * createFromParcel starts each top-level read with its own new IdentityCollection, as writeToParcel does for
     * writes.
     */
    public static final Parcelable.Creator<DsApiUser$$Parcelable> CREATOR = new Parcelable.Creator<DsApiUser$$Parcelable>() {

        public DsApiUser$$Parcelable createFromParcel(Parcel in) {
            return new DsApiUser$$Parcelable(DsApiUser$$Parcelable.read(in, new IdentityCollection()));
        }

        public DsApiUser$$Parcelable[] newArray(int size) {
            return new DsApiUser$$Parcelable[size];
        }
    };

    /**
     * Used by CREATOR with the user that read just rebuilt, and by callers that want to send an
     * existing user.
     */
    public DsApiUser$$Parcelable(DsApiUser user) {
        this.user = user;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write gets a fresh IdentityCollection. Nested objects share the one passed down through
        // write.
        write(user, parcel, flags, new IdentityCollection());
    }

    /**
     * The layout starts with one int. When identityMap.getKey gives anything but -1, that int is all
     * that is written for this user. Otherwise the int from identityMap.put is followed by every
     * field below. read branches on that same leading int.
     */
    public static void write(DsApiUser user, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means this user has not been written yet in the current top-level write.
        int identity = identityMap.getKey(user);
        if (identity != -1)
            parcel.writeInt(identity);
        else {
            // The user is registered before any nested write runs. A nested object that refers
            // back to this same user then finds it through getKey and writes only its int, instead
            // of recursing into the user again.
            parcel.writeInt(identityMap.put(user));
            DsApiUserPrivileges$$Parcelable.write(user.privileges, parcel, flags, identityMap);
            // Booleans travel as ints, 1 for true and 0 for false; read turns them back with a
            // comparison to 1.
            parcel.writeInt(user.hasPassword ? 1 : 0);
            parcel.writeInt(user.canBroadcast ? 1 : 0);
            parcel.writeInt(user.canSharePosts ? 1 : 0);
            // A null list is written as -1 and an empty one as 0, so read can tell them apart and
            // restore either one as it was.
            if (user.divisions == null)
                parcel.writeInt(-1);
            else {
                // For example, two divisions produce the int 2 followed by two complete division
                // blocks, each written by DsApiDivision$$Parcelable.write with the shared
                // identityMap.
                parcel.writeInt(user.divisions.size());
                Iterator divisionIterator = user.divisions.iterator();
                while (divisionIterator.hasNext()) {
                    DsApiDivision division = (DsApiDivision) divisionIterator.next();
                    DsApiDivision$$Parcelable.write(division, parcel, flags, identityMap);
                }
            }
            // Dates go through Java serialization rather than as a long, and read casts the result
            // back to Date.
            parcel.writeSerializable(user.lastActivityDate);
            DsApiUserPermissions$$Parcelable.write(user.permissions, parcel, flags, identityMap);
            // id is written as a long, so read must use readLong at the matching position, not
            // readInt.
            parcel.writeLong(user.id);
            parcel.writeString(user.organizationName);
            parcel.writeInt(user.profileCompleted ? 1 : 0);
            parcel.writeString(user.timeZone);
            parcel.writeInt(user.mustChangePassword ? 1 : 0);
            parcel.writeString(user.handle);
            parcel.writeString(user.apiInfo);
            parcel.writeInt(user.canSubmitPosts ? 1 : 0);
            if (user.tags == null)
                parcel.writeInt(-1);
            else {
                parcel.writeInt(user.tags.size());
                // Each map entry is written as its key string followed by the value's block. For
                // example, two tags give 2, key1, tag1, key2, tag2.
                Iterator tagIterator = user.tags.entrySet().iterator();
                while (tagIterator.hasNext()) {
                    Map.Entry tagEntry = (Map.Entry) tagIterator.next();
                    parcel.writeString((String) tagEntry.getKey());
                    DsApiUserTag$$Parcelable.write((DsApiUserTag) tagEntry.getValue(), parcel, flags, identityMap);
                }
            }
            parcel.writeString(user.firstName);
            DsApiPhoneNumber$$Parcelable.write(user.phoneNumber, parcel, flags, identityMap);
            if (user.channels == null)
                parcel.writeInt(-1);
            else {
                parcel.writeInt(user.channels.size());
                // Elements are written in the list's iteration order, and read appends them in
                // that same order, so the order of the list survives.
                Iterator channelIterator = user.channels.iterator();
                while (channelIterator.hasNext()) {
                    DsApiUserChannel channel = (DsApiUserChannel) channelIterator.next();
                    DsApiUserChannel$$Parcelable.write(channel, parcel, flags, identityMap);
                }
            }
            DsApiUserDefaults$$Parcelable.write(user.defaults, parcel, flags, identityMap);
            DsApiUserScheduleSettings$$Parcelable.write(user.scheduleSettings, parcel, flags, identityMap);
            parcel.writeLong(user.redeemedPoints);
            parcel.writeInt(user.canCommentPosts ? 1 : 0);
            parcel.writeInt(user.canLikePosts ? 1 : 0);
            parcel.writeSerializable(user.modifiedDate);
            parcel.writeString(user.selectedTimeZone);
            if (user.profileUrls == null)
                parcel.writeInt(-1);
            else {
                parcel.writeInt(user.profileUrls.size());
                // Plain string lists store each element with writeString after the size int, with
                // no identity int per element.
                Iterator profileUrlIterator = user.profileUrls.iterator();
                while (profileUrlIterator.hasNext()) {
                    String profileUrl = (String) profileUrlIterator.next();
                    parcel.writeString(profileUrl);
                }
            }
            parcel.writeString(user.status);
            parcel.writeSerializable(user.birthday);
            parcel.writeString(user.lastName);
            parcel.writeString(user.gender);
            parcel.writeString(user.displayName);
            if (user.profilePictureImages == null)
                parcel.writeInt(-1);
            else {
                parcel.writeInt(user.profilePictureImages.size());
                Iterator imageIterator = user.profilePictureImages.entrySet().iterator();
                while (imageIterator.hasNext()) {
                    Map.Entry imageEntry = (Map.Entry) imageIterator.next();
                    parcel.writeString((String) imageEntry.getKey());
                    DsApiImageInfo$$Parcelable.write((DsApiImageInfo) imageEntry.getValue(), parcel, flags, identityMap);
                }
            }
            if (user.affiliations == null)
                parcel.writeInt(-1);
            else {
                parcel.writeInt(user.affiliations.size());
                Iterator affiliationIterator = user.affiliations.iterator();
                while (affiliationIterator.hasNext()) {
                    DsApiUserAffiliation affiliation = (DsApiUserAffiliation) affiliationIterator.next();
                    DsApiUserAffiliation$$Parcelable.write(affiliation, parcel, flags, identityMap);
                }
            }
            parcel.writeString(user.title);
            // targets is written whole through writeSerializable rather than element by element,
            // so its elements must be Serializable for the write to succeed.
            parcel.writeSerializable(user.targets);
            parcel.writeInt(user.isEmailVerified ? 1 : 0);
            parcel.writeString(user.aboutMe);
            parcel.writeInt(user.isPublic ? 1 : 0);
            DsApiUserTheme$$Parcelable.write(user.theme, parcel, flags, identityMap);
            parcel.writeInt(user.followerCount);
            parcel.writeString(user.email);
            parcel.writeLong(user.pointBalance);
            DsApiUserAddress$$Parcelable.write(user.address, parcel, flags, identityMap);
            if (user.languages == null)
                parcel.writeInt(-1);
            else {
                parcel.writeInt(user.languages.size());
                Iterator languageIterator = user.languages.iterator();
                while (languageIterator.hasNext()) {
                    String language = (String) languageIterator.next();
                    parcel.writeString(language);
                }
            }
            // identifiers, like targets, is passed to writeSerializable as a single value.
            parcel.writeSerializable(user.identifiers);
            parcel.writeString(user.fullName);
            parcel.writeString(user.userName);
            parcel.writeLong(user.unredeemedPoints);
            if (user.badges == null)
                parcel.writeInt(-1);
            else {
                parcel.writeInt(user.badges.size());
                Iterator badgeIterator = user.badges.entrySet().iterator();
                while (badgeIterator.hasNext()) {
                    Map.Entry badgeEntry = (Map.Entry) badgeIterator.next();
                    parcel.writeString((String) badgeEntry.getKey());
                    DsApiUserBadge$$Parcelable.write((DsApiUserBadge) badgeEntry.getValue(), parcel, flags, identityMap);
                }
            }
            parcel.writeString(user.externalApiUserId);
            parcel.writeSerializable(user.createdDate);
            parcel.writeInt(user.postsRequireApproval ? 1 : 0);
            parcel.writeLong(user.managerUserId);
            parcel.writeInt(user.welcomeBannerDismissed ? 1 : 0);
            parcel.writeInt(user.isSso ? 1 : 0);
            parcel.writeString(user.location);
            parcel.writeInt(user.isAccountVerified ? 1 : 0);
            if (user.securityGroups == null)
                parcel.writeInt(-1);
            else {
                parcel.writeInt(user.securityGroups.size());
                Iterator securityGroupIterator = user.securityGroups.iterator();
                while (securityGroupIterator.hasNext()) {
                    String securityGroup = (String) securityGroupIterator.next();
                    parcel.writeString(securityGroup);
                }
            }
            parcel.writeString(user.displayNameFormat);
            // age is a double and takes readDouble on the other side.
            parcel.writeDouble(user.age);
            parcel.writeString(user.primaryLanguage);
            // statistics is the last value written for a new user. Anything added to the layout
            // must be added at the same place in both write and read.
            DsApiPostStatistics$$Parcelable.write(user.statistics, parcel, flags, identityMap);
        }
    }

    /**
     * Returns the wrapped user itself, without making a copy.
     */
    public DsApiUser getParcel() {
        return user;
    }

    /**
     * Returns 0, so no CONTENTS_FILE_DESCRIPTOR flag is reported for this parcelable.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Mirror of write. The leading int is read first. If identityMap.containsKey accepts it, no fields
     * follow for this user, and the object from identityMap.get is returned without reading further.
     */
    public static DsApiUser read(Parcel parcel, IdentityCollection identityMap) {
        // This int is either the key of a user already read from this parcel or the key written by
        // identityMap.put for a new user.
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is only reserved belongs to an object whose read has not yet finished.
            // Rather than return from get, the read throws ParcelerRuntimeException.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DsApiUser) identityMap.get(identity);
        }
        // The empty user is placed in identityMap under a fresh reservation before any field is
        // read, and nested reads run while it is there.
        int reservation = identityMap.reserve();
        DsApiUser user = new DsApiUser();
        identityMap.put(reservation, user);
        user.privileges = DsApiUserPrivileges$$Parcelable.read(parcel, identityMap);
        // Any int other than 1 reads as false, not only 0.
        user.hasPassword = parcel.readInt() == 1;
        user.canBroadcast = parcel.readInt() == 1;
        user.canSharePosts = parcel.readInt() == 1;
        int divisionCount = parcel.readInt();
        ArrayList<DsApiDivision> divisions;
        // Any negative count gives null, not only -1, while 0 gives an empty list.
        if (divisionCount < 0)
            divisions = null;
        else {
            // The list is sized from the count that was read, then filled by one nested read per
            // element.
            divisions = new ArrayList<>(divisionCount);
            for (int index = 0; index < divisionCount; ++index) {
                DsApiDivision division = DsApiDivision$$Parcelable.read(parcel, identityMap);
                divisions.add(division);
            }
        }
        user.divisions = divisions;
        user.lastActivityDate = ((Date) parcel.readSerializable());
        user.permissions = DsApiUserPermissions$$Parcelable.read(parcel, identityMap);
        user.id = parcel.readLong();
        user.organizationName = parcel.readString();
        user.profileCompleted = parcel.readInt() == 1;
        user.timeZone = parcel.readString();
        user.mustChangePassword = parcel.readInt() == 1;
        user.handle = parcel.readString();
        user.apiInfo = parcel.readString();
        user.canSubmitPosts = parcel.readInt() == 1;
        int tagCount = parcel.readInt();
        HashMap<String, DsApiUserTag> tags;
        if (tagCount < 0)
            tags = null;
        else {
            // The map's starting capacity comes from MapsUtil.initialHashMapCapacity for the
            // count. If a key appears twice in the parcel, put keeps the later value.
            tags = new HashMap<>(MapsUtil.initialHashMapCapacity(tagCount));
            for (int index = 0; index < tagCount; ++index) {
                // Each key string is read before its value block, matching the order in write.
                String key = parcel.readString();
                DsApiUserTag tag = DsApiUserTag$$Parcelable.read(parcel, identityMap);
                tags.put(key, tag);
            }
        }
        user.tags = tags;
        user.firstName = parcel.readString();
        user.phoneNumber = DsApiPhoneNumber$$Parcelable.read(parcel, identityMap);
        int channelCount = parcel.readInt();
        ArrayList<DsApiUserChannel> channels;
        if (channelCount < 0)
            channels = null;
        else {
            channels = new ArrayList<>(channelCount);
            for (int index = 0; index < channelCount; ++index) {
                DsApiUserChannel channel = DsApiUserChannel$$Parcelable.read(parcel, identityMap);
                channels.add(channel);
            }
        }
        user.channels = channels;
        user.defaults = DsApiUserDefaults$$Parcelable.read(parcel, identityMap);
        user.scheduleSettings = DsApiUserScheduleSettings$$Parcelable.read(parcel, identityMap);
        user.redeemedPoints = parcel.readLong();
        user.canCommentPosts = parcel.readInt() == 1;
        user.canLikePosts = parcel.readInt() == 1;
        user.modifiedDate = ((Date) parcel.readSerializable());
        user.selectedTimeZone = parcel.readString();
        int profileUrlCount = parcel.readInt();
        ArrayList<String> profileUrls;
        if (profileUrlCount < 0) {
            profileUrls = null;
        } else {
            profileUrls = new ArrayList<>(profileUrlCount);
            for (int index = 0; index < profileUrlCount; ++index) {
                // Plain strings are read back directly, with no identity int in front of them.
                String profileUrl = parcel.readString();
                profileUrls.add(profileUrl);
            }
        }
        user.profileUrls = profileUrls;
        user.status = parcel.readString();
        user.birthday = ((Date) parcel.readSerializable());
        user.lastName = parcel.readString();
        user.gender = parcel.readString();
        user.displayName = parcel.readString();
        int imageCount = parcel.readInt();
        HashMap<String, DsApiImageInfo> profilePictureImages;
        if (imageCount < 0)
            profilePictureImages = null;
        else {
            profilePictureImages = new HashMap<>(MapsUtil.initialHashMapCapacity(imageCount));
            for (int index = 0; index < imageCount; ++index) {
                String key = parcel.readString();
                DsApiImageInfo imageInfo = DsApiImageInfo$$Parcelable.read(parcel, identityMap);
                profilePictureImages.put(key, imageInfo);
            }
        }
        user.profilePictureImages = profilePictureImages;
        int affiliationCount = parcel.readInt();
        ArrayList<DsApiUserAffiliation> affiliations;
        if (affiliationCount < 0)
            affiliations = null;
        else {
            affiliations = new ArrayList<>(affiliationCount);
            for (int index = 0; index < affiliationCount; ++index) {
                DsApiUserAffiliation affiliation = DsApiUserAffiliation$$Parcelable.read(parcel, identityMap);
                affiliations.add(affiliation);
            }
        }
        user.affiliations = affiliations;
        user.title = parcel.readString();
        // The raw ArrayList cast does not check element types, so a wrong element type would
        // surface only when an element is used later.
        user.targets = ((ArrayList) parcel.readSerializable());
        user.isEmailVerified = parcel.readInt() == 1;
        user.aboutMe = parcel.readString();
        user.isPublic = parcel.readInt() == 1;
        user.theme = DsApiUserTheme$$Parcelable.read(parcel, identityMap);
        user.followerCount = parcel.readInt();
        user.email = parcel.readString();
        user.pointBalance = parcel.readLong();
        user.address = DsApiUserAddress$$Parcelable.read(parcel, identityMap);
        int languageCount = parcel.readInt();
        ArrayList<String> languages;
        if (languageCount < 0)
            languages = null;
        else {
            languages = new ArrayList<>(languageCount);
            for (int index = 0; index < languageCount; ++index) {
                String language = parcel.readString();
                languages.add(language);
            }
        }
        user.languages = languages;
        // identifiers is read back through the same raw ArrayList cast as targets.
        user.identifiers = ((ArrayList) parcel.readSerializable());
        user.fullName = parcel.readString();
        user.userName = parcel.readString();
        user.unredeemedPoints = parcel.readLong();
        int badgeCount = parcel.readInt();
        HashMap<String, DsApiUserBadge> badges;
        if (badgeCount < 0)
            badges = null;
        else {
            badges = new HashMap<>(MapsUtil.initialHashMapCapacity(badgeCount));
            for (int index = 0; index < badgeCount; ++index) {
                String key = parcel.readString();
                DsApiUserBadge badge = DsApiUserBadge$$Parcelable.read(parcel, identityMap);
                badges.put(key, badge);
            }
        }
        user.badges = badges;
        user.externalApiUserId = parcel.readString();
        user.createdDate = ((Date) parcel.readSerializable());
        user.postsRequireApproval = parcel.readInt() == 1;
        user.managerUserId = parcel.readLong();
        user.welcomeBannerDismissed = parcel.readInt() == 1;
        user.isSso = parcel.readInt() == 1;
        user.location = parcel.readString();
        user.isAccountVerified = parcel.readInt() == 1;
        int securityGroupCount = parcel.readInt();
        ArrayList<String> securityGroups;
        if (securityGroupCount < 0)
            securityGroups = null;
        else {
            securityGroups = new ArrayList<>(securityGroupCount);
            for (int index = 0; index < securityGroupCount; ++index) {
                String securityGroup = parcel.readString();
                securityGroups.add(securityGroup);
            }
        }
        user.securityGroups = securityGroups;
        user.displayNameFormat = parcel.readString();
        user.age = parcel.readDouble();
        user.primaryLanguage = parcel.readString();
        // This read must stay last to match the final write of statistics.
        user.statistics = DsApiPostStatistics$$Parcelable.read(parcel, identityMap);
        // Registering the user under the leading int lets any later occurrence of that int in the
        // same parcel return this instance through containsKey and get.
        identityMap.put(identity, user);
        return user;
    }
}
