/*
 * Holds community-wide settings as plain public fields, with two enum-valued settings kept as
 * strings and exposed through typed accessors. The getters turn the stored string into a
 * DsApiEnums.AllowOrRequireEnum, and the setters store the constant's toString form.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DsApiCommunityInfo {
    public Date currentTime;
    public String timeZoneIanaName;
    public String timeZoneOffset;

    public String primaryColor;
    public String logoUrl;
    public HashMap<String, DsApiImageInfo> mobileStyledLogoImage;
    public String communityName;
    public String translatedCommunityName;
    public String postGuidelineText;
    public String postSubmissionConfirmation;
    public String allowUsersToTagPosts;
    public String allowUsersToCategorizePosts;
    public boolean enableMessaging;
    public boolean enableMemberMessaging;
    public boolean enableWelcomeBanner;
    public String welcomeBannerMessage;
    public String welcomeBannerButtonText;
    public boolean enableShareByEmail;
    public boolean useCategoriesForContent;
    public boolean enableNativeMobileSharing;
    public ArrayList<DsApiLanguage> languages;
    public boolean showUserLanguageSelection;
    public DsApiPasswordComplexity passwordComplexity;
    public boolean enableSuggestedShareText;
    public boolean enableSuggestedShareTextForFacebook;
    public boolean enableDivisons;
    public boolean enableNewMemberInvitations;
    public String ssoLogoutUrl;
    public boolean showShareButtonOnSocialPosts;
    public String primaryStreamReferenceName;

    public DsApiCommunityInfo() {
    }

    public DsApiEnums.AllowOrRequireEnum getAllowUsersToCategorizePosts() {
        // valueOf throws for null and for any text that is not exactly a constant name, case
        // included. Both cases land in the catch and yield null.
        try {
            return DsApiEnums.AllowOrRequireEnum.valueOf(allowUsersToCategorizePosts);
        } catch (Exception ignored) {
            return null;
        }
    }

    public void setAllowUsersToCategorizePosts(DsApiEnums.AllowOrRequireEnum allowUsersToCategorizePosts) {
        // The argument must not be null, since toString is called on it. The getter can parse the
        // stored text back only if that toString output matches the constant's name.
        this.allowUsersToCategorizePosts = allowUsersToCategorizePosts.toString();
    }

    /**
     * Parses the same way as the categorize getter: null or unknown text gives null.
     */
    public DsApiEnums.AllowOrRequireEnum getAllowUsersToTagPosts() {
        try {
            return DsApiEnums.AllowOrRequireEnum.valueOf(allowUsersToTagPosts);
        } catch (Exception ignored) {
            return null;
        }
    }

    public void setAllowUsersToTagPosts(DsApiEnums.AllowOrRequireEnum allowUsersToTagPosts) {
        this.allowUsersToTagPosts = allowUsersToTagPosts.toString();
    }

}
