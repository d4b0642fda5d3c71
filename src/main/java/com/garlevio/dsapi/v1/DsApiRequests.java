/*
 * Turns typed Java arguments into DS API calls. Each public method picks a response class, an HTTP
 * verb and a path, packs its arguments with query() for GET and DELETE or with body() for POST and
 * PUT, and hands them to send(), or to sendBytes() for raw uploads. Both of those go through
 * execute(), which builds a fresh DsApiNetworkDefault against the session's current base URL and
 * returns its DsApiResponse unchanged. The class keeps no state of its own; the only shared state
 * it reads is the DsApiSession singleton. Several public methods only delegate to another method
 * that issues the same request, and ids are concatenated straight into paths.
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiAnswers;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfoList;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipientList;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiContinuableUserOverview;
import com.garlevio.dsapi.v1.type.DsApiConversation;
import com.garlevio.dsapi.v1.type.DsApiConversationMessage;
import com.garlevio.dsapi.v1.type.DsApiConversationSummary;
import com.garlevio.dsapi.v1.type.DsApiConversations;
import com.garlevio.dsapi.v1.type.DsApiCustomLinks;
import com.garlevio.dsapi.v1.type.DsApiCustomPageSections;
import com.garlevio.dsapi.v1.type.DsApiDirectoryUsers;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComments;
import com.garlevio.dsapi.v1.type.DsApiDiscussionIndividualComment;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiDocument;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLanguages;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardList;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardRanking;
import com.garlevio.dsapi.v1.type.DsApiLogin;
import com.garlevio.dsapi.v1.type.DsApiLoginVerifier;
import com.garlevio.dsapi.v1.type.DsApiNewsletter;
import com.garlevio.dsapi.v1.type.DsApiOrganizationalHierarchy;
import com.garlevio.dsapi.v1.type.DsApiPhoneNumber;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostAuthor;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiPostComments;
import com.garlevio.dsapi.v1.type.DsApiPostLinkInfo;
import com.garlevio.dsapi.v1.type.DsApiPostStream;
import com.garlevio.dsapi.v1.type.DsApiPostTag;
import com.garlevio.dsapi.v1.type.DsApiPostTags;
import com.garlevio.dsapi.v1.type.DsApiPostUsersShared;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.garlevio.dsapi.v1.type.DsApiPostsWithSocialComments;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiProfile;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestions;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiRelayAuth;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiScheduledShares;
import com.garlevio.dsapi.v1.type.DsApiScriptRun;
import com.garlevio.dsapi.v1.type.DsApiSearch;
import com.garlevio.dsapi.v1.type.DsApiShortenUrl;
import com.garlevio.dsapi.v1.type.DsApiStartLiveStream;
import com.garlevio.dsapi.v1.type.DsApiStartUploadPostVideo;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionsInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetsInfo;
import com.garlevio.dsapi.v1.type.DsApiTimeZones;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;
import com.garlevio.dsapi.v1.type.DsApiUploadBroadcastImage;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserAddress;
import com.garlevio.dsapi.v1.type.DsApiUserAffiliation;
import com.garlevio.dsapi.v1.type.DsApiUserBookmarks;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboards;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationPreferences;
import com.garlevio.dsapi.v1.type.DsApiUserNotifications;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsCount;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsSummary;
import com.garlevio.dsapi.v1.type.DsApiUserOrgReportCounts;
import com.garlevio.dsapi.v1.type.DsApiUserPermissionsInfo;
import com.garlevio.dsapi.v1.type.DsApiUserProfileQuestions;
import com.garlevio.dsapi.v1.type.DsApiUserQuestionAnswerUpdate;
import com.garlevio.dsapi.v1.type.DsApiUserScheduleSettings;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds every DS API request of the app. Each method states its HTTP method and its path, relative
 * to the session's base URL (DsApiSession.buildUrl), and runs synchronously on the calling thread,
 * so none of them may be called on the main thread. GET and DELETE parameters go into the query
 * string; POST and PUT parameters are sent as one JSON object. Null parameters are left out.
 */
public class DsApiRequests {

    /*
     * Plumbing
     */

    private static <T> DsApiResponse<T> execute(DsApiNetwork.Request<T> request) {
        // The base URL is read on every call, so a host set on the session applies to the next
        // request.
        return new DsApiNetworkDefault(DsApiSession.getInstance().buildUrl()).execute(request);
    }

    /**
     * Every JSON or query-string request goes through here. params is the map from query() or
     * body(), or null for calls that carry nothing beyond the path. This method does not decide
     * whether the map ends up in the URL or in the body; the Request receives the HTTP method
     * alongside the map.
     */
    private static <T> DsApiResponse<T> send(Class<T> responseClass, String httpMethod, String path,
                                             Map<String, Object> params) {
        // The response class fixes the type parameter of the Request, which is also the type
        // parameter of the DsApiResponse returned to the caller.
        return execute(new DsApiNetwork.Request<>(responseClass, path, httpMethod).setParams(params));
    }

    /**
     * Used for binary uploads: the profile image, a post image and an image not tied to a post.
     * The bytes and the content type form the whole body, and no parameter map is set.
     */
    private static <T> DsApiResponse<T> sendBytes(Class<T> responseClass, String httpMethod, String path,
                                                  byte[] data, String contentType) {
        return execute(new DsApiNetwork.Request<>(responseClass, path, httpMethod).setBody(data, contentType));
    }

