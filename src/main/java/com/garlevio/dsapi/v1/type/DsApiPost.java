/*
 * Holds one post as public fields that the parcel code reads and writes directly, and gives typed
 * access to seven string fields through enum getters and setters. Each getter returns null when
 * its string is null and also when valueOf rejects the string, so an unknown value never throws
 * out of a getter. Each setter stores the enum's toString result and throws NullPointerException
 * when passed null, so clearing one of these fields means assigning null to the string field
 * itself.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The field names and types must stay in step with DsApiPost$$Parcelable, which casts the Date and
 * ArrayList fields back from serialized values by these exact types.
 */
@SuppressWarnings({"SpellCheckingInspection", "WeakerAccess", "MismatchedQueryAndUpdateOfCollection", "CanBeFinal", "unused"})
public class DsApiPost {
	public DsApiPostStatistics statistics;
	public boolean broadcasted;
	public String classification;
	public ArrayList<DsApiPostShareDisclosure> shareDisclosures;
	public String content;
	public String cleanPermaLink;
	public String actions;
	public Date currentTime;
	public int sharePoints;
	public String description;
	public String mentions;
	public String rawContent;
	public String permaLink;
	public String title;
	public String tagLine;
	public boolean isPotentialDuplicate;
	public String provider;
	public boolean isLiveStream;
	public ArrayList<DsApiPostMedia> media;
	public String creatorComments;
	public boolean internalDiscussionsEnabled;
	public ArrayList<DsApiPostSocialComment> socialComments;
	public String liveStreamState;
	public Date createdDate;
	public ArrayList<DsApiDocumentInfo> documents;
	public String pageTemplateId;
	public String providerPostId;
	public Date eventEndDate;
	public String shortSuggestedShareText;
	public Date eventStartDate;
	public DsApiPostAuthor author;
	public String postId;
	public boolean userCommentable;
	public String largeImageAssetId;
	public boolean pinned;
	public Date startDate;
	// Kept as a raw string so a value outside ArticleTypeEnum still survives a round trip through
	// the parcel; getPostType only interprets it.
	public String postType;
	public ArrayList<DsApiPostTag> tags;
	public String status;
	public String location;
	public String language;
	public DsApiUserOverview creatorInfo;
	public ArrayList<String> shortSuggestedShareTextList;
	public String displayMode;
	public String pageTemplateName;
	public Date providerTimeStamp;
	public boolean isSharedByUser;
	public ArrayList<DsApiPostShareCommentRules> shareCommentRules;
	public ArrayList<DsApiCategoryOverview> categories;
	public ArrayList<DsApiPostLinkInfo> links;
	public boolean visible;
	public boolean isLikedByUser;
	public String approvalState;
	public String suggestedShareText;
	public boolean sharable;
	public ArrayList<DsApiPostCandidateImage> candidateImages;
	public boolean userEditable;
	public boolean isBookmarkedByUser;
	public Date modifiedDate;
	public String urlSlug;
	public DsApiPostUserShareInfo userShareInfo;
	public boolean isViewedByUser;
	public String postBylineType;
	public int clickPoints;
	public boolean isSocialPost;
	public boolean isCommentedByUser;
	public Date publishDate;
	public boolean userHidden;
	public boolean userShareable;
	public Date endDate;
	public String postSourceType;
	public boolean receivedPublishPoints;
	public DsApiSurveyWithAnswers survey;
	public boolean isDiscussionViewedByUser;
	public boolean shareWithImages;
	public ArrayList<String> suggestedShareTextList;
	public HashMap<String, String> properties;
	public ArrayList<DsApiDirectShare> directShares;
	public ArrayList<DsApiTargetOverview> targets;
	public boolean userLikeable;
	public HashMap<String, DsApiImageInfo> images;
	public ArrayList<DsApiImageInfo> imageGallery;
	public boolean shareImagesOnly;
	public long postSourceId;
	public long surveyId;
	public boolean isLikeable;

	// The parcel reader calls this no-arg constructor before filling fields; it leaves every list,
	// map and object null, every flag false and every number zero.
	public DsApiPost() {
	}

	public DsApiEnums.ArticleTypeEnum getPostType() {
		// valueOf needs the exact constant name with matching letter case, so a string that
		// differs only in case makes it throw, and the catch turns that into null.
		try {
			return this.postType == null ? null : DsApiEnums.ArticleTypeEnum.valueOf(this.postType);
		} catch (Exception e) {
			return null;
		}
	}

	public void setPostType(DsApiEnums.ArticleTypeEnum postType) {
		// Stores postType.toString(), so getPostType can read it back only when toString yields
		// the constant's name.
		this.postType = postType.toString();
	}

	public DsApiEnums.ApprovalStateEnum getApprovalState() {
		try {
			// Same pattern as getPostType: null or an unrecognised name gives null rather than an
			// exception.
			return this.approvalState == null ? null : DsApiEnums.ApprovalStateEnum.valueOf(this.approvalState);
		} catch (Exception e) {
			return null;
		}
	}

	public void setApprovalState(DsApiEnums.ApprovalStateEnum approvalState) {
		this.approvalState = approvalState.toString();
	}

	public DsApiEnums.ArticleBylineTypeEnum getPostBylineType() {
		try {
			return this.postBylineType == null ? null : DsApiEnums.ArticleBylineTypeEnum.valueOf(this.postBylineType);
		} catch (Exception e) {
			return null;
		}
	}

	public void setPostBylineType(DsApiEnums.ArticleBylineTypeEnum postBylineType) {
		this.postBylineType = postBylineType.toString();
	}

	public DsApiEnums.DisplayModeEnum getDisplayMode() {
		try {
			return this.displayMode == null ? null : DsApiEnums.DisplayModeEnum.valueOf(this.displayMode);
		} catch (Exception e) {
			return null;
		}
	}

	public void setDisplayMode(DsApiEnums.DisplayModeEnum displayMode) {
		this.displayMode = displayMode.toString();
	}

	public DsApiEnums.StatusEnum getStatus() {
		try {
			return this.status == null ? null : DsApiEnums.StatusEnum.valueOf(this.status);
		} catch (Exception e) {
			return null;
		}
	}

	public void setStatus(DsApiEnums.StatusEnum status) {
		this.status = status.toString();
	}

	public DsApiEnums.ArticleSourceTypeEnum getPostSourceType() {
		try {
			// postSourceType follows the same rule: a null string or one that matches no
			// ArticleSourceTypeEnum name gives null.
			return this.postSourceType == null ? null : DsApiEnums.ArticleSourceTypeEnum.valueOf(this.postSourceType);
		} catch (Exception e) {
			return null;
		}
	}

	public void setPostSourceType(DsApiEnums.ArticleSourceTypeEnum postSourceType) {
		this.postSourceType = postSourceType.toString();
	}

	public DsApiEnums.LiveStreamStateEnum getLiveStreamState() {
		try {
			return this.liveStreamState == null ? null : DsApiEnums.LiveStreamStateEnum.valueOf(this.liveStreamState);
		} catch (Exception e) {
			return null;
		}
	}

	public void setLiveStreamState(DsApiEnums.LiveStreamStateEnum liveStreamState) {
		this.liveStreamState = liveStreamState.toString();
	}
}
