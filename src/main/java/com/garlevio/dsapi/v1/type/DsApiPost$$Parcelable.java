/*
 * Converts a DsApiPost to and from an Android Parcel for the Parceler library. The wrapper holds
 * one post: writeToParcel hands it to the static write, and CREATOR rebuilds it through the static
 * read. write and read visit the same fields in the same fixed order, and the parcel carries no
 * field tags, so any change to one must be mirrored in the other or every later value is read from
 * the wrong position. Both pass one IdentityCollection down to the nested writers and readers, so
 * an object met again in the same pass travels as its id alone. Booleans travel as the ints 1 or
 * 0, and lists and maps as a count where -1 means null.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

/**
 * Implements Parcelable so Android can carry it, for example in a Bundle or an Intent, and
 * ParcelWrapper so Parceler can hand back the wrapped post through getParcel.
 */
public class DsApiPost$$Parcelable
    implements Parcelable, ParcelWrapper<com.garlevio.dsapi.v1.type.DsApiPost>
{

  /**
   * The one post this wrapper carries, set by the constructor and returned unchanged by getParcel.
   */
  private com.garlevio.dsapi.v1.type.DsApiPost post$$0;

  /**
   * Keeps the given reference as it is, so the values written are whatever the post holds at the
   * moment writeToParcel runs.
   */
  public DsApiPost$$Parcelable(com.garlevio.dsapi.v1.type.DsApiPost
      post$$2) {
    post$$0 = post$$2;
  }

  @Override
  public int describeContents() {
    // Zero says the parcel holds no file descriptors, which matches what write emits: primitives,
    // strings and serializable values.
    return 0;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    // Each top-level write starts a fresh IdentityCollection, so ids mean something only within
    // this one parcel pass, matching the fresh collection that CREATOR gives read.
    write(post$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Writes one post at the parcel's current position; a caller that embeds a post in a larger
   * object passes its own identityMap so that identity is tracked across the whole graph.
   */
  public static void write(com.garlevio.dsapi.v1.type.DsApiPost post$$1,
      android.os.Parcel parcel$$1, int flags$$0,
      IdentityCollection identityMap$$0) {
    // getKey gives -1 for an instance not yet written in this pass; any other value is the id
    // handed out when it was first written.
    int identity$$0 = identityMap$$0.getKey(post$$1);
    if (identity$$0 != -1) {
      // A repeat occurrence is written as its id alone and nothing else, which stops a cycle from
      // recursing forever and lets read return the instance it already built.
      parcel$$1.writeInt(identity$$0);
    } else
        {
      // The id is recorded before any field is written, so if a nested writer reaches this same
      // post again, it finds the post in the map and writes only its id.
      identity$$0 = identityMap$$0.put(post$$1);
      parcel$$1.writeInt(identity$$0);
      // From here every field follows in a fixed order that read mirrors step for step; each
      // boolean becomes 1 for true and 0 for false.
      parcel$$1.writeInt(post$$1.shareImagesOnly==true?1:0);
      parcel$$1.writeString(post$$1.postBylineType);
      // Each list is a count followed by its elements. Null is marked by -1 so read can tell it
      // from an empty list, which writes 0 and nothing after it; a gallery of two images writes 2
      // and then two image records.
      if (post$$1.imageGallery == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(post$$1.imageGallery.size());
        for (com.garlevio.dsapi.v1.type.DsApiImageInfo imageInfo$$0 : post$$1.imageGallery) {
          // Each element goes through its type's own writer, which receives the same flags and
          // identityMap.
          com.garlevio.dsapi.v1.type.DsApiImageInfo$$Parcelable.write(imageInfo$$0, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      parcel$$1.writeLong(post$$1.surveyId);
      parcel$$1.writeInt(post$$1.isLiveStream ? 1 : 0);
      parcel$$1.writeLong(post$$1.postSourceId);
      // Date and several ArrayList fields go through writeSerializable, which uses Java
      // serialization, accepts null and does not consult identityMap, so these values come back as
      // separate copies.
      parcel$$1.writeSerializable(post$$1.endDate);
      parcel$$1.writeSerializable(post$$1.documents);
      parcel$$1.writeString(post$$1.tagLine);
      parcel$$1.writeSerializable(post$$1.publishDate);
      parcel$$1.writeInt(post$$1.isSharedByUser ? 1 : 0);
      parcel$$1.writeInt(post$$1.sharable ? 1 : 0);
      parcel$$1.writeInt(post$$1.broadcasted ? 1 : 0);
      parcel$$1.writeString(post$$1.language);
      parcel$$1.writeString(post$$1.rawContent);
      parcel$$1.writeInt(post$$1.clickPoints);
      parcel$$1.writeSerializable(post$$1.socialComments);
      if (post$$1.links == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(post$$1.links.size());
        for (com.garlevio.dsapi.v1.type.DsApiPostLinkInfo postLinkInfo$$0 : post$$1.links) {
          com.garlevio.dsapi.v1.type.DsApiPostLinkInfo$$Parcelable.write(postLinkInfo$$0, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      // Single nested objects are handed straight to their writer, with no count or null marker
      // written here.
      com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo$$Parcelable.write(post$$1.userShareInfo, parcel$$1, flags$$0, identityMap$$0);
      parcel$$1.writeString(post$$1.liveStreamState);
      if (post$$1.images == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(post$$1.images.size());
        // A map is its entry count followed by a key string and an image record for each entry, in
        // the map's own iteration order.
        for (java.util.Map.Entry<java.lang.String, com.garlevio.dsapi.v1.type.DsApiImageInfo> entry$$0: post$$1.images.entrySet()) {
          parcel$$1.writeString(entry$$0.getKey());
          com.garlevio.dsapi.v1.type.DsApiImageInfo$$Parcelable.write(entry$$0.getValue(), parcel$$1, flags$$0, identityMap$$0);
        }
      }
      parcel$$1.writeInt(post$$1.visible ? 1 : 0);
      parcel$$1.writeInt(post$$1.isLikedByUser ? 1 : 0);
      parcel$$1.writeInt(post$$1.userLikeable ? 1 : 0);
      com.garlevio.dsapi.v1.type.DsApiPostAuthor$$Parcelable.write(post$$1.author, parcel$$1, flags$$0, identityMap$$0);
      parcel$$1.writeSerializable(post$$1.providerTimeStamp);
      parcel$$1.writeString(post$$1.largeImageAssetId);
      parcel$$1.writeString(post$$1.pageTemplateName);
      parcel$$1.writeInt(post$$1.userHidden ? 1 : 0);
      parcel$$1.writeString(post$$1.postId);
      parcel$$1.writeString(post$$1.classification);
      parcel$$1.writeString(post$$1.displayMode);
      if (post$$1.shareDisclosures == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(post$$1.shareDisclosures.size());
        for (com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure postShareDisclosure$$0 : post$$1.shareDisclosures) {
          com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure$$Parcelable.write(postShareDisclosure$$0, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      if (post$$1.tags == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(post$$1.tags.size());
        for (com.garlevio.dsapi.v1.type.DsApiPostTag postTag$$0 : post$$1.tags) {
          com.garlevio.dsapi.v1.type.DsApiPostTag$$Parcelable.write(postTag$$0, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      parcel$$1.writeInt(post$$1.isCommentedByUser ? 1 : 0);
      parcel$$1.writeInt(post$$1.receivedPublishPoints ? 1 : 0);
      parcel$$1.writeSerializable(post$$1.currentTime);
      parcel$$1.writeString(post$$1.mentions);
      parcel$$1.writeSerializable(post$$1.modifiedDate);
      com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers$$Parcelable.write(post$$1.survey, parcel$$1, flags$$0, identityMap$$0);
      parcel$$1.writeString(post$$1.actions);
      parcel$$1.writeSerializable(post$$1.startDate);
      parcel$$1.writeSerializable(post$$1.eventStartDate);
      parcel$$1.writeString(post$$1.status);
      parcel$$1.writeInt(post$$1.pinned ? 1 : 0);
      parcel$$1.writeInt(post$$1.isSocialPost ? 1 : 0);
      parcel$$1.writeString(post$$1.creatorComments);
      parcel$$1.writeString(post$$1.permaLink);
      parcel$$1.writeInt(post$$1.isLikeable ? 1 : 0);
      parcel$$1.writeString(post$$1.suggestedShareText);
      if (post$$1.candidateImages == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(post$$1.candidateImages.size());
        for (com.garlevio.dsapi.v1.type.DsApiPostCandidateImage postCandidateImage$$0 : post$$1.candidateImages) {
          com.garlevio.dsapi.v1.type.DsApiPostCandidateImage$$Parcelable.write(postCandidateImage$$0, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      parcel$$1.writeInt(post$$1.isPotentialDuplicate ? 1 : 0);
      parcel$$1.writeString(post$$1.description);
      parcel$$1.writeString(post$$1.pageTemplateId);
      if (post$$1.media == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(post$$1.media.size());
        for (com.garlevio.dsapi.v1.type.DsApiPostMedia postMedia$$0 : post$$1.media) {
          com.garlevio.dsapi.v1.type.DsApiPostMedia$$Parcelable.write(postMedia$$0, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      parcel$$1.writeString(post$$1.title);
      if (post$$1.shortSuggestedShareTextList == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(post$$1.shortSuggestedShareTextList.size());
        // String lists write each element directly with writeString and involve no identity
        // tracking.
        for (java.lang.String string$$0 : post$$1.shortSuggestedShareTextList) {
          parcel$$1.writeString(string$$0);
        }
      }
      // targets, categories and directShares are whole lists passed through Java serialization
      // rather than counted element by element like the lists above.
      parcel$$1.writeSerializable(post$$1.targets);
      parcel$$1.writeString(post$$1.content);
      parcel$$1.writeInt(post$$1.sharePoints);
      parcel$$1.writeInt(post$$1.isDiscussionViewedByUser ? 1 : 0);
      parcel$$1.writeString(post$$1.cleanPermaLink);
      if (post$$1.suggestedShareTextList == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(post$$1.suggestedShareTextList.size());
        for (java.lang.String string$$1 : post$$1.suggestedShareTextList) {
          parcel$$1.writeString(string$$1);
        }
      }
      parcel$$1.writeString(post$$1.provider);
      parcel$$1.writeSerializable(post$$1.categories);
      parcel$$1.writeString(post$$1.urlSlug);
      parcel$$1.writeInt(post$$1.shareWithImages ? 1 : 0);
      parcel$$1.writeInt(post$$1.isBookmarkedByUser ? 1 : 0);
      parcel$$1.writeSerializable(post$$1.eventEndDate);
      parcel$$1.writeString(post$$1.shortSuggestedShareText);
      parcel$$1.writeInt(post$$1.userShareable ? 1 : 0);
      parcel$$1.writeString(post$$1.postType);
      com.garlevio.dsapi.v1.type.DsApiUserOverview$$Parcelable.write(post$$1.creatorInfo, parcel$$1, flags$$0, identityMap$$0);
      parcel$$1.writeInt(post$$1.internalDiscussionsEnabled ? 1 : 0);
      parcel$$1.writeString(post$$1.approvalState);
      parcel$$1.writeInt(post$$1.userCommentable ? 1 : 0);
      parcel$$1.writeSerializable(post$$1.directShares);
      parcel$$1.writeString(post$$1.postSourceType);
      parcel$$1.writeInt(post$$1.userEditable ? 1 : 0);
      parcel$$1.writeSerializable(post$$1.createdDate);
      parcel$$1.writeString(post$$1.providerPostId);
      parcel$$1.writeString(post$$1.location);
      if (post$$1.shareCommentRules == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(post$$1.shareCommentRules.size());
        for (com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules postShareCommentRules$$0 : post$$1.shareCommentRules) {
          com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules$$Parcelable.write(postShareCommentRules$$0, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      if (post$$1.properties == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(post$$1.properties.size());
        // Each properties entry is two plain strings, the key then the value.
        for (java.util.Map.Entry<java.lang.String, java.lang.String> entry$$1: post$$1.properties.entrySet()) {
          parcel$$1.writeString(entry$$1.getKey());
          parcel$$1.writeString(entry$$1.getValue());
        }
      }
      parcel$$1.writeInt(post$$1.isViewedByUser ? 1 : 0);
      // statistics is the last field written, so read must also end with it.
      com.garlevio.dsapi.v1.type.DsApiPostStatistics$$Parcelable.write(post$$1.statistics, parcel$$1, flags$$0, identityMap$$0);
    }
  }

  @Override
  public com.garlevio.dsapi.v1.type.DsApiPost getParcel() {
    // Returns the wrapped instance itself, whether it came from the constructor or from read
    // inside CREATOR.
    return post$$0;
  }

  /**
   * Android uses CREATOR to rebuild a wrapper from a parcel produced by writeToParcel.
   */
  public static final Parcelable.Creator<DsApiPost$$Parcelable> CREATOR = new Parcelable.Creator<DsApiPost$$Parcelable>() {
    @Override
    public DsApiPost$$Parcelable createFromParcel(android.os.Parcel parcel$$4) {
      // The fresh IdentityCollection here pairs with the one writeToParcel creates, so the ids
      // read line up with the ids written.
      return new DsApiPost$$Parcelable(read(parcel$$4, new IdentityCollection()));
    }

    @Override
    public DsApiPost$$Parcelable[] newArray(int size) {
      // Returns an array of nulls of the requested size, as the Creator contract asks.
      return new DsApiPost$$Parcelable[size];
    }
  };

  /**
   * Reads one post from the parcel's current position, consuming what write produced for it. If
   * the post's id was already seen in this pass, it returns the instance built earlier.
   */
  public static com.garlevio.dsapi.v1.type.DsApiPost read(android.os.Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$5.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // An id seen while its object is still being built cannot be returned as a finished
      // instance, so reading stops with ParcelerRuntimeException.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      // A known id whose object is finished returns that same object, so two references to one
      // post come back as one shared instance.
      return (com.garlevio.dsapi.v1.type.DsApiPost) identityMap$$1.get(identity$$1);
    }
    // A key is reserved for the new object before any nested read can take one.
    int key$$0 = identityMap$$1.reserve();
    // The no-arg constructor gives a blank post, whose public fields are then assigned directly.
    com.garlevio.dsapi.v1.type.DsApiPost post$$3 = new com.garlevio.dsapi.v1.type.DsApiPost();
    // The bare instance is stored under the reserved key before the nested reads, so a nested
    // record that points back at this post can resolve to this same object.
    identityMap$$1.put(key$$0, post$$3);
    // A boolean is true only when the int is exactly 1; any other value reads as false.
    post$$3.shareImagesOnly = parcel$$5.readInt()==1;
    post$$3.postBylineType = parcel$$5.readString();
    int int$$0 = parcel$$5.readInt();
    java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiImageInfo> list$$0;
    // Any negative count, not only -1, gives null, and a count of 0 gives an empty list.
    if (int$$0 < 0) {
      list$$0 = null;
    } else {
      // The list is sized to the count, so a count of 3 reads exactly three image records, in the
      // order they were written.
      list$$0 = new java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiImageInfo>(int$$0);
      for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
        com.garlevio.dsapi.v1.type.DsApiImageInfo dsApiImageInfo$$0 = com.garlevio.dsapi.v1.type.DsApiImageInfo$$Parcelable.read(parcel$$5, identityMap$$1);
        list$$0.add(dsApiImageInfo$$0);
      }
    }
    post$$3.imageGallery = list$$0;
    post$$3.surveyId = parcel$$5.readLong();
    post$$3.isLiveStream = parcel$$5.readInt()==1;
    post$$3.postSourceId = parcel$$5.readLong();
    // The cast expects a Date or null, which is what write stored in this position; any other type
    // would throw ClassCastException.
    post$$3.endDate = (java.util.Date) parcel$$5.readSerializable();
    // The generic cast is unchecked: only the ArrayList type is verified here, and the element
    // type is checked only when elements are later used.
    post$$3.documents = (java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiDocumentInfo>) parcel$$5.readSerializable();
    post$$3.tagLine = parcel$$5.readString();
    post$$3.publishDate = (java.util.Date) parcel$$5.readSerializable();
    post$$3.isSharedByUser = parcel$$5.readInt()==1;
    post$$3.sharable = parcel$$5.readInt()==1;
    post$$3.broadcasted = parcel$$5.readInt()==1;
    post$$3.language = parcel$$5.readString();
    post$$3.rawContent = parcel$$5.readString();
    post$$3.clickPoints = parcel$$5.readInt();
    post$$3.socialComments = (java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiPostSocialComment>) parcel$$5.readSerializable();
    int int$$1 = parcel$$5.readInt();
    java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiPostLinkInfo> list$$1;
    if (int$$1 < 0) {
      list$$1 = null;
    } else {
      list$$1 = new java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiPostLinkInfo>(int$$1);
      for (int int$$2 = 0; int$$2 < int$$1; int$$2++) {
        com.garlevio.dsapi.v1.type.DsApiPostLinkInfo dsApiPostLinkInfo$$0 = com.garlevio.dsapi.v1.type.DsApiPostLinkInfo$$Parcelable.read(parcel$$5, identityMap$$1);
        list$$1.add(dsApiPostLinkInfo$$0);
      }
    }
    post$$3.links = list$$1;
    // Single nested objects are read by their own readers with the same identityMap, in the same
    // position write used.
    post$$3.userShareInfo = com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo$$Parcelable.read(parcel$$5, identityMap$$1);
    post$$3.liveStreamState = parcel$$5.readString();
    int int$$2 = parcel$$5.readInt();
    java.util.HashMap<java.lang.String, com.garlevio.dsapi.v1.type.DsApiImageInfo> map$$0;
    if (int$$2 < 0) {
      map$$0 = null;
    } else {
      // The map is sized from the entry count through MapsUtil.initialHashMapCapacity. A negative count yields
      // null, as it does for lists.
      map$$0 = new java.util.HashMap<java.lang.String, com.garlevio.dsapi.v1.type.DsApiImageInfo>(org.parceler.MapsUtil.initialHashMapCapacity(int$$2));
      for (int int$$3 = 0; int$$3 < int$$2; int$$3++) {
          // Each entry is read as a key string and then an image record, the same order write used
          // for the pair.
          java.lang.String key$$1 = parcel$$5.readString();
          com.garlevio.dsapi.v1.type.DsApiImageInfo dsApiImageInfo$$1 = com.garlevio.dsapi.v1.type.DsApiImageInfo$$Parcelable.read(parcel$$5, identityMap$$1);
          map$$0.put(key$$1, dsApiImageInfo$$1);
      }
    }
    post$$3.images = map$$0;
    post$$3.visible = parcel$$5.readInt()==1;
    post$$3.isLikedByUser = parcel$$5.readInt()==1;
    post$$3.userLikeable = parcel$$5.readInt()==1;
    post$$3.author = com.garlevio.dsapi.v1.type.DsApiPostAuthor$$Parcelable.read(parcel$$5, identityMap$$1);
    post$$3.providerTimeStamp = (java.util.Date) parcel$$5.readSerializable();
    post$$3.largeImageAssetId = parcel$$5.readString();
    post$$3.pageTemplateName = parcel$$5.readString();
    post$$3.userHidden = parcel$$5.readInt()==1;
    post$$3.postId = parcel$$5.readString();
    post$$3.classification = parcel$$5.readString();
    post$$3.displayMode = parcel$$5.readString();
    int int$$3 = parcel$$5.readInt();
    java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure> list$$2;
    if (int$$3 < 0) {
      list$$2 = null;
    } else {
      list$$2 = new java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure>(int$$3);
      for (int int$$4 = 0; int$$4 < int$$3; int$$4++) {
        com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure dsApiPostShareDisclosure$$0 = com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure$$Parcelable.read(parcel$$5, identityMap$$1);
        list$$2.add(dsApiPostShareDisclosure$$0);
      }
    }
    post$$3.shareDisclosures = list$$2;
    int int$$4 = parcel$$5.readInt();
    java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiPostTag> list$$3;
    if (int$$4 < 0) {
      list$$3 = null;
    } else {
      list$$3 = new java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiPostTag>(int$$4);
      for (int int$$5 = 0; int$$5 < int$$4; int$$5++) {
        com.garlevio.dsapi.v1.type.DsApiPostTag dsApiPostTag$$0 = com.garlevio.dsapi.v1.type.DsApiPostTag$$Parcelable.read(parcel$$5, identityMap$$1);
        list$$3.add(dsApiPostTag$$0);
      }
    }
    post$$3.tags = list$$3;
    post$$3.isCommentedByUser = parcel$$5.readInt()==1;
    post$$3.receivedPublishPoints = parcel$$5.readInt()==1;
    post$$3.currentTime = (java.util.Date) parcel$$5.readSerializable();
    post$$3.mentions = parcel$$5.readString();
    post$$3.modifiedDate = (java.util.Date) parcel$$5.readSerializable();
    post$$3.survey = com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers$$Parcelable.read(parcel$$5, identityMap$$1);
    post$$3.actions = parcel$$5.readString();
    post$$3.startDate = (java.util.Date) parcel$$5.readSerializable();
    post$$3.eventStartDate = (java.util.Date) parcel$$5.readSerializable();
    post$$3.status = parcel$$5.readString();
    post$$3.pinned = parcel$$5.readInt()==1;
    post$$3.isSocialPost = parcel$$5.readInt()==1;
    post$$3.creatorComments = parcel$$5.readString();
    post$$3.permaLink = parcel$$5.readString();
    post$$3.isLikeable = parcel$$5.readInt()==1;
    post$$3.suggestedShareText = parcel$$5.readString();
    int int$$6 = parcel$$5.readInt();
    java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiPostCandidateImage> list$$4;
    if (int$$6 < 0) {
      list$$4 = null;
    } else {
      list$$4 = new java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiPostCandidateImage>(int$$6);
      for (int int$$7 = 0; int$$7 < int$$6; int$$7++) {
        com.garlevio.dsapi.v1.type.DsApiPostCandidateImage dsApiPostCandidateImage$$0 = com.garlevio.dsapi.v1.type.DsApiPostCandidateImage$$Parcelable.read(parcel$$5, identityMap$$1);
        list$$4.add(dsApiPostCandidateImage$$0);
      }
    }
    post$$3.candidateImages = list$$4;
    post$$3.isPotentialDuplicate = parcel$$5.readInt()==1;
    post$$3.description = parcel$$5.readString();
    post$$3.pageTemplateId = parcel$$5.readString();
    int int$$7 = parcel$$5.readInt();
    java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiPostMedia> list$$5;
    if (int$$7 < 0) {
      list$$5 = null;
    } else {
      list$$5 = new java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiPostMedia>(int$$7);
      for (int int$$8 = 0; int$$8 < int$$7; int$$8++) {
        com.garlevio.dsapi.v1.type.DsApiPostMedia dsApiPostMedia$$0 = com.garlevio.dsapi.v1.type.DsApiPostMedia$$Parcelable.read(parcel$$5, identityMap$$1);
        list$$5.add(dsApiPostMedia$$0);
      }
    }
    post$$3.media = list$$5;
    post$$3.title = parcel$$5.readString();
    int int$$8 = parcel$$5.readInt();
    java.util.ArrayList<java.lang.String> list$$6;
    if (int$$8 < 0) {
      list$$6 = null;
    } else {
      list$$6 = new java.util.ArrayList<java.lang.String>(int$$8);
      for (int int$$9 = 0; int$$9 < int$$8; int$$9++) {
        java.lang.String string$$2 = parcel$$5.readString();
        list$$6.add(string$$2);
      }
    }
    post$$3.shortSuggestedShareTextList = list$$6;
    // Lists written through writeSerializable are read back whole, with no count read first.
    post$$3.targets = (java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiTargetOverview>) parcel$$5.readSerializable();
    post$$3.content = parcel$$5.readString();
    post$$3.sharePoints = parcel$$5.readInt();
    post$$3.isDiscussionViewedByUser = parcel$$5.readInt()==1;
    post$$3.cleanPermaLink = parcel$$5.readString();
    int int$$9 = parcel$$5.readInt();
    java.util.ArrayList<java.lang.String> list$$7;
    if (int$$9 < 0) {
      list$$7 = null;
    } else {
      list$$7 = new java.util.ArrayList<java.lang.String>(int$$9);
      for (int int$$10 = 0; int$$10 < int$$9; int$$10++) {
        java.lang.String string$$3 = parcel$$5.readString();
        list$$7.add(string$$3);
      }
    }
    post$$3.suggestedShareTextList = list$$7;
    post$$3.provider = parcel$$5.readString();
    post$$3.categories = (java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiCategoryOverview>) parcel$$5.readSerializable();
    post$$3.urlSlug = parcel$$5.readString();
    post$$3.shareWithImages = parcel$$5.readInt()==1;
    post$$3.isBookmarkedByUser = parcel$$5.readInt()==1;
    post$$3.eventEndDate = (java.util.Date) parcel$$5.readSerializable();
    post$$3.shortSuggestedShareText = parcel$$5.readString();
    post$$3.userShareable = parcel$$5.readInt()==1;
    post$$3.postType = parcel$$5.readString();
    post$$3.creatorInfo = com.garlevio.dsapi.v1.type.DsApiUserOverview$$Parcelable.read(parcel$$5, identityMap$$1);
    post$$3.internalDiscussionsEnabled = parcel$$5.readInt()==1;
    post$$3.approvalState = parcel$$5.readString();
    post$$3.userCommentable = parcel$$5.readInt()==1;
    post$$3.directShares = (java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiDirectShare>) parcel$$5.readSerializable();
    post$$3.postSourceType = parcel$$5.readString();
    post$$3.userEditable = parcel$$5.readInt()==1;
    post$$3.createdDate = (java.util.Date) parcel$$5.readSerializable();
    post$$3.providerPostId = parcel$$5.readString();
    post$$3.location = parcel$$5.readString();
    int int$$10 = parcel$$5.readInt();
    java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules> list$$8;
    if (int$$10 < 0) {
      list$$8 = null;
    } else {
      list$$8 = new java.util.ArrayList<com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules>(int$$10);
      for (int int$$11 = 0; int$$11 < int$$10; int$$11++) {
        com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules dsApiPostShareCommentRules$$0 = com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules$$Parcelable.read(parcel$$5, identityMap$$1);
        list$$8.add(dsApiPostShareCommentRules$$0);
      }
    }
    post$$3.shareCommentRules = list$$8;
    int int$$11 = parcel$$5.readInt();
    java.util.HashMap<java.lang.String, java.lang.String> map$$1;
    if (int$$11 < 0) {
      map$$1 = null;
    } else {
      map$$1 = new java.util.HashMap<java.lang.String, java.lang.String>(org.parceler.MapsUtil.initialHashMapCapacity(int$$11));
      for (int int$$12 = 0; int$$12 < int$$11; int$$12++) {
          java.lang.String key$$2 = parcel$$5.readString();
          java.lang.String string$$4 = parcel$$5.readString();
          map$$1.put(key$$2, string$$4);
      }
    }
    post$$3.properties = map$$1;
    post$$3.isViewedByUser = parcel$$5.readInt()==1;
    post$$3.statistics = com.garlevio.dsapi.v1.type.DsApiPostStatistics$$Parcelable.read(parcel$$5, identityMap$$1);
    // The finished post is recorded under the id read from the parcel, so any later occurrence of
    // that id in this pass returns it through the containsKey branch.
    identityMap$$1.put(identity$$1, post$$3);
    // By now the parcel position sits just past statistics, where the caller's next value begins.
    return post$$3;
  }
}