    /**
     * Query parameters from key/value pairs. Collections become "a,b" and dates UTC ISO text.
     */
    private static Map<String, Object> query(Object... keysAndValues) {
        // A fresh HashMap is built per call, so nothing carries over between requests. It keeps no
        // insertion order, so the order of the keys passed here carries no meaning.
        Map<String, Object> map = new HashMap<>();
        // Walks pairs with the key at even index i and its value at i + 1. With an odd-length
        // array the last key has no partner and the loop condition skips it. Example: ("limit",
        // 10, "offset") has length 3, so i = 0 adds limit, and at i = 2 the test 3 < 3 fails and
        // offset is ignored.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            // Conversion happens before the null test. A null value is an instance of neither
            // Collection nor Date, so it passes both branches untouched and is then dropped.
            if (value instanceof Collection) {
                // Lists such as ids, states or types reach the map as a single joined value under
                // one key rather than as repeated keys.
                value = DsApiUtils.joinValues((Collection<?>) value);
            } else if (value instanceof Date) {
                // Dates are turned into text here, whereas body() leaves Date values to the JSON
                // serializer, so the same Date may be formatted differently in a query and in a
                // body.
                value = DsApiUtils.formatUtcDate((Date) value);
            }
            // Dropping null entries is what makes Boolean, Integer and Long parameters optional.
            // Primitive int, long and boolean arguments are boxed and so never null, so they are
            // always sent, zero and false included.
            if (value != null) {
                // Keys must be Strings, or the cast throws ClassCastException. A key given twice
                // keeps only its last value.
                map.put((String) keysAndValues[i], value);
            }
        }
        return map;
    }

    /**
     * JSON body fields from key/value pairs, serialized by DsApiUtils.createGson.
     */
    private static Map<String, Object> body(Object... keysAndValues) {
        // Pairs keys and values and handles an odd-length array the same way as query(). Values
        // are stored as given: lists stay lists and become JSON arrays, and dates, enums and
        // nested objects are left to the Gson instance.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            // A null value leaves the key out of the body entirely, so these requests cannot send
            // an explicit JSON null to clear a field. A call whose values are all null yields an
            // empty map.
            if (keysAndValues[i + 1] != null) {
                map.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return map;
    }

    // The include flags of DsApiUtils.toIncludeString; 0 sends no include parameter.
    private static String include(int includeFlags) {
        // Returning null rather than an empty string lets query() drop the include key. include(0)
        // is null, so no include parameter is sent; any nonzero flag set is converted by
        // DsApiUtils.toIncludeString.
        return includeFlags != 0 ? DsApiUtils.toIncludeString(includeFlags) : null;
    }

    /*
     * Login and session
     */

    public static DsApiResponse<DsApiLoginVerifier> getLoginVerifier() {
        // Takes no arguments and sends no parameters; the result is parsed as a
        // DsApiLoginVerifier.
        return send(DsApiLoginVerifier.class, "GET", "login/verifier", null);
    }

    /**
     * Credentials travel in the JSON body of a POST, never in the query string. verifier is sent
     * as another body field next to them, and a null activitySource is simply left out.
     */
    public static DsApiResponse<DsApiLogin> postLoginToken(String username, String password, String verifier,
                                                           DsApiEnums.UserActivitySourceEnum activitySource) {
        return send(DsApiLogin.class, "POST", "login/token",
                body("username", username, "password", password, "verifier", verifier,
                        "activitySource", activitySource));
    }

    /**
     * Both passwords go in the body. The response is parsed as a DsApiLogin, the same type the
     * token login returns.
     */
    public static DsApiResponse<DsApiLogin> changePassword(String currentPassword, String newPassword) {
        return send(DsApiLogin.class, "POST", "users/me/password",
                body("currentPassword", currentPassword, "newPassword", newPassword));
    }

    // Answers the member usage compliance prompt: true agrees, false declines.
    public static DsApiResponse<DsApiSuccess> postLoginCompliance(boolean agreed) {
        // agreed is a primitive boolean, so the field is present whether the user agrees or
        // declines.
        return send(DsApiSuccess.class, "POST", "users/me/logincompliance", body("agreed", agreed));
    }

    /**
     * userId is a primitive long and is therefore always in the body, even when 0; the other four
     * fields are dropped when null.
     */
    public static DsApiResponse<DsApiSuccess> postEventLoginBiometric(String url, long userId,
                                                                      DsApiEnums.UserActivitySourceEnum activitySource,
                                                                      DsApiEnums.UserActivityReasonEnum activityReason,
                                                                      String activityReasonReference) {
        return send(DsApiSuccess.class, "POST", "events/loginbiometric",
                body("url", url, "userId", userId, "activitySource", activitySource,
                        "activityReason", activityReason, "activityReasonReference", activityReasonReference));
    }

    /**
     * A null campaignId yields an empty body map.
     */
    public static DsApiResponse<DsApiSuccess> sendClickEvent(String campaignId) {
        return send(DsApiSuccess.class, "POST", "events/click", body("campaignId", campaignId));
    }

    public static DsApiResponse<DsApiRelayAuth> getRelayAuth() {
        // GET with no parameters; the result is parsed as DsApiRelayAuth.
        return send(DsApiRelayAuth.class, "GET", "relay/auth", null);
    }

    /*
     * Community
     */

    public static DsApiResponse<DsApiCommunityInfo> getCommunityInfo() {
        // Community-wide information, requested with no parameters.
        return send(DsApiCommunityInfo.class, "GET", "community", null);
    }

    public static DsApiResponse<DsApiPrivateMobileCommunityInfo> getPrivateMobileCommunityInfo() {
        // Uses a separate path from getCommunityInfo and has its own response type; neither takes
        // arguments.
        return send(DsApiPrivateMobileCommunityInfo.class, "GET", "community/mobile", null);
    }

    public static DsApiResponse<DsApiCustomLinks> getCustomLinks() {
        // No parameters; the result is parsed as DsApiCustomLinks.
        return send(DsApiCustomLinks.class, "GET", "community/customlinks", null);
    }

    public static DsApiResponse<DsApiProviders> getProviders(DsApiEnums.ProviderListTypeEnum type) {
        // A null type drops the parameter, so the server sees a plain GET on providers.
        return send(DsApiProviders.class, "GET", "providers", query("type", type));
    }

    public static DsApiResponse<DsApiLanguages> getUtilityLanguages() {
        // The list of languages here, and the list of time zones below, are each fetched without
        // parameters.
        return send(DsApiLanguages.class, "GET", "utility/languages", null);
    }

    public static DsApiResponse<DsApiTimeZones> getTimeZones() {
        return send(DsApiTimeZones.class, "GET", "utility/timezones", null);
    }

    public static DsApiResponse<DsApiDivisions> getDivisions() {
        // Plain GET on divisions with no parameters.
        return send(DsApiDivisions.class, "GET", "divisions", null);
    }

    // The divisions of the community, as seen by the current user.
    public static DsApiResponse<DsApiDivisions> getCurrentUserDivisions() {
        // Issues exactly the same request as getDivisions, so the two can be used interchangeably.
        return getDivisions();
    }

    public static DsApiResponse<DsApiPostTags> getPostTags() {
        // Tags here, and categories and profile questions below, each come from a GET with no
        // parameters.
        return send(DsApiPostTags.class, "GET", "tags", null);
    }

    public static DsApiResponse<DsApiCategories> getCategories() {
        return send(DsApiCategories.class, "GET", "categories", null);
    }

    public static DsApiResponse<DsApiProfileQuestions> getProfileQuestions() {
        return send(DsApiProfileQuestions.class, "GET", "profilequestions", null);
    }

    public static DsApiResponse<DsApiTargetDefinitionsInfo> getTargetDefinitions(Boolean includeDeleted) {
        // includeDeleted is a Boolean, so null leaves it out and the server applies its own
        // default.
        return send(DsApiTargetDefinitionsInfo.class, "GET", "targetdefinitions",
                query("includeDeleted", includeDeleted));
    }

    public static DsApiResponse<DsApiCustomPageSections> requestCustomPageSections(String pageId) {
        // pageId is concatenated into the path as it is. Through string concatenation, a null id
        // becomes the text null inside the path.
        return send(DsApiCustomPageSections.class, "GET", "custompages/" + pageId + "/sections", null);
    }

    public static DsApiResponse<DsApiScriptRun> runScript(String scriptName, JsonObject parameter) {
        // The script name forms a path segment. The JsonObject is nested under the key parameter
        // and serialized by Gson as its JSON tree; a null parameter gives an empty body.
        return send(DsApiScriptRun.class, "POST", "scripts/" + scriptName + "/run", body("parameter", parameter));
    }

    public static DsApiResponse<DsApiShortenUrl> getInviteLink(DsApiEnums.InviteLinkTypeEnum type) {
        // GET that returns a DsApiShortenUrl, the same type shortenPostUrl returns.
        return send(DsApiShortenUrl.class, "GET", "invitelink", query("type", type));
    }

    public static DsApiResponse<DsApiSuccess> createInvitationRequests(List<String> emails) {
        // The list of emails is sent as a JSON array in the body, not joined into one value as
        // query() would do.
        return send(DsApiSuccess.class, "POST", "invitations", body("emails", emails));
    }

    public static DsApiResponse<DsApiNewsletter> getNewsletter(String newsletterId, Long broadcastId) {
        // broadcastId is optional and is only added to the query when it is non-null.
        return send(DsApiNewsletter.class, "GET", "newsletters/" + newsletterId, query("broadcastId", broadcastId));
    }

    public static DsApiResponse<DsApiDocument> getDocument(String documentId) {
        // Plain GET on a single document id.
        return send(DsApiDocument.class, "GET", "documents/" + documentId, null);
    }

    public static DsApiResponse<DsApiDirectoryUsers> getDirectoryUsers(String query,
                                                                       DsApiEnums.UserDirectorySearchType type,
                                                                       Integer offset, Integer limit) {
        // Inside this method, the String parameter named query does not hide the query() helper,
        // because Java keeps method names and variable names apart. offset and limit are boxed
        // Integers, so either may be left out.
        return send(DsApiDirectoryUsers.class, "GET", "directory/users",
                query("query", query, "type", type, "offset", offset, "limit", limit));
    }

    public static DsApiResponse<DsApiSuccess> postPrivateMobileDevice(DsApiEnums.MobileDeviceTypeEnum deviceType,
                                                                      String token, String packageName) {
        // Registers a device token. All three fields are optional and dropped when null.
        return send(DsApiSuccess.class, "POST", "mobile/devices",
                body("deviceType", deviceType, "token", token, "packageName", packageName));
    }

    public static DsApiResponse<DsApiSuccess> getPrivateMobileDevice(DsApiEnums.MobileDeviceTypeEnum deviceType,
                                                                     String token, String packageName) {
        // Takes the same three fields as the POST above, but as a GET they go into the query
        // string.
        return send(DsApiSuccess.class, "GET", "mobile/devices",
                query("deviceType", deviceType, "token", token, "packageName", packageName));
    }

    /*
     * Users
     */

    public static DsApiResponse<DsApiUser> getUser(int includeFlags) {
        // Always asks for users/me, whatever user the caller has in mind. The include flags decide
        // which extra parts come back, and 0 asks for none.
        return send(DsApiUser.class, "GET", "users/me", query("include", include(includeFlags)));
    }

    public static DsApiResponse<DsApiUser> getCurrentUser(int includeFlags) {
        // Issues the same users/me request as getUser.
        return getUser(includeFlags);
    }

    public static DsApiResponse<DsApiUser> getUserById(long userId, int includeFlags) {
        // Unlike getUser, this targets an explicit numeric id in the path.
        return send(DsApiUser.class, "GET", "users/" + userId, query("include", include(includeFlags)));
    }

    public static DsApiResponse<DsApiUser> updateUser(long userId, DsApiUserAddress address,
                                                      List<DsApiUserAffiliation> affiliations, String apiInfo,
                                                      Date birthday, List<DsApiDivision> divisions, String email,
                                                      String externalApiUserId, String firstName,
                                                      DsApiEnums.GenderEnum gender, List<String> languages,
                                                      String lastName, String location, long managerUserId,
                                                      DsApiPhoneNumber phoneNumber, String primaryLanguage,
                                                      List<String> profileUrls, String timeZone, String title,
                                                      DsApiUserScheduleSettings scheduleSettings) {
        // PUT with every field in the body. Nulls are left out, but managerUserId is a primitive
        // long and is always sent, so a caller with no manager to set still sends a value such as
        // 0. birthday stays a Date for Gson rather than going through formatUtcDate.
        return send(DsApiUser.class, "PUT", "users/" + userId,
                body("address", address, "affiliations", affiliations, "apiInfo", apiInfo,
                        "birthday", birthday, "divisions", divisions, "email", email,
                        "externalApiUserId", externalApiUserId, "firstName", firstName, "gender", gender,
                        "languages", languages, "lastName", lastName, "location", location,
                        "managerUserId", managerUserId, "phoneNumber", phoneNumber,
                        "primaryLanguage", primaryLanguage, "profileUrls", profileUrls,
                        "timeZone", timeZone, "title", title, "scheduleSettings", scheduleSettings));
    }

    public static DsApiResponse<DsApiProfile> getProfile(long userId) {
        // Fetches the profile of any user by id, with no parameters.
        return send(DsApiProfile.class, "GET", "users/" + userId + "/profile", null);
    }

    public static DsApiResponse<DsApiSuccess> putUserProfileImage(long userId, byte[] image, String contentType) {
        // The raw image bytes form the whole PUT body, sent with the given content type.
        return sendBytes(DsApiSuccess.class, "PUT", "users/" + userId + "/profileimage", image, contentType);
    }

    public static DsApiResponse<DsApiUserPermissionsInfo> getUserPermissions(long userId) {
        // Plain GET of one user's permission info.
        return send(DsApiUserPermissionsInfo.class, "GET", "users/" + userId + "/permissions", null);
    }

    public static DsApiResponse<DsApiUserOrgReportCounts> getUserOrgReportCounts(long userId) {
        // Plain GET; the result is parsed as DsApiUserOrgReportCounts.
        return send(DsApiUserOrgReportCounts.class, "GET", "users/" + userId + "/orgreportcounts", null);
    }

    /**
     * Despite the post prefix in its name, this issues DELETE, so reason travels in the query
     * string, and only when it is non-null.
     */
    public static DsApiResponse<DsApiSuccess> postUserRemoveChannel(long userId, long userChannelId, String reason) {
        return send(DsApiSuccess.class, "DELETE", "users/" + userId + "/channels/" + userChannelId,
                query("reason", reason));
    }

    public static DsApiResponse<DsApiSuccess> postUserDefaultSharingChannels(long userId, List<Long> userChannelIds) {
        // The list of channel ids becomes a JSON array in the body.
        return send(DsApiSuccess.class, "POST", "users/" + userId + "/defaultsharingchannels",
                body("userChannelIds", userChannelIds));
    }

    public static DsApiResponse<DsApiSuccess> sendVerifyEmail(long userId, String email) {
        // Sends the address to verify; verifyEmail below completes the step with a pin.
        return send(DsApiSuccess.class, "POST", "users/" + userId + "/email", body("email", email));
    }

    public static DsApiResponse<DsApiSuccess> verifyEmail(long userId, String pin, boolean makePrimary) {
        // makePrimary is a primitive boolean and is always sent alongside the pin.
        return send(DsApiSuccess.class, "POST", "users/" + userId + "/email/verify",
                body("pin", pin, "makePrimary", makePrimary));
    }

    public static DsApiResponse<DsApiUser> deleteEmail(long userId) {
        // A DELETE whose response is parsed as a full DsApiUser rather than as a success flag.
        return send(DsApiUser.class, "DELETE", "users/" + userId + "/email", null);
    }

    public static DsApiResponse<DsApiUserProfileQuestions> getUserProfileQuestions(long userId) {
        // Plain GET of a user's answers to the profile questions.
        return send(DsApiUserProfileQuestions.class, "GET", "users/" + userId + "/profilequestions", null);
    }

    public static DsApiResponse<DsApiUserProfileQuestions> updateUserProfileQuestions(long userId,
                                                                                     List<DsApiUserQuestionAnswerUpdate> answers) {
        // PUT with the list of answers as a JSON array; the response is the resulting
        // DsApiUserProfileQuestions.
        return send(DsApiUserProfileQuestions.class, "PUT", "users/" + userId + "/profilequestions",
                body("answers", answers));
    }

    public static DsApiResponse<DsApiTargetsInfo> getTargets(long userId) {
        // Plain GET on the user's targets.
        return send(DsApiTargetsInfo.class, "GET", "users/" + userId + "/targets", null);
    }

    public static DsApiResponse<DsApiSuccess> updateTargets(long userId, List<Long> targetDefinitionIds) {
        // PUT that sends the given list of target definition ids; a null list gives an empty body.
        return send(DsApiSuccess.class, "PUT", "users/" + userId + "/targets",
                body("targetDefinitionIds", targetDefinitionIds));
    }

    public static DsApiResponse<DsApiCategories> getUserSubscriptions(long userId) {
        // Category subscriptions come back as DsApiCategories from the user's path, not from the
        // community categories endpoint.
        return send(DsApiCategories.class, "GET", "users/" + userId + "/categories", null);
    }

    public static DsApiResponse<DsApiCategories> putCategories(long userId, List<Long> categoryIds) {
        // PUT with the category ids; the response type matches getUserSubscriptions.
        return send(DsApiCategories.class, "PUT", "users/" + userId + "/categories", body("categoryIds", categoryIds));
    }

    public static DsApiResponse<DsApiCategory> getLandingPageDefaultCategory(long userId) {
        // Returns a single DsApiCategory from the path categories/default.
        return send(DsApiCategory.class, "GET", "users/" + userId + "/categories/default", null);
    }

    // The feed of one category, as FeedFragment asks for it: (category id, include flags, whether
    // read posts are loaded, offset, count), whatever SubscriptionTaskFragment names them.
    public static DsApiResponse<DsApiPostStream> getPostsCategories(long categoryId, int includeFlags, Boolean loadRead,
                                                                    Integer offset, Integer limit) {
        // loadRead, offset and limit are boxed, so each may be null and left out. The category id
        // is a path segment.
        return send(DsApiPostStream.class, "GET", "categories/" + categoryId + "/posts",
                query("include", include(includeFlags), "loadRead", loadRead, "offset", offset, "limit", limit));
    }

    public static DsApiResponse<DsApiPostsWithSocialComments> getPostsPage(long userId, int includeFlags, int offset,
                                                                           int limit) {
        // Here offset and limit are primitive ints, so they are always in the query, unlike the
        // boxed ones in getPostsCategories.
        return send(DsApiPostsWithSocialComments.class, "GET", "users/" + userId + "/posts",
                query("include", include(includeFlags), "offset", offset, "limit", limit));
    }

    public static DsApiResponse<DsApiPostComments> getUserComments(long userId, int start, int end, int includeFlags) {
        // start and end are primitive ints and are always sent; include is dropped when the flags
        // are 0.
        return send(DsApiPostComments.class, "GET", "users/" + userId + "/comments",
                query("start", start, "end", end, "include", include(includeFlags)));
    }

    public static DsApiResponse<DsApiUserBookmarks> getUserBookmarks(long userId, List<DsApiEnums.BookmarkTypeEnum> types) {
        // query() joins the list of enum values into one types value.
        return send(DsApiUserBookmarks.class, "GET", "users/" + userId + "/bookmarks", query("types", types));
    }

    public static DsApiResponse<DsApiSuccess> deleteUserBookmark(long userId, long bookmarkId) {
        // DELETE by bookmark id with no parameters.
        return send(DsApiSuccess.class, "DELETE", "users/" + userId + "/bookmarks/" + bookmarkId, null);
    }

    public static DsApiResponse<DsApiUserLeaderboards> getUserRankings(long userId) {
        // Plain GET; the result is parsed as DsApiUserLeaderboards.
        return send(DsApiUserLeaderboards.class, "GET", "users/" + userId + "/leaderboards", null);
    }

    public static DsApiResponse<DsApiUserNotificationPreferences> getNotificationPreferences(long userId) {
        // Plain GET of the user's notification preferences.
        return send(DsApiUserNotificationPreferences.class, "GET", "users/" + userId + "/notificationpreferences", null);
    }

    /**
     * preferences is a raw Map and goes into the body as given, with Gson serializing its entries.
     * Each Boolean and String field is left out when null.
     */
    public static DsApiResponse<DsApiUserNotificationPreferences> postNotificationPreferences(long userId, Map preferences,
                                                                                             Boolean emailEnabled,
                                                                                             Boolean pushEnabled,
                                                                                             Boolean smsEnabled,
                                                                                             String quietHoursStart,
                                                                                             String quietHoursEnd,
                                                                                             String timeZone) {
        // A POST whose response is the resulting DsApiUserNotificationPreferences.
        return send(DsApiUserNotificationPreferences.class, "POST", "users/" + userId + "/notificationpreferences",
                body("preferences", preferences, "emailEnabled", emailEnabled, "pushEnabled", pushEnabled,
                        "smsEnabled", smsEnabled, "quietHoursStart", quietHoursStart,
                        "quietHoursEnd", quietHoursEnd, "timeZone", timeZone));
    }

    /*
     * Bookmarks
     */

    public static DsApiResponse<DsApiSuccess> addBookmark(long bookmarkListId, DsApiEnums.BookmarkTypeEnum type,
                                                          String itemId,
                                                          DsApiEnums.UserActivitySourceEnum activitySource,
                                                          DsApiEnums.UserActivityReasonEnum activityReason,
                                                          String activityReasonReference) {
        // Adds an item to the list given by bookmarkListId. The type, the itemId and the three
        // activity fields go in the JSON body.
        return send(DsApiSuccess.class, "POST", "bookmarklists/" + bookmarkListId + "/items",
                body("type", type, "itemId", itemId, "activitySource", activitySource,
                        "activityReason", activityReason, "activityReasonReference", activityReasonReference));
    }

    public static DsApiResponse<DsApiSuccess> removeBookmark(long bookmarkListId, String itemId) {
        // itemId is a String path segment, concatenated without escaping.
        return send(DsApiSuccess.class, "DELETE", "bookmarklists/" + bookmarkListId + "/items/" + itemId, null);
    }

    /*
     * Notifications. A null userId means the current user.
     */

    public static DsApiResponse<DsApiUserNotifications> getNotifications(Long userId,
                                                                        List<DsApiEnums.UserNotificationState> states,
                                                                        Long sinceId, Long untilId, Integer limit) {
        // sinceId, untilId and limit are all optional, and states is joined into one value. A null
        // userId is simply left out of the query.
        return send(DsApiUserNotifications.class, "GET", "notifications",
                query("userId", userId, "states", states, "sinceId", sinceId, "untilId", untilId, "limit", limit));
    }

    public static DsApiResponse<DsApiUserNotificationsCount> getNotificationCounts(Long userId,
                                                                                 List<DsApiEnums.UserNotificationState> states) {
        // Uses the same userId and states filter as getNotifications, without paging.
        return send(DsApiUserNotificationsCount.class, "GET", "notifications/counts",
                query("userId", userId, "states", states));
    }

    public static DsApiResponse<DsApiUserNotificationsSummary> getNotificationsSummary(Long userId) {
        // userId is the only parameter, and it is optional.
        return send(DsApiUserNotificationsSummary.class, "GET", "notifications/summary", query("userId", userId));
    }

    public static DsApiResponse<DsApiUserNotificationsSummary> getNotificationSummary(Long userId) {
        // Issues the same request as getNotificationsSummary.
        return getNotificationsSummary(userId);
    }

    public static DsApiResponse<DsApiUserNotification> getUserNotification(Long notificationId, Long userId) {
        // notificationId is a boxed Long concatenated into the path, so a null id would appear
        // there as the text null.
        return send(DsApiUserNotification.class, "GET", "notifications/" + notificationId, query("userId", userId));
    }

    public static DsApiResponse<DsApiSuccess> deleteUserNotification(Long notificationId, Long userId) {
        // DELETE, so userId rides in the query string.
        return send(DsApiSuccess.class, "DELETE", "notifications/" + notificationId, query("userId", userId));
    }

    public static DsApiResponse<DsApiSuccess> markNotificationsRead(Long userId, List<Long> notificationIds) {
        // A POST, so notificationIds stays a JSON array in the body rather than joined text.
        return send(DsApiSuccess.class, "POST", "notifications/read",
                body("userId", userId, "notificationIds", notificationIds));
    }

    public static DsApiResponse<DsApiSuccess> acknowledgeNotifications(Long userId, List<Long> notificationIds,
                                                                       String comment,
                                                                       DsApiEnums.NotificationActionSource actionSource) {
        // comment and actionSource are optional fields sent next to the ids.
        return send(DsApiSuccess.class, "POST", "notifications/acknowledge",
                body("userId", userId, "notificationIds", notificationIds, "comment", comment,
                        "actionSource", actionSource));
    }

    /*
     * Posts
     */

    public static DsApiResponse<DsApiPost> getPost(String postId, int includeFlags, Long userId) {
        // include comes from the flags, and userId is added only when it is non-null.
        return send(DsApiPost.class, "GET", "posts/" + postId,
                query("include", include(includeFlags), "userId", userId));
    }

    public static DsApiResponse<DsApiPosts> getPosts(List<String> postIds, int includeFlags, Long userId) {
        // The list of ids is joined into one ids value, so one request fetches several posts.
        return send(DsApiPosts.class, "GET", "posts",
                query("ids", postIds, "include", include(includeFlags), "userId", userId));
    }

    public static DsApiResponse<DsApiPostStream> getPostsPublic(int count, Boolean loadRead, Integer anchorPostId,
                                                                Integer direction) {
        // count is a primitive int and is always sent; anchorPostId and direction are boxed and
        // optional.
        return send(DsApiPostStream.class, "GET", "public/posts",
                query("count", count, "loadRead", loadRead, "anchorPostId", anchorPostId, "direction", direction));
    }

    public static DsApiResponse<DsApiSearch> search(String text, DsApiEnums.SearchRequestType type,
                                                    DsApiEnums.ArticleSearchSortModeEnum sortMode, int limit,
                                                    int offset, int includeFlags) {
        // limit and offset are primitive ints and are always in the query; text, type and sortMode
        // drop out when null.
        return send(DsApiSearch.class, "GET", "search",
                query("text", text, "type", type, "sortMode", sortMode, "limit", limit, "offset", offset,
                        "include", include(includeFlags)));
    }

    public static DsApiResponse<DsApiTypeAhead> getTypeAhead(List<Long> scopeIds, String query,
                                                             DsApiEnums.SearchRequestType type, Integer limit,
                                                             Boolean matchName, Boolean matchEmail,
                                                             Boolean matchHandle, Boolean matchTitle,
                                                             Boolean matchTags, int includeFlags,
                                                             Boolean excludeCurrentUser) {
        // scopeIds is joined into one value, or dropped when null. The String named query is sent
        // under the key query.
        return send(DsApiTypeAhead.class, "GET", "typeahead",
                query("scopeIds", scopeIds, "query", query, "type", type, "limit", limit,
                        "matchName", matchName, "matchEmail", matchEmail, "matchHandle", matchHandle,
                        "matchTitle", matchTitle, "matchTags", matchTags, "include", include(includeFlags),
                        "excludeCurrentUser", excludeCurrentUser));
    }

    public static DsApiResponse<DsApiTypeAhead> searchTypeAhead(String query, DsApiEnums.SearchRequestType type,
                                                                Integer limit, Boolean matchName, Boolean matchEmail,
                                                                Boolean matchHandle, Boolean matchTitle,
                                                                Boolean matchTags, int includeFlags,
                                                                Boolean excludeCurrentUser) {
        // Passing null for scopeIds makes query() leave it out, giving an unscoped typeahead on
        // the same path.
        return getTypeAhead(null, query, type, limit, matchName, matchEmail, matchHandle, matchTitle, matchTags,
                includeFlags, excludeCurrentUser);
    }

    public static DsApiResponse<DsApiTypeAhead> searchTypeAheadInScope(List<Long> scopeIds, String query,
                                                                       DsApiEnums.SearchRequestType type,
                                                                       Integer limit, Boolean matchName,
                                                                       Boolean matchEmail, Boolean matchHandle,
                                                                       Boolean matchTitle, Boolean matchTags,
                                                                       int includeFlags, Boolean excludeCurrentUser) {
        // Delegates with all arguments unchanged, so it makes the same call as getTypeAhead.
        return getTypeAhead(scopeIds, query, type, limit, matchName, matchEmail, matchHandle, matchTitle, matchTags,
                includeFlags, excludeCurrentUser);
    }

    // The same search limited to what the current user manages.
    public static DsApiResponse<DsApiTypeAhead> getManagedTypeAhead(String query, DsApiEnums.SearchRequestType type,
                                                                    Integer limit, Boolean matchName,
                                                                    Boolean matchEmail, Boolean matchHandle,
                                                                    Boolean matchTitle, Boolean matchTags,
                                                                    int includeFlags, Boolean excludeCurrentUser) {
        // Takes the same parameters as getTypeAhead except scopeIds and sends them to
        // typeahead/managed.
        return send(DsApiTypeAhead.class, "GET", "typeahead/managed",
                query("query", query, "type", type, "limit", limit,
                        "matchName", matchName, "matchEmail", matchEmail, "matchHandle", matchHandle,
                        "matchTitle", matchTitle, "matchTags", matchTags, "include", include(includeFlags),
                        "excludeCurrentUser", excludeCurrentUser));
    }

    // PostSubmitter passes the description first and the post's title ninth (SubmitPostActivity's
    // title and description reach it under its title and description).
    public static DsApiResponse<DsApiPost> postPost(String description, String tagLine, String content, String url,
                                                    String location, String permaLink, String imageUrl,
                                                    String videoUrl, String title, String videoPermaLink,
                                                    DsApiEnums.ArticleTypeEnum postType,
                                                    DsApiEnums.ArticleBylineTypeEnum bylineType, String provider,
                                                    DsApiEnums.ApprovalStateEnum approvalState,
                                                    DsApiEnums.DisplayModeEnum displayMode, Boolean sharable,
                                                    Date startDate, Date endDate, Date eventStartDate,
                                                    Date eventEndDate, Date providerTimeStamp,
                                                    String suggestedShareText, String shortSuggestedShareText,
                                                    Integer sharePoints, Integer clickPoints, String providerPostId,
                                                    String classification, Boolean shareWithImages,
                                                    Boolean shareImagesOnly, List<DsApiPostLinkInfo> links,
                                                    List<DsApiPostTag> tags, String largeImageAssetId,
                                                    String language, List<String> fileIds, DsApiPostAuthor author,
                                                    Long creatorUserId, List<Long> divisionIds,
                                                    List<Long> categoryIds, List<Long> targetIds) {
        // Every argument is boxed or an object, so every field here is optional and dropped when
        // null. The five Date fields stay Date objects for Gson, and the links, tags and id lists
        // become JSON arrays.
        return send(DsApiPost.class, "POST", "posts",
                body("description", description, "tagLine", tagLine, "content", content, "url", url, "location", location,
                        "permaLink", permaLink, "imageUrl", imageUrl, "videoUrl", videoUrl,
                        "title", title, "videoPermaLink", videoPermaLink, "postType", postType,
                        "bylineType", bylineType, "provider", provider, "approvalState", approvalState,
                        "displayMode", displayMode, "sharable", sharable, "startDate", startDate,
                        "endDate", endDate, "eventStartDate", eventStartDate, "eventEndDate", eventEndDate,
                        "providerTimeStamp", providerTimeStamp, "suggestedShareText", suggestedShareText,
                        "shortSuggestedShareText", shortSuggestedShareText, "sharePoints", sharePoints,
                        "clickPoints", clickPoints, "providerPostId", providerPostId,
                        "classification", classification, "shareWithImages", shareWithImages,
                        "shareImagesOnly", shareImagesOnly, "links", links, "tags", tags,
                        "largeImageAssetId", largeImageAssetId, "language", language, "fileIds", fileIds,
                        "author", author, "creatorUserId", creatorUserId, "divisionIds", divisionIds,
                        "categoryIds", categoryIds, "targetIds", targetIds));
    }

    public static DsApiResponse<DsApiPost> postPostImport(String url, String title, String content,
                                                          String communityId, Boolean sharable,
                                                          List<Long> categoryIds, List<Long> targetIds) {
        // POST to posts/import with the url and its metadata; the category and target ids go as
        // JSON arrays.
        return send(DsApiPost.class, "POST", "posts/import",
                body("url", url, "title", title, "content", content, "communityId", communityId,
                        "sharable", sharable, "categoryIds", categoryIds, "targetIds", targetIds));
    }

    public static DsApiResponse<DsApiSuccess> postPostImageUrl(String postId, String imageUrl) {
        // Sets the image from a URL, sent under the body key url, as opposed to the raw upload
        // below.
        return send(DsApiSuccess.class, "POST", "posts/" + postId + "/image", body("url", imageUrl));
    }

    public static DsApiResponse<DsApiSuccess> putPostImage(String postId, byte[] image, String contentType) {
        // The two putPostImage overloads are told apart by their number of arguments. With a
        // postId, the bytes go to that post's image and a DsApiSuccess comes back.
        return sendBytes(DsApiSuccess.class, "PUT", "posts/" + postId + "/image", image, contentType);
    }

    // Uploads an image not yet tied to a post, such as a broadcast attachment.
    public static DsApiResponse<DsApiUploadBroadcastImage> putPostImage(byte[] image, String contentType) {
        // Without a postId, the upload goes to the images path and the response is a
        // DsApiUploadBroadcastImage instead.
        return sendBytes(DsApiUploadBroadcastImage.class, "PUT", "images", image, contentType);
    }

    public static DsApiResponse<DsApiStartUploadPostVideo> postPostStartVideo(String postId, String mimeType,
                                                                              long contentLength) {
        // contentLength is a primitive long and is always sent along with the mime type.
        return send(DsApiStartUploadPostVideo.class, "POST", "posts/" + postId + "/video/start",
                body("mimeType", mimeType, "contentLength", contentLength));
    }

    public static DsApiResponse<DsApiSuccess> postPostCompleteVideo(String postId, String ticket, int width,
                                                                    int height, String mimeType, long duration) {
        // width, height and duration are primitives, so they are always in the body, even when 0.
        return send(DsApiSuccess.class, "POST", "posts/" + postId + "/video/complete",
                body("ticket", ticket, "width", width, "height", height, "mimeType", mimeType,
                        "duration", duration));
    }

    public static DsApiResponse<DsApiContinuableUserOverview> getPostLikes(String postId, int limit, Long before,
                                                                           Long after) {
        // limit is a primitive int and is always sent; before and after are optional cursors.
        return send(DsApiContinuableUserOverview.class, "GET", "posts/" + postId + "/likes",
                query("limit", limit, "before", before, "after", after));
    }

    public static DsApiResponse<DsApiPostUsersShared> getPostUsersShared(String postId, Integer offset, Integer limit) {
        // offset and limit are both optional here.
        return send(DsApiPostUsersShared.class, "GET", "posts/" + postId + "/usersshared",
                query("offset", offset, "limit", limit));
    }

    // targetId is the comment the reaction is on.
    public static DsApiResponse<DsApiSuccess> addReaction(String postId,
                                                          DsApiEnums.UserActivitySourceEnum activitySource,
                                                          DsApiEnums.UserActivityReasonEnum activityReason,
                                                          String activityReasonReference, long targetId,
                                                          String sessionId) {
        // targetId becomes a path segment after reactions, and the activity fields go in the body.
        return send(DsApiSuccess.class, "POST", "posts/" + postId + "/reactions/" + targetId,
                body("activitySource", activitySource, "activityReason", activityReason,
                        "activityReasonReference", activityReasonReference, "sessionId", sessionId));
    }

    public static DsApiResponse<DsApiSuccess> removeReaction(String postId,
                                                             DsApiEnums.UserActivitySourceEnum activitySource,
                                                             DsApiEnums.UserActivityReasonEnum activityReason,
                                                             String activityReasonReference, long targetId,
                                                             String sessionId) {
        // Uses the same path as addReaction, but as a DELETE it moves the activity fields into the
        // query string.
        return send(DsApiSuccess.class, "DELETE", "posts/" + postId + "/reactions/" + targetId,
                query("activitySource", activitySource, "activityReason", activityReason,
                        "activityReasonReference", activityReasonReference, "sessionId", sessionId));
    }

    public static DsApiResponse<DsApiSuccess> subscribe(String postId, DsApiEnums.UserActivitySourceEnum activitySource,
                                                        DsApiEnums.UserActivityReasonEnum activityReason,
                                                        String activityReasonReference, String sessionId) {
        // subscribe and unsubscribe share a path; this POST sends the fields in the body.
        return send(DsApiSuccess.class, "POST", "posts/" + postId + "/subscription",
                body("activitySource", activitySource, "activityReason", activityReason,
                        "activityReasonReference", activityReasonReference, "sessionId", sessionId));
    }

    public static DsApiResponse<DsApiSuccess> unsubscribe(String postId,
                                                          DsApiEnums.UserActivitySourceEnum activitySource,
                                                          DsApiEnums.UserActivityReasonEnum activityReason,
                                                          String activityReasonReference, String sessionId) {
        // The DELETE counterpart, which carries the same fields in the query string.
        return send(DsApiSuccess.class, "DELETE", "posts/" + postId + "/subscription",
                query("activitySource", activitySource, "activityReason", activityReason,
                        "activityReasonReference", activityReasonReference, "sessionId", sessionId));
    }

    public static DsApiResponse<DsApiSuccess> postEventPostViewed(String postId, Long broadcastId,
                                                                  DsApiEnums.UserActivitySourceEnum activitySource,
                                                                  DsApiEnums.UserActivityReasonEnum activityReason,
                                                                  String activityReasonReference) {
        // broadcastId is optional and is present only when the caller supplies one.
        return send(DsApiSuccess.class, "POST", "posts/" + postId + "/views",
                body("broadcastId", broadcastId, "activitySource", activitySource, "activityReason", activityReason,
                        "activityReasonReference", activityReasonReference));
    }

    public static DsApiResponse<DsApiSuccess> postEventDiscussionViewed(String postId, Long broadcastId,
                                                                        DsApiEnums.UserActivitySourceEnum activitySource,
                                                                        DsApiEnums.UserActivityReasonEnum activityReason,
                                                                        String activityReasonReference) {
        // Sends the same body as postEventPostViewed, to the discussion views path.
        return send(DsApiSuccess.class, "POST", "posts/" + postId + "/discussion/views",
                body("broadcastId", broadcastId, "activitySource", activitySource, "activityReason", activityReason,
                        "activityReasonReference", activityReasonReference));
    }

    public static DsApiResponse<DsApiPostComment> postPostShare(String postId,
                                                                DsApiEnums.UserActivitySourceEnum activitySource,
                                                                DsApiEnums.UserActivityReasonEnum activityReason,
                                                                String activityReasonReference,
                                                                DsApiEnums.FeedCommentVisibilityStatusEnum visibility,
                                                                List<Long> groupIds,
                                                                String groupName,
                                                                DsApiEnums.ScheduleTypeEnum scheduleType,
                                                                List<Date> scheduledDates, List<Long> userChannelIds,
                                                                String message, String sessionId) {
        // The pairs here are listed in a different order from the parameters, which has no effect
        // because body() builds a HashMap. scheduledDates is sent as a JSON array of Dates for
        // Gson to format.
        return send(DsApiPostComment.class, "POST", "posts/" + postId + "/shares",
                body("activitySource", activitySource, "activityReason", activityReason, "message", message,
                        "visibility", visibility, "userChannelIds", userChannelIds,
                        "activityReasonReference", activityReasonReference, "scheduleType", scheduleType,
                        "scheduledDates", scheduledDates, "groupIds", groupIds, "groupName", groupName,
                        "sessionId", sessionId));
    }

    public static DsApiResponse<DsApiSuccess> postPostReaction(String postId,
                                                               DsApiEnums.UserActivitySourceEnum activitySource,
                                                               DsApiEnums.UserActivityReasonEnum activityReason,
                                                               String activityReasonReference,
                                                               DsApiEnums.ProviderReactionTypeEnum reactionType,
                                                               List<Long> userChannelIds, String message,
                                                               String sessionId) {
        // reactionType is optional like the other fields; userChannelIds becomes a JSON array.
        return send(DsApiSuccess.class, "POST", "posts/" + postId + "/providerreactions",
                body("activitySource", activitySource, "activityReason", activityReason,
                        "activityReasonReference", activityReasonReference, "reactionType", reactionType,
                        "userChannelIds", userChannelIds, "message", message, "sessionId", sessionId));
    }

    public static DsApiResponse<DsApiShortenUrl> shortenPostUrl(String postId,
                                                                DsApiEnums.UserActivitySourceEnum activitySource,
                                                                DsApiEnums.UserActivityReasonEnum activityReason,
                                                                String activityReasonReference, boolean forEmail,
                                                                boolean forCopy, DsApiEnums.ShortUrlTypeEnum type,
                                                                Long userChannelId, String shareText,
                                                                String sessionId) {
        // forEmail and forCopy are primitive booleans and are always present; userChannelId is
        // optional.
        return send(DsApiShortenUrl.class, "POST", "posts/" + postId + "/shorturl",
                body("activitySource", activitySource, "activityReason", activityReason,
                        "activityReasonReference", activityReasonReference, "forEmail", forEmail,
                        "forCopy", forCopy, "type", type, "userChannelId", userChannelId, "shareText", shareText,
                        "sessionId", sessionId));
    }

    public static DsApiResponse<DsApiStartLiveStream> postLivestreamStartview(String postId,
                                                                              DsApiEnums.LiveStreamConnectionType connectionType) {
        // A null connectionType yields an empty body.
        return send(DsApiStartLiveStream.class, "POST", "posts/" + postId + "/livestream/startview",
                body("connectionType", connectionType));
    }

    public static DsApiResponse<DsApiSuccess> recordMediaView(String mediaId,
                                                              DsApiEnums.MediaViewEventTypeEnum eventType,
                                                              String postId,
                                                              DsApiEnums.UserActivitySourceEnum activitySource,
                                                              DsApiEnums.UserActivityReasonEnum activityReason,
                                                              String sessionId) {
        // The media id forms the path and postId is a body field, so the two ids are passed
        // separately.
        return send(DsApiSuccess.class, "POST", "media/" + mediaId + "/events",
                body("eventType", eventType, "postId", postId, "activitySource", activitySource,
                        "activityReason", activityReason, "sessionId", sessionId));
    }

    /*
     * Comments
     */

    public static DsApiResponse<DsApiDiscussionComments> getComments(String postId, Long parentCommentId,
                                                                     Long afterId, Long beforeId, Integer limit) {
        // All four paging and threading values are optional; a null parentCommentId leaves that
        // parameter out.
        return send(DsApiDiscussionComments.class, "GET", "posts/" + postId + "/comments",
                query("parentCommentId", parentCommentId, "afterId", afterId, "beforeId", beforeId, "limit", limit));
    }

    public static DsApiResponse<DsApiDiscussionIndividualComment> getDiscussionComment(String postId,
                                                                                      DsApiEnums.UserActivitySourceEnum activitySource,
                                                                                      DsApiEnums.UserActivityReasonEnum activityReason,
                                                                                      String activityReasonReference,
                                                                                      long commentId,
                                                                                      String sessionId) {
        // A GET, so the activity fields go into the query string; commentId is a primitive long in
        // the path.
        return send(DsApiDiscussionIndividualComment.class, "GET", "posts/" + postId + "/comments/" + commentId,
                query("activitySource", activitySource, "activityReason", activityReason,
                        "activityReasonReference", activityReasonReference, "sessionId", sessionId));
    }

    public static DsApiResponse<DsApiDiscussionComment> createComment(String postId,
                                                                      DsApiEnums.UserActivitySourceEnum activitySource,
                                                                      DsApiEnums.UserActivityReasonEnum activityReason,
                                                                      String activityReasonReference,
                                                                      String commentText,
                                                                      String commentTextWithEntities,
                                                                      Long parentCommentId, String sessionId) {
        // commentText and commentTextWithEntities are both optional fields; parentCommentId is
        // included only when it is non-null.
        return send(DsApiDiscussionComment.class, "POST", "posts/" + postId + "/comments",
                body("activitySource", activitySource, "activityReason", activityReason,
                        "activityReasonReference", activityReasonReference, "commentText", commentText,
                        "commentTextWithEntities", commentTextWithEntities, "parentCommentId", parentCommentId,
                        "sessionId", sessionId));
    }

    public static DsApiResponse<DsApiDiscussionComment> editComment(String postId,
                                                                    DsApiEnums.UserActivitySourceEnum activitySource,
                                                                    DsApiEnums.UserActivityReasonEnum activityReason,
                                                                    String activityReasonReference, long commentId,
                                                                    String commentText,
                                                                    String commentTextWithEntities,
                                                                    String sessionId) {
        // PUT on the comment's own path; this method sends no parentCommentId.
        return send(DsApiDiscussionComment.class, "PUT", "posts/" + postId + "/comments/" + commentId,
                body("activitySource", activitySource, "activityReason", activityReason,
                        "activityReasonReference", activityReasonReference, "commentText", commentText,
                        "commentTextWithEntities", commentTextWithEntities, "sessionId", sessionId));
    }

    public static DsApiResponse<DsApiSuccess> deleteComment(String postId,
                                                            DsApiEnums.UserActivitySourceEnum activitySource,
                                                            DsApiEnums.UserActivityReasonEnum activityReason,
                                                            String activityReasonReference, long commentId,
                                                            String sessionId) {
        // DELETE with the activity fields in the query string.
        return send(DsApiSuccess.class, "DELETE", "posts/" + postId + "/comments/" + commentId,
                query("activitySource", activitySource, "activityReason", activityReason,
                        "activityReasonReference", activityReasonReference, "sessionId", sessionId));
    }

    public static DsApiResponse<DsApiContinuableUserOverview> getCommentLikes(String postId, long commentId, int limit,
                                                                              Long before, Long after) {
        // limit is always sent; before and after are optional cursors, as in getPostLikes.
        return send(DsApiContinuableUserOverview.class, "GET", "posts/" + postId + "/comments/" + commentId + "/likes",
                query("limit", limit, "before", before, "after", after));
    }

    /*
     * Scheduled shares. A null userId means the current user.
     */

    public static DsApiResponse<DsApiScheduledShares> shareGetAllScheduled(Long userId, List<String> postIds) {
        // postIds is joined into one value, and both parameters drop out when null.
        return send(DsApiScheduledShares.class, "GET", "shares/scheduled",
                query("userId", userId, "postIds", postIds));
    }

    public static DsApiResponse<DsApiScheduledShare> sharePutScheduled(long shareId, List<Date> scheduledDates) {
        // A PUT in which the replacement dates stay a JSON array of Dates, not formatUtcDate text.
        return send(DsApiScheduledShare.class, "PUT", "shares/" + shareId,
                body("scheduledDates", scheduledDates));
    }

    public static DsApiResponse<DsApiSuccess> shareDelete(long shareId, Long userId) {
        // DELETE; userId goes in the query only when it is non-null.
        return send(DsApiSuccess.class, "DELETE", "shares/" + shareId, query("userId", userId));
    }

    /*
     * Surveys. A null userId means the current user.
     */

    public static DsApiResponse<DsApiSurveyWithAnswers> getSurvey(long surveyId, boolean includeAnswers, Long userId) {
        // includeAnswers is a primitive boolean and is always present.
        return send(DsApiSurveyWithAnswers.class, "GET", "surveys/" + surveyId,
                query("includeAnswers", includeAnswers, "userId", userId));
    }

    public static DsApiResponse<DsApiSurveyResults> getSurveyResults(long surveyId, Long userId) {
        // Plain GET with an optional userId.
        return send(DsApiSurveyResults.class, "GET", "surveys/" + surveyId + "/results", query("userId", userId));
    }

    public static DsApiResponse<DsApiAnswers> postSurveyAnswers(long surveyId, long questionId,
                                                                List<DsApiSubmittedAnswer> answers, Long userId) {
        // Both ids sit in the path, and answers goes as a JSON array.
        return send(DsApiAnswers.class, "POST", "surveys/" + surveyId + "/questions/" + questionId + "/answers",
                body("answers", answers, "userId", userId));
    }

    public static DsApiResponse<DsApiSuccess> postSurveyComplete(long surveyId, Long userId) {
        // A POST whose body holds only userId, and which is empty when userId is null.
        return send(DsApiSuccess.class, "POST", "surveys/" + surveyId + "/complete", body("userId", userId));
    }

    /*
     * Broadcasts
     */

    public static DsApiResponse<DsApiBroadcastInfo> getBroadcast(long broadcastId) {
        // Plain GET of one broadcast.
        return send(DsApiBroadcastInfo.class, "GET", "broadcasts/" + broadcastId, null);
    }

    public static DsApiResponse<DsApiSuccess> dismissBroadcast(long broadcastId, Long userId) {
        // A POST whose body is empty when userId is null.
        return send(DsApiSuccess.class, "POST", "broadcasts/" + broadcastId + "/dismiss", body("userId", userId));
    }

    public static DsApiResponse<DsApiBroadcastInfoList> getManagerBroadcasts(Integer skip, Integer take) {
        // skip and take are both optional.
        return send(DsApiBroadcastInfoList.class, "GET", "manager/broadcasts", query("skip", skip, "take", take));
    }

    public static DsApiResponse<DsApiBroadcastDetails> getManagerBroadcast(long broadcastId) {
        // The manager's view of one broadcast, parsed as DsApiBroadcastDetails.
        return send(DsApiBroadcastDetails.class, "GET", "manager/broadcasts/" + broadcastId, null);
    }

    /**
     * The four filters as the report's tabs pass them (Viewed, Acknowledged, Viewed post, Shared),
     * though BroadcastComposeTaskFragment names them read, notread, replied and notreplied.
     */
    public static DsApiResponse<DsApiBroadcastRecipientList> getManagerBroadcastRecipients(long broadcastId, int skip,
                                                                                          int take, Boolean read,
                                                                                          Boolean acknowledged,
                                                                                          Boolean viewedPost,
                                                                                          Boolean sharedPost) {
        // skip and take are primitive ints and are always sent; each of the four Boolean filters
        // is left out when null.
        return send(DsApiBroadcastRecipientList.class, "GET", "manager/broadcasts/" + broadcastId + "/recipients",
                query("skip", skip, "take", take, "read", read, "acknowledged", acknowledged, "viewedPost", viewedPost,
                        "sharedPost", sharedPost));
    }

    public static DsApiResponse<DsApiBroadcastInfo> postManageBroadcast(String headline, String title,
                                                                        String customMessage, String emailSubject,
                                                                        String mobileMessage, String smsMessage,
                                                                        List<Long> userIds, List<Long> groupIds,
                                                                        List<Long> divisionIds, Boolean sendMobile,
                                                                        Boolean sendEmail,
                                                                        Boolean sendFacebookMessenger,
                                                                        Boolean sendSms, Date scheduledDate,
                                                                        boolean waitUntilReady,
                                                                        DsApiEnums.UserNotificationPriorityEnum priority,
                                                                        boolean readConfirmationRequested,
                                                                        List<Long> tagIds, Long senderUserId,
                                                                        DsApiOrganizationalHierarchy organizationalHierarchy,
                                                                        boolean isTest, String imageIdentifier,
                                                                        String postId, List<Long> surveyIds) {
        // Every boxed field drops out when null, but waitUntilReady, readConfirmationRequested and
        // isTest are primitive booleans and are always present, false included. scheduledDate
        // stays a Date for Gson.
        return send(DsApiBroadcastInfo.class, "POST", "manager/broadcasts",
                body("headline", headline, "title", title, "customMessage", customMessage,
                        "emailSubject", emailSubject, "mobileMessage", mobileMessage, "smsMessage", smsMessage,
                        "userIds", userIds, "groupIds", groupIds, "divisionIds", divisionIds,
                        "sendMobile", sendMobile, "sendEmail", sendEmail,
                        "sendFacebookMessenger", sendFacebookMessenger, "sendSms", sendSms,
                        "scheduledDate", scheduledDate, "waitUntilReady", waitUntilReady, "priority", priority,
                        "readConfirmationRequested", readConfirmationRequested, "tagIds", tagIds,
                        "senderUserId", senderUserId, "organizationalHierarchy", organizationalHierarchy,
                        "isTest", isTest, "imageIdentifier", imageIdentifier, "postId", postId,
                        "surveyIds", surveyIds));
    }

    /*
     * Conversations
     */

    // memberList true lists the member (archived) conversations, false the open ones, null both.
    public static DsApiResponse<DsApiConversations> getConversations(Boolean memberList, String query, int offset,
                                                                     int limit) {
        // offset and limit are primitive ints and are always sent; the String named query goes out
        // under the key query.
        return send(DsApiConversations.class, "GET", "conversations",
                query("memberList", memberList, "query", query, "offset", offset, "limit", limit));
    }

    public static DsApiResponse<DsApiConversation> getConversation(String conversationId, int start, int count) {
        // start and count are primitive ints and are always sent.
        return send(DsApiConversation.class, "GET", "conversations/" + conversationId,
                query("start", start, "count", count));
    }

    public static DsApiResponse<DsApiConversation> postConversation(DsApiEnums.ConversationTypeEnum conversationType,
                                                                    String messageText, String postId, String subject,
                                                                    int count, List<Long> userIds,
                                                                    List<String> emails) {
        // count is a primitive int and is always sent; userIds and emails become JSON arrays.
        return send(DsApiConversation.class, "POST", "conversations",
                body("conversationType", conversationType, "messageText", messageText, "postId", postId,
                        "subject", subject, "count", count, "userIds", userIds, "emails", emails));
    }

    public static DsApiResponse<DsApiConversationMessage> postConversationMessage(String conversationId,
                                                                                  String messageText, String postId) {
        // messageText and postId are both optional fields.
        return send(DsApiConversationMessage.class, "POST", "conversations/" + conversationId + "/messages",
                body("messageText", messageText, "postId", postId));
    }

    public static DsApiResponse<DsApiSuccess> markConversationRead(String conversationId) {
        // A POST with no parameter map at all.
        return send(DsApiSuccess.class, "POST", "conversations/" + conversationId + "/read", null);
    }

    public static DsApiResponse<DsApiConversationSummary> archiveConversation(String conversationId,
                                                                              boolean archived) {
        // archived is a primitive boolean and is always sent, so the same call both archives and
        // unarchives a conversation.
        return send(DsApiConversationSummary.class, "POST", "conversations/" + conversationId + "/archive",
                body("archived", archived));
    }

    /*
     * Leaderboards
     */

    public static DsApiResponse<DsApiLeaderboardList> getLeaderboards() {
        // Plain GET listing the leaderboards.
        return send(DsApiLeaderboardList.class, "GET", "leaderboards", null);
    }

    public static DsApiResponse<DsApiLeaderboardRanking> getLeaderboardRankings(long leaderboardId, int offset,
                                                                                int limit, int includeFlags,
                                                                                DsApiEnums.LeaderboardSortModeEnum sortMode) {
        // offset and limit are always sent; include and sortMode drop out when they are 0 or null.
        return send(DsApiLeaderboardRanking.class, "GET", "leaderboards/" + leaderboardId + "/rankings",
                query("offset", offset, "limit", limit, "include", include(includeFlags), "sortMode", sortMode));
    }
}
