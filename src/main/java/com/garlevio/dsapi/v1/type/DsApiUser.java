package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * API Object
 */
public class DsApiUser
{
	public DsApiUserPrivileges privileges;
	public boolean hasPassword;
	public boolean canBroadcast;
	public boolean canSharePosts;
	public ArrayList<DsApiDivision> divisions;
	public Date lastActivityDate;
	public DsApiUserPermissions permissions;
	public long id;
	public String organizationName;
	public boolean profileCompleted;
	public String timeZone;
	public boolean mustChangePassword;
	public String handle;
	public String apiInfo;
	public boolean canSubmitPosts;
	public HashMap<String, DsApiUserTag> tags;
	public String firstName;
	public DsApiPhoneNumber phoneNumber;
	public ArrayList<DsApiUserChannel> channels;
	public DsApiUserDefaults defaults;
	public DsApiUserScheduleSettings scheduleSettings;
	public long redeemedPoints;
	public boolean canCommentPosts;
	public boolean canLikePosts;
	public Date modifiedDate;
	public String selectedTimeZone;
	public ArrayList<String> profileUrls;
	public String status;
	public Date birthday;
	public String lastName;
	public String gender;
	public String displayName;
	public HashMap<String, DsApiImageInfo> profilePictureImages;
	public ArrayList<DsApiUserAffiliation> affiliations;
	public String title;
	public ArrayList<DsApiTargetOverview> targets;
	public boolean isEmailVerified;
	public String aboutMe;
	public boolean isPublic;
	public DsApiUserTheme theme;
	public int followerCount;
	public String email;
	public long pointBalance;
	public DsApiUserAddress address;
	public ArrayList<String> languages;
	public ArrayList<DsApiWhitelistIdentifiers> identifiers;
	public String fullName;
	public String userName;
	public long unredeemedPoints;
	public HashMap<String, DsApiUserBadge> badges;
	public String externalApiUserId;
	public Date createdDate;
	public boolean postsRequireApproval;
	public long managerUserId;
	public boolean welcomeBannerDismissed;
	public boolean isSso;
	public String location;
	public boolean isAccountVerified;
	public ArrayList<String> securityGroups;
	public String displayNameFormat;
	public double age;
	public String primaryLanguage;
	public DsApiPostStatistics statistics;

	/**
	 * DsApiUser$$Parcelable.read builds users through this no-arg constructor and then sets each
	 * field directly.
	 */
	public DsApiUser()
	{
		// Used for Parceler serialization
	}

	/**
	 * This is a *null-safe* method of retrieving the DsApiEnums.UserDisplayNameEnum
	 * enumerated value of the displayNameFormat string.
	 *
	 * @return DsApiEnums.UserDisplayNameEnum enumerated value of the displayNameFormat string.
	 */
	@SuppressWarnings("unused")
	public DsApiEnums.UserDisplayNameEnum getDisplayNameFormat()
	{
		// valueOf throws NullPointerException when displayNameFormat is null and
		// IllegalArgumentException when it names no constant. Both land in the catch and give
		// null.
		try
		{
			return DsApiEnums.UserDisplayNameEnum.valueOf(displayNameFormat);
		}
		catch (Exception x)
		{
			return null;
		}
	}

	/**
	 * Set the enumerated value of the display name format.
	 *
	 * @param value The display name format
	 */
	@SuppressWarnings("unused")
	public void setDisplayNameFormat(DsApiEnums.UserDisplayNameEnum value)
	{
		// value must not be null, because toString is called on it. Only the string form is kept,
		// so getDisplayNameFormat returns a constant again only if valueOf accepts that string.
		displayNameFormat = value.toString();
	}

	/**
	 * This is a *null-safe* method of retrieving the DsApiEnums.UserStatusEnum
	 * enumerated value of the status string.
	 *
	 * @return DsApiEnums.UserStatusEnum enumerated value of the status string.
	 */
	@SuppressWarnings("unused")
	public DsApiEnums.UserStatusEnum getStatus()
	{
		// As in getDisplayNameFormat, a null or unknown status string yields null rather than an
		// exception.
		try
		{
			return DsApiEnums.UserStatusEnum.valueOf(status);
		}
		catch (Exception x)
		{
			return null;
		}
	}

	/**
	 * Set the enumerated value of the user status.
	 *
	 * @param value The status of the user.
	 */
	@SuppressWarnings("unused")
	public void setStatus(DsApiEnums.UserStatusEnum value)
	{
		// value must not be null; a null value throws before status changes.
		status = value.toString();
	}

	/**
	 * This is a *null-safe* method of retrieving the DsApiEnums.GenderEnum
	 * enumerated value of the gender string.
	 *
	 * @return DsApiEnums.GenderEnum enumerated value of the gender string.
	 */
	@SuppressWarnings("unused")
	public DsApiEnums.GenderEnum getGender()
	{
		// A null or unknown gender string returns null.
		try
		{
			return DsApiEnums.GenderEnum.valueOf(gender);
		}
		catch (Exception x)
		{
			return null;
		}
	}

	/**
	 * Set the enumerated value of the user gender.
	 *
	 * @param value The gender of the user.
	 */
	@SuppressWarnings("unused")
	public void setGender(DsApiEnums.GenderEnum value)
	{
		// value must not be null; a null value throws before gender changes.
		gender = value.toString();
	}
}
