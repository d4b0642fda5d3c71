package com.garlevio.dsapi.v1;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.garlevio.dsapi.v1.type.DsApiUserPermissions;
import com.garlevio.dsapi.v1.type.DsApiUserPrivileges;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A process-wide singleton holding the signed-in user's tokens, user object and profile image
 * state. None of its fields are synchronized.
 */
public class DsApiCurrentUser implements CurrentUserInfo {
  private static DsApiCurrentUser instance = new DsApiCurrentUser();

  public static DsApiCurrentUser getInstance() {
    return instance;
  }

  private String sessionKey;
  private String refreshToken;
  private String deviceId;
  private long userId;
  private DsApiUser currentUser;
  private String profilePictureUrl;
  private Map<String, DsApiImageInfo> profilePictureImages;
  private boolean profileImageDirty;

  private String accessToken;
  private Date tokenExpiry;
  private boolean loaded;

  /**
   * Everything is reset except profileImageDirty, which keeps its value across clear().
   */
  public void clear() {
    sessionKey = null;
    refreshToken = null;
    deviceId = null;
    currentUser = null;
    userId = 0;
    profilePictureUrl = null;
    profilePictureImages = null;
    accessToken = null;
    tokenExpiry = null;
    loaded = false;
  }

  private DsApiCurrentUser() {
    clear();
  }

  /**
   * Returns the current DS API access token, or null if there is no access token.
   *
   * @return The current access token or null.
   */
  public String getAccessToken() {
    return accessToken;
  }

  /**
   * Sets the current DS API access token.
   *
   * @param accessToken The new DS API access token.
   */
  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  /**
   * Get the DS API token expiration date.
   *
   * @return The DS API token expiration date, or null if the token is not set.
   */
  public Date getTokenExpiry() {
    return tokenExpiry;
  }

  /**
   * Set the DS API token expiration date.
   *
   * @param tokenExpiry The date and time the token expires.
   */
  public void setTokenExpiry(Date tokenExpiry) {
    this.tokenExpiry = tokenExpiry;
  }

  /**
   * @return true if there is no token expiration date or the expiration time has passed. Otherwise returns false.
   */
  public boolean isExpired() {
    // An expiry exactly equal to the current time counts as expired here.
    return tokenExpiry == null || tokenExpiry.getTime() <= System.currentTimeMillis();
  }

  /**
   * Check whether the user has logged in.
   *
   * @return True if there is a user and the token has not expired.
   */
  public boolean isLoggedIn() {
    // isExpiredNow uses before(), so an expiry exactly equal to now counts as not expired. For
    // that instant, isExpired() is true while isLoggedIn() can still be true.
    return getUser() != null && !isExpiredNow();
  }

  private boolean isExpiredNow() {
    Date tokenExpiry = getTokenExpiry();
    Date now = new Date(System.currentTimeMillis());
    return tokenExpiry == null || tokenExpiry.before(now);
  }

  /**
   * Returns the current session key, or null if there is none.
   *
   * @return The current session key or null.
   */
  public String getSessionKey() {
    return sessionKey;
  }

  /**
   * Sets the current session key.
   *
   * @param sessionKey The new session key.
   */
  public void setSessionKey(String sessionKey) {
    this.sessionKey = sessionKey;
  }

  /**
   * Returns the DS API refresh token, or null if there is no refresh token.
   *
   * @return The current refresh token or null.
   */
  public String getRefreshToken() {
    return refreshToken;
  }

  /**
   * Sets the current refresh token.
   *
   * @param refreshToken The new refresh token.
   */
  public void setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  /**
   * Returns the device id that goes with the refresh token, or null if there is none.
   */
  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  /**
   * Returns the current DS user id.
   *
   * @return The current DS user id.
   */
  public long getUserId() {
    return userId;
  }

  /**
   * Returns the current user.
   *
   * @return The current user.
   */
  public DsApiUser getUser() {
    return currentUser;
  }

  /**
   * Sets the current user. A null user resets the user id to 0.
   *
   * @param currentUser The current user.  Use a null user for no user account.
   */
  public void setUser(DsApiUser currentUser) {
    this.currentUser = currentUser;
    // userId is zeroed first, so a null user leaves it at 0. A non-null user also sets the user's
    // time zone through DateHelper.
    this.userId = 0;
    if (this.currentUser != null) {
      this.userId = this.currentUser.id;
      DateHelper.setUserTimeZone(this.currentUser);
    }
  }

  @NonNull
  public String getDisplayName(@NonNull Context context) {
    return DsApiUtils.getUserName(context, currentUser);
  }

  /**
   * The user's profile picture URL or null.
   */
  public String getProfilePictureUrl() {
    // The URL is computed lazily and then cached. setUser does not reset it, so it keeps the first
    // non-null value. A null lookup is retried on the next call.
    if (profilePictureUrl == null) {
      profilePictureUrl = getProfileImageUrl(currentUser, "Original");
    }
    return profilePictureUrl;
  }

