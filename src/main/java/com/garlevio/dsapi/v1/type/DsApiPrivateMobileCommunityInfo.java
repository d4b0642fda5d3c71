/*
 * Carries a community's mobile configuration as public fields: feature switches, app download and
 * minimum-version settings, native sharing configs for several networks, and a layout. Five
 * settings are kept as raw strings and exposed through typed getters that parse them into
 * DsApiEnums constants. Each getter returns null when its string is unset or names no constant.
 * The matching setters store a constant's name and need a non-null argument.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class DsApiPrivateMobileCommunityInfo
{
	public DsApiPasswordComplexity passwordComplexity;
	public DsApiCoverImage coverImage;
	public String appDownloadsUrl;
	public String squareLogoUrl;
	public String mobileTintColor;
	public String mobileAccentColor;
	public int maxNumberOfScheduledShares;
	public String packageName;
	public boolean mobileAppsEnabled;
	public boolean ssoEnabled;
	public boolean enableSsoMixedMode;
	public boolean isMessagesEnabled;
	public boolean isMemberToMemberMessagesEnabled;
	public ArrayList<String> whitelistDomains;
	/**
	 * This is the raw name read back by getExternalAuthenticationBehavior. It must match an
	 * ExternalAuthenticationBehaviorEnum constant exactly, case included, or the getter returns
	 * null.
	 */
	public String externalAuthenticationBehavior;
	public boolean isMemberToMemberInvitesEnabled;
	public boolean isAccountVerificationRequired;
	public boolean isMemberProfilesEnabled;
	public boolean instagramSupportEnabled;
	public boolean isImageSubmissionEnabled;
	public boolean isEditProfileImageEnabled;
	public boolean isInviteContactsEnabled;
	public boolean isOrganizationalHierarchyEnabled;
	public String defaultInterfaceLanguage;
	/**
	 * This is the raw name parsed by getRegistrationPrivacyType, under the same exact-match rule
	 * as the other enum-backed strings.
	 */
	public String registrationPrivacyType;
	public String primaryArticleStreamReferenceName;
	public String iOSAppBelowMinimumVersionMessage;
	public String iOSAppDownloadUrl;
	public String iOSAppMinimumVersion;
	public String iOSAppUpdateMessageVersion;
	public String androidAppBelowMinimumVersionMessage;
	public String androidAppDownloadUrl;
	public String androidAppMinimumVersion;
	public String androidAppUpdateMessageVersion;
	public DsApiLinkedInNativeConfig linkedInNativeConfig;
	public DsApiTwitterNativeConfig twitterNativeConfig;
	public DsApiXingNativeConfig xingNativeConfig;
	public boolean isShowPostShareLinksEnabled;
	/**
	 * Only this level field is parsed into an enum, by getTermsAndConditionsLevel. The text and
	 * title fields beside it are free strings with no such parsing.
	 */
	public String termsAndConditionsLevel;
	public String termsAndConditionsText;
	public String termsAndConditionsTitle;
	public boolean allowAutoBroadcastOnUserImport;
	public boolean isAnonymousNewsFeedAccessAllowed;
	public boolean isUserDirectoryEnabled;
	public String aboutPageText;
	public boolean isUserGeoLocationEnabled;
	public String userGeoLocationRules;
	/**
	 * This is not a flag but the name of an EmailVisibilityEnum constant, read through
	 * getShowEmails.
	 */
	public String showEmails;
	public String reportPostEmail;
	public boolean isSsoCertificateAuthenticationEnabled;
	public boolean bypassConnectChannelsDuringSignup;
	public boolean isFacebookNativeSharingEnabled;
	public boolean isEnhancedSharingFlowEnabled;
	/**
	 * A long rather than an int, so it can hold values above Integer.MAX_VALUE (2,147,483,647).
	 */
	public long maximumVideoFileSize;
	public boolean isEventStreamingEnabled;
	public int liveStreamMaxLengthInSeconds;
	/**
	 * Holds a single constant name. getShareDialogVersions passes the whole string to valueOf, so
	 * a string holding several names joined by commas parses to null.
	 */
	public String shareDialogVersions;
	public boolean showShareButtonOnSocialPosts;
	public ArrayList<String> enabledProcessors;
	public boolean isFacebookMessengerEnabled;
	public String landingPageCategoryLabel;
	public boolean isBiometricAuthenticationEnabled;
	public boolean isUsePersistentAuthenticationEnabled;
	public boolean isEmailEnabledForUsernameUsers;
	public boolean isEmailEnabled;
	public boolean isSmsEnabled;
	public boolean uploadAddressBookContacts;
	public DsApiPrivateCommunityLayout layout;

	/**
	 * valueOf throws on a null or unknown name. Catching Exception turns both into a null result,
	 * so callers must check for null rather than catch an exception.
	 */
	public DsApiEnums.RegistrationPrivacyTypeEnum getRegistrationPrivacyType()
	{
		try
		{
			return DsApiEnums.RegistrationPrivacyTypeEnum.valueOf(registrationPrivacyType);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	/**
	 * Passing null throws NullPointerException from toString before the field is changed.
	 */
	public void setRegistrationPrivacyType(DsApiEnums.RegistrationPrivacyTypeEnum registrationPrivacyType)
	{
		this.registrationPrivacyType = registrationPrivacyType.toString();
	}

	public DsApiEnums.TermsAndConditionsLevelEnum getTermsAndConditionsLevel()
	{
		try
		{
			return DsApiEnums.TermsAndConditionsLevelEnum.valueOf(termsAndConditionsLevel);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	public void setTermsAndConditionsLevel(DsApiEnums.TermsAndConditionsLevelEnum termsAndConditionsLevel)
	{
		this.termsAndConditionsLevel = termsAndConditionsLevel.toString();
	}

	public DsApiEnums.ExternalAuthenticationBehaviorEnum getExternalAuthenticationBehavior()
	{
		try
		{
			return DsApiEnums.ExternalAuthenticationBehaviorEnum.valueOf(externalAuthenticationBehavior);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	public void setExternalAuthenticationBehavior(DsApiEnums.ExternalAuthenticationBehaviorEnum externalAuthenticationBehavior)
	{
		this.externalAuthenticationBehavior = externalAuthenticationBehavior.toString();
	}

	public DsApiEnums.EmailVisibilityEnum getShowEmails()
	{
		try
		{
			return DsApiEnums.EmailVisibilityEnum.valueOf(showEmails);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	public void setShowEmails(DsApiEnums.EmailVisibilityEnum showEmails)
	{
		this.showEmails = showEmails.toString();
	}

	public DsApiEnums.ShareDialogVersions getShareDialogVersions()
	{
		try
		{
			return DsApiEnums.ShareDialogVersions.valueOf(shareDialogVersions);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	public void setShareDialogVersions(DsApiEnums.ShareDialogVersions shareDialogVersions)
	{
		this.shareDialogVersions = shareDialogVersions.toString();
	}
}