  /**
   * Returns the user image URL with the provided size.
   *
   * @param size The image size.
   * @return The user's image URL or null.
   */
  private static String getProfileImageUrl(DsApiUser user, String size) {
    // This returns null silently when there is no user or image map. It returns null and logs when
    // the size key or its url is missing.
    String imageUrl = null;
    if (user != null && user.profilePictureImages != null) {
      DsApiImageInfo dsImageInfo = user.profilePictureImages.get(size);
      imageUrl = dsImageInfo != null && dsImageInfo.url != null ?
        dsImageInfo.url :
        null;
      if (imageUrl == null) {
        Log.e("DsApiCurrentUser", "getProfileImageUrl: no user image for size: " + size);
      }
    }
    return imageUrl;
  }

  public void setProfileImageDirty(boolean dirty) {
    profileImageDirty = dirty;
  }

  public boolean isProfileImageDirty() {
    return profileImageDirty;
  }

  /**
   * Set the profile picture URL, e.g. to a local URI.  Invalidates the original images.
   */
  public void setProfilePictureUrl(String profilePictureUrl) {
    this.profilePictureUrl = profilePictureUrl;
    this.profilePictureImages = null; // invalidate the original images
    // The dirty flag stays set until a caller resets it through setProfileImageDirty.
    this.profileImageDirty = true;
  }

  public Map<String, DsApiImageInfo> getProfilePictureImages() {
    // A local "content" URI gets a one-entry map keyed "Original", built once and cached. Any
    // other URL falls through to the user's server images, which requires a current user.
    if (profilePictureUrl != null && profilePictureUrl.startsWith("content")) {
      if (profilePictureImages == null) {
        DsApiImageInfo dsApiImageInfo = new DsApiImageInfo();
        dsApiImageInfo.size = "Original";
        dsApiImageInfo.url = profilePictureUrl;
        profilePictureImages = new HashMap<>();
        profilePictureImages.put(dsApiImageInfo.size, dsApiImageInfo);
      }
      return profilePictureImages;
    }
    return getUser().profilePictureImages;
  }

  /**
   * Returns the matching channels to the provided ids.
   *
   * @return The matching channels or null.
   */
  public List<DsApiUserChannel> getChannelsByIds(List<Long> ids) {
    // The result is null when there is no user, no channels or no ids. It is an empty list when
    // nothing matches. contains() makes this one linear scan of ids per channel.
    List<DsApiUserChannel> channelObjectList = null;
    if (currentUser != null && currentUser.channels != null && ids != null) {
      channelObjectList = new ArrayList<>(ids.size());
      for (DsApiUserChannel channel : currentUser.channels) {
        // The cast boxes the id to Long so equals() compares it against the Long entries in ids.
        if (ids.contains((Long) channel.userChannelId)) {
          channelObjectList.add(channel);
        }
      }
    }
    return channelObjectList;
  }

  /**
   * @return Permissions based off of values returned by back-end. If permissions object is empty, creates a new permissions object with all false value.
   */
  public DsApiUserPermissions getPermissions() {
    // A fresh default object is returned on each call when none is set, so writes to it are not
    // kept.
    return currentUser != null && currentUser.permissions != null ? currentUser.permissions : new DsApiUserPermissions();
  }

  /**
   * @return Privileges based off of values returned by back-end. If privileges object is empty, creates a new privileges object with all false value.
   */
  public DsApiUserPrivileges getPrivileges() {
    return currentUser != null && currentUser.privileges != null ? currentUser.privileges : new DsApiUserPrivileges();
  }

  /**
   * @return True if the user can create, edit, manage broadcasts.
   */
  public boolean canManageBroadcasts() {
    DsApiUserPrivileges privileges = getPrivileges();
    // Either privilege alone is enough.
    return privileges.canBroadcast || privileges.canManageOrganization;
  }

  /**
   * Check if current user has been marked as loaded.
   *
   * @return The loaded flag.
   */
  public boolean isLoaded() {
    return loaded;
  }

  /**
   * Set the loaded flag of the current user.
   */
  public void setLoaded(boolean isTrue) {
    loaded = isTrue;
  }

  /**
   * @return The user request result wrapper. On success the result is set as the current user so subsequent calls to getUser() will return it.
   */
  @Deprecated
  public DsApiResponse<DsApiUser> fetchUser() {
    // Don't fetch if we're not logged in.
    if (userId == 0) {
      // The checks run in order: unknown user id, then missing token, then expired token. An
      // expired token also clears the whole session state before returning.
      return new DsApiResponse<>(new DsApiError("user_id_unknown"));
    }
    if (accessToken == null) {
      return new DsApiResponse<>(new DsApiError("no_access_token"));
    } else {
      Date now = new Date();
      if (tokenExpiry == null || tokenExpiry.before(now)) {
        clear();
        return new DsApiResponse<>(new DsApiError("access_token_expired"));
      }
    }
    DsApiResponse<DsApiUser> response = DsApiRequests.getUser(3);
    DsApiUtils.logResponse("DsApiCurrentUser", "getUser", response);
    if (DsApiUtils.isSuccessful(response)) {
      // A failure clears the user and sets userId to 0. The next fetchUser then returns
      // user_id_unknown without a request.
      setUser(response.result);
    } else {
      setUser(null);
    }
    return response;
  }

  public boolean canSharePosts() {
    return getPrivileges().canSharePosts;
  }
}
