/*
 * Holds the app's in-memory model as static state: posts, discussion comments and their paging
 * cursors, categories, leaderboards, notifications, broadcasts, surveys and assorted lookups,
 * mostly wrapped in CacheItems that record creation and last-access times. Callers store server
 * results through put and set methods, ask the is...Stale checks before refetching, and read back
 * through getters; isExpired judges freshness against per-section lifetimes from five minutes to
 * one hour. Changes reach UI code through observables keyed per post or per discussion thread, and
 * each of them posts its callbacks to the main looper, while leaderboard changes use a
 * data-binding ObservableBoolean fired directly. clearAll resets the sections together, and
 * trimCaches shrinks bitmaps and expiring maps under memory pressure.
 */
package com.garlevio.android.voicestorm;

import android.content.ComponentCallbacks2;
import android.database.Observable;
import android.databinding.ObservableBoolean;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.contacts.Contact;
import com.garlevio.android.voicestorm.messaging.ExpiringCaches;
import com.garlevio.android.voicestorm.notification.NotificationRequestFragment;
import com.garlevio.android.voicestorm.submit.cache.CategoryCache;
import com.garlevio.android.voicestorm.submit.cache.PostTagCache;
import com.garlevio.android.voicestorm.util.LanguageUtils;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipientList;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.garlevio.dsapi.v1.type.DsApiCustomLinks;
import com.garlevio.dsapi.v1.type.DsApiCustomPageSection;
import com.garlevio.dsapi.v1.type.DsApiCustomPageSections;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComments;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.garlevio.dsapi.v1.type.DsApiNewsletter;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiPostStreamDefinition;
import com.garlevio.dsapi.v1.type.DsApiPostTag;
import com.garlevio.dsapi.v1.type.DsApiProfile;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiSearchResult;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotifications;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsCount;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsPrioritySummary;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsSummary;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;

import io.adaptivecards.objectmodel.AdaptiveCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

public class AppDataCache {
  /**
   * Bound to the main looper: each observable below posts its callbacks here, so observers run on
   * the UI thread after the calling method has returned, receiving the objects passed at call
   * time, which may have been mutated since.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  static NotificationObservable notificationObservable =
      new NotificationObservable();
  /**
   * Entries here are removed only by clearAll and by trimCaches, which evicts them by last-access
   * date.
   */
  private static final Map<String, CacheItem<Bitmap>> bitmapCache = new HashMap<>();
  /**
   * Maps postId to post. putPost replaces the wrapper on every store, while the like, share, view
   * and bookmark methods below mutate the cached post objects in place.
   */
  private static final Map<String, CacheItem<DsApiPost>> postCache =
      new HashMap<>();
  private static final Map<String, CacheItem<List<DsApiPostComment>>> postCommentsCache =
      new HashMap<>();
  /**
   * Marks parent category ids that had children when setCategories last ran; setCategories makes a
   * fresh map each time, so expansions from an earlier list do not carry over.
   */
  private static SimpleArrayMap<Long, Boolean> categoryExpandedMap =
      new SimpleArrayMap<>();
  private static Map<Long, CacheItem<DsApiUserNotification>>
      userNotificationCache = new HashMap<>();
  private static Map<Long, DsApiProfile> profileCache =
      new HashMap<>();

  private static CacheItem<List<String>> postStreamIds;
  private static boolean postStreamStale;
  private static CacheItem<Map<String, DsApiPostStreamDefinition>> postStreamDefinitions;
  private static List<DsApiPostStreamDefinition> postStreamDefinitionList;
  private static String activeSearchKey;
  /**
   * Ordered post ids of the current stream; the posts themselves live in postCache and are looked
   * up again by getPostStreamPosts.
   */
  private static CacheItem<List<String>> postStreamIdList;
  private static int postStreamIndex;
  /**
   * Two separate broadcast lists: broadcastInfos grows one item at a time for findBroadcast, while
   * broadcastInfoCache holds pages from setBroadcasts and addBroadcasts. Each has its own one-hour
   * staleness check.
   */
  private static CacheItem<List<DsApiBroadcastInfo>> broadcastInfos;
  private static CacheItem<List<DsApiBroadcastInfo>> broadcastInfoCache;
  private static CacheItem<List<DsApiPost>> postFeed;
  private static CacheItem<List<DsApiPost>> searchPosts;
  private static String searchTerm;
  private static int searchIndex;
  private static CacheItem<List<DsApiPostTag>> postTags;
  private static CacheItem<List<DsApiCategory>> categoryCache;
  /**
   * 0 means no selection; setCategories picks a default only when the current value is 0 or the
   * landing category is listed.
   */
  private static long selectedCategoryId;
  private static long landingPageCategoryId;
  private static List<DsApiCategory> sortedCategories;
  /**
   * Parallel lists built by setCategories: categoryIds.get(i) is the id of flatCategories.get(i),
   * which indexOfCategory relies on.
   */
  private static List<DsApiCategory> flatCategories;
  private static List<Long> categoryIds;
  private static boolean subscriptionsEnabled;
  private static boolean allCategoriesLoaded;
  private static boolean categoriesIncomplete;
  private static CacheItem<NotificationRequestFragment.PreferencesResult>
      notificationDigest;
  private static CacheItem<DsApiCustomLinks> customLinks;
  private static List<DsApiCustomLink> menuLinks;
  private static List<DsApiCustomLink> quickLinks;
  private static CacheItem<Map<String, List<DsApiCustomPageSection>>> customPageSections;
  private static CacheItem<AdaptiveCard> adaptiveCard;
  private static CacheItem<Map<Long, DsApiLeaderboard>> leaderboards;
  /**
   * Used only as a change signal: setLeaderboards calls notifyChange, and its boolean value is
   * never changed here.
   */
  private static ObservableBoolean leaderboardObservable;
  /**
   * The *Forced flags make the matching is...Stale method report stale regardless of age until
   * they are reset through their setters.
   */
  private static boolean leaderboardsForced;
  private static CacheItem<Map<Long, DsApiUserLeaderboardMember>>
      leaderboardMembers;
  private static boolean leaderboardMembersForced;
  private static List<DsApiLeaderboard> leaderboardList;
  private static long selectedLeaderboardId;
  private static CacheItem<List<DsApiLeaderboardUser>> leaderboardUsers;
  private static boolean leaderboardUsersForced;
  private static CacheItem<List<DsApiPostComment>> postCommentsList;
  private static boolean postCommentsStale;
  private static CacheItem<List<DsApiScheduledShare>> scheduledShares;
  private static boolean scheduledSharesStale;
  private static CacheItem<Map<Long, DsApiAuthGetSphere>> spheres;
  private static CacheItem<Map<Long, DsApiDivision>> divisions;

  /**
   * typeAheadResults, newsletters and userOverviews are created lazily by their ensure methods,
   * which also rebuild them after ExpiringMap.clearAll or evictExpired has nulled their entries.
   */
  private static ExpiringMap<String, DsApiTypeAheadResult> typeAheadResults;

  private static ExpiringMap<String, DsApiNewsletter> newsletters;

  private static ExpiringMap<Long, DsApiUserOverview> userOverviews;
  private static long appStartTime = System.currentTimeMillis();
  private static CacheItem<List<Contact>> contacts;
  private static CacheItem<List<Long>> notificationIds;
  private static boolean notificationIdsForced;
  private static DsApiCursors notificationCursors;
  private static CacheItem<NotificationSummaryHolder> notificationSummary;
  private static boolean notificationSummaryForced;
  /**
   * Observables are created on first request and kept until clearDiscussionComments or clearPosts,
   * so observers registered on them survive repeated putComments calls for the same thread.
   */
  private static Map<DiscussionKey, DiscussionCommentsObservable> commentsObservables
      = new ArrayMap<>();
  private static Map<DiscussionKey, DiscussionCursorsObservable> cursorsObservables
      = new ArrayMap<>();
  private static Map<String, PostObservable> postObservables
      = new ArrayMap<>();
  /**
   * commentsCache and cursorsCache start null and are created by the first put; readers either
   * check for null or require an earlier put, as noted on each method.
   */
  private static CacheItem<Map<DiscussionKey, List<DsApiDiscussionComment>>>
      commentsCache = null;
  private static CacheItem<Map<DiscussionKey, DsApiCursors>> cursorsCache
      = null;

  /**
   * Insertion-ordered LinkedHashMap capped at five broadcasts: after each put, removeEldestEntry
   * drops the earliest inserted key once the size reaches six. Re-putting an existing id does not
   * move it, so it can still be the one evicted.
   */
  private static Map<Long, CacheItem<DsApiBroadcastDetails>> broadcastDetailsCache
      = new LinkedHashMap<Long, CacheItem<DsApiBroadcastDetails>>() {
    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
      return 5 < size();
    }
  };
  /**
   * Same five-broadcast cap, keyed by broadcast id; each value maps a filter combination to its
   * cached recipient pages.
   */
  private static Map<Long, Map<BroadcastRecipientKey, CacheItem<DsApiBroadcastRecipientList>>>
      broadcastRecipientsCache = new LinkedHashMap<Long, 
      Map<BroadcastRecipientKey, CacheItem<DsApiBroadcastRecipientList>>>() {
    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
      return 5 < size();
    }
  };
  /**
   * Survey entries expire after one hour and survey results after ten minutes, both checked lazily
   * when read.
   */
  private static Map<Long, CacheItem<DsApiSurveyWithAnswers>>
      surveyCache = new HashMap<>();
  private static Map<Long, CacheItem<DsApiSurveyResults>>
      surveyResultsCache = new HashMap<>();

  public AppDataCache() {
  }

  /**
   * Resets nearly every section. clearNotificationState ends by calling clearNotificationCount,
   * which recreates notificationSummary as a holder with a null summary and count 0 and announces
   * CHANGE_COUNT, so getNotificationSummaryHolder still finds a holder after a reset.
   * selectedCategoryId, landingPageCategoryId, contacts, customPageSections and adaptiveCard are
   * not touched here.
   */
  public static void clearAll() {
    bitmapCache.clear();
    clearPosts();
    postCommentsCache.clear();
    clearDiscussionComments();
    clearCommentState();
    clearPostStreams();
    clearPostStreamIds();
    clearLeaderboards();
    clearSearchResults();
    clearNotificationState();
    clearNotificationCount();
    clearPostComments();
    clearScheduledShares();
    clearSpheres();
    clearDivisions();
    clearCategories();
    clearSurveys();
    clearSurveyResults();
    clearBroadcastInfo();
    clearBroadcasts();
    clearBroadcastDetails();
    clearBroadcastRecipients();
    LanguageUtils.clearLanguageOverride();
    clearPostFeed();
    // Nulls the entries of every registered ExpiringMap and forgets them; the ensure methods
    // detect the null entries and build fresh maps on their next use.
    ExpiringMap.clearAll();
    ExpiringCaches.ExpiringStore.resetAll();
    ExpiringCaches.ExpiringValue.resetAll();
    clearProfiles();
    DeferredAction.runAll();
    PostTagCache.reset();
    CategoryCache.reset();
    clearCustomLinks();
  }

  public static DsApiPost getPost(String postId) {
    // Returns null for a null or empty id or for an uncached post; a read renews the CacheItem's
    // last-access date.
    return hasPost(postId) ? postCache.get(postId).getItem() : null;
  }

  public static boolean hasPost(String postId) {
    return !TextUtils.isEmpty(postId) && postCache.containsKey(postId);
  }

  public static void putPost(DsApiPost post) {
    if (post == null) {
      return;
    }
    // Observers are notified only when an already cached post is replaced, and they receive the
    // new object; a first-time store is silent. The notification is posted, so observers run after
    // the new wrapper below is in place.
    if (hasPost(post.postId)) {
      getPostObservable(post.postId).notifyPostUpdated(post);
    }
    postCache.put(post.postId, new CacheItem<>(post));
  }

  public static void putPosts(List<DsApiPost> posts) {
    if (posts == null) {
      return;
    }
    for (DsApiPost post : posts) {
      putPost(post);
    }
  }

  public static void markPostViewed(String postId) {
    DsApiPost post = getPost(postId);
    // Observers hear of this only on the first transition to viewed; later calls on an already
    // viewed post do nothing.
    if (post != null && !post.isViewedByUser) {
      post.isViewedByUser = true;
      getPostObservable(post.postId).notifyAllPostsChanged();
    }
  }
  /**
   * likeCount moves only on a real transition: with likeCount 10 and isLikedByUser false,
   * liked=true gives 11, and calling again with true leaves 11. Nothing changes, not even the
   * flag, when the post is uncached or has no statistics.
   */
  public static void setPostLiked(String postId, boolean liked) {
    DsApiPost post = getPost(postId);
    if (post != null && post.statistics != null) {
      if (post.isLikedByUser && !liked) {
        post.statistics.likeCount--;
      }
      else if (!post.isLikedByUser && liked) {
        post.statistics.likeCount++;
      }
      post.isLikedByUser = liked;
      getPostObservable(postId).notifyPostChanged(post,
          PostObserver.POST_LIKE);
    }
  }

  public static void setPostBookmarked(String postId, boolean bookmarked) {
    DsApiPost post = getPost(postId);
    if (post != null) {
      if (post.isBookmarkedByUser != bookmarked) {
        post.isBookmarkedByUser = bookmarked;
        getPostObservable(postId).notifyPostAction(post);
      }
    }
  }

  /**
   * Sets the shared flag and sends POST_SHARE even when the flag was already set; unlike
   * recordPostShare, the counts are left alone.
   */
  public static void markPostShared(String postId) {
    DsApiPost post = getPost(postId);
    if (post != null) {
      post.isSharedByUser = true;
      getPostObservable(post.postId).notifyPostChanged(post,
          PostObserver.POST_SHARE);
    }
  }

  /**
   * Expects a cached post with non-null statistics and userShareInfo, since all three are
   * dereferenced directly. Each call raises both share counts by one and stamps the current time
   * as the user's latest share.
   */
  public static void recordPostShare(String postId) {
    DsApiPost post = getPost(postId);
    post.statistics.shareCount++;
    post.userShareInfo.shareCount++;
    post.userShareInfo.mostRecentShareDate = Calendar.getInstance().getTime();
    getPostObservable(post.postId).notifyPostChanged(post,
        PostObserver.POST_SHARE);
  }

  /**
   * Dropping postObservables detaches every PostObserver registered so far; observers must
   * register again through getPostObservable. postTags is cleared along with the posts.
   */
  public static void clearPosts() {
    postCache.clear();
    postObservables.clear();
    postTags = null;
  }

  public static void setPostFeed(List<DsApiPost> posts) {
    postFeed = new CacheItem<>(posts);
  }

  public static List<DsApiPost> getPostFeed() {
    return postFeed != null ? postFeed.getItem() : null;
  }

  /**
   * Linear scan of the feed by id; returns the first match, or null when there is no feed or no
   * match.
   */
  public static DsApiPost findFeedPost(String postId) {
    if (postFeed != null) {
      for (DsApiPost post : postFeed.getItem()) {
        if (post.postId.equals(postId)) {
          return post;
        }
      }
    }
    return null;
  }

  private static void clearPostFeed() {
    postFeed = null;
  }

  /**
   * parentCommentId 0 addresses the top-level comments of a post; any other value addresses the
   * replies to that comment.
   */
  @NonNull
  public static DiscussionCommentsObservable getCommentsObservable(String postId) {
    return getCommentsObservable(postId, 0);
  }

  @NonNull
  public static DiscussionCommentsObservable getCommentsObservable(String postId,
                                                                   long parentCommentId) {
    // Creates one observable per (postId, parentCommentId) thread on first request;
    // DiscussionKey's value equality lets a freshly built key find the existing entry.
    DiscussionKey key = new DiscussionKey(postId, parentCommentId);
    DiscussionCommentsObservable commentObservable =
        commentsObservables.get(key);
    if (commentObservable == null) {
      commentObservable = new DiscussionCommentsObservable();
      commentsObservables.put(key, commentObservable);
    }
    return commentObservable;
  }

  private static void notifyCommentsCleared(String postId,
                                            long parentCommentId) {
    getCommentsObservable(postId, parentCommentId).notifyCommentsCleared();
  }

  private static void notifyCommentInserted(String postId, long parentCommentId,
                                            int index, DsApiDiscussionComment comment) {
    getCommentsObservable(postId, parentCommentId).notifyCommentInserted(index, comment);
  }

  private static void notifyCommentsLoaded(String postId, long parentCommentId, int index,
                                           List<DsApiDiscussionComment> comments) {
    getCommentsObservable(postId, parentCommentId)
        .notifyCommentsLoaded(postId, parentCommentId, index, comments);
  }

  private static void notifyCommentUpdated(String postId,
                                           long parentCommentId, int index,
                                           String likeUpdateMessage,
                                           DsApiDiscussionComment commentToLike) {
    getCommentsObservable(postId, parentCommentId)
        .notifyCommentUpdated(commentToLike, index, likeUpdateMessage);
  }

  public static void notifyCommentsResponse(int action, String postId, long parentCommentId,
                                            DsApiResponse response) {
    getCommentsObservable(postId, parentCommentId)
        .notifyCommentsResponse(action, postId, parentCommentId, response);
  }

  public static DiscussionCursorsObservable getCursorsObservable(String postId) {
    return getCursorsObservable(postId, 0);
  }

  public static DiscussionCursorsObservable getCursorsObservable(DiscussionKey key) {
    DiscussionCursorsObservable cursorsObservable = cursorsObservables.get(key);
    if (cursorsObservable == null) {
      cursorsObservable = new DiscussionCursorsObservable();
      cursorsObservables.put(key, cursorsObservable);
    }
    return cursorsObservable;
  }

  public static DiscussionCursorsObservable getCursorsObservable(String postId,
                                                                 long parentCommentId) {
    return getCursorsObservable(new DiscussionKey(postId, parentCommentId));
  }

  /**
   * Never returns null: an observable is created on first request, so callers can notify before
   * anyone has registered, and the notification then reaches no observers.
   */
  public static PostObservable getPostObservable(String postId) {
    PostObservable postObservable = postObservables.get(postId);
    if (postObservable == null) {
      postObservable = new PostObservable();
      postObservables.put(postId, postObservable);
    }
    return postObservable;
  }

  public static void notifyPostResponse(int action, String postId,
                                        DsApiResponse response) {
    // The post passed along is whatever is cached at call time, or null if the post is not cached.
    getPostObservable(postId).notifyPostResponseWithPost(action,
        response, getPost(postId));
  }

  /**
   * An observer may be registered on several posts' observables, so each one is checked and the
   * observer is removed from every observable that holds it.
   */
  public static void unregisterPostObserver(PostObserver postObserver) {
    for (String postId : postObservables.keySet()) {
      PostObservable postObservable = postObservables.get(postId);
      if (postObservable.containsObserver(postObserver)) {
        postObservable.unregisterObserver(postObserver);
      }
    }
  }

  /**
   * The errors are logged when observers are still registered: clearing the maps detaches them,
   * and later getCommentsObservable calls hand out new, empty observables. The comment and cursor
   * maps are emptied in place rather than nulled, so their CacheItem wrappers and created dates
   * remain.
   */
  public static void clearDiscussionComments() {
    if (!commentsObservables.isEmpty()) {
      Log.e("Cache", "Clearing discussion comments with " +
          commentsObservables.size() + " existing DiscussionCommentsObservables");
    }
    if (!cursorsObservables.isEmpty()) {
      Log.e("Cache", "Clearing discussion comments cursor with " +
          cursorsObservables.size() + " existing DiscussionCommentsCursorsObservables");
    }
    commentsObservables.clear();
    cursorsObservables.clear();
    if (commentsCache != null) {
      commentsCache.getItem().clear();
    }
    if (cursorsCache != null) {
      cursorsCache.getItem().clear();
    }
  }

  /**
   * Empties the thread's cached list in place without notifying observers. For a thread with no
   * list, getComments returns Collections.emptyList(), and clearing that empty list does nothing.
   */
  public static void clearComments(String postId, Long parentCommentId) {
    getComments(postId, parentCommentId).clear();
  }

  /**
   * A cursor id of 0 marks that direction as exhausted: afterId 0 fires onAfterExhausted and any
   * other value onAfterAvailable, and beforeId is handled the same way, so each call sends one
   * after-callback and one before-callback. The cursors object is stored as given, replacing any
   * earlier one.
   */
  public static void putCursors(DiscussionKey key, DsApiCursors cursors) {
    Map<DiscussionKey, DsApiCursors> cursorsMap;
    if (cursorsCache == null) {
      cursorsMap = new ArrayMap<>();
      cursorsCache = new CacheItem<>(cursorsMap);
    }
    else {
      cursorsMap = cursorsCache.getItem();
    }
    cursorsMap.put(key, cursors);
    DiscussionCursorsObservable cursorsObservable =
        getCursorsObservable(key);
    if (cursors.afterId == 0) {
      cursorsObservable.notifyAfterExhausted();
    }
    else {
      cursorsObservable.notifyAfterAvailable();
    }
    if (cursors.beforeId == 0) {
      cursorsObservable.notifyBeforeExhausted();
    }
    else {
      cursorsObservable.notifyBeforeAvailable();
    }
  }

  public static DsApiCursors getCursors(String postId, Long parentCommentId) {
    return getOrCreateCursors(new DiscussionKey(postId, parentCommentId));
  }

  /**
   * Returns the live cursors object stored for the key, inserting an empty DsApiCursors when there
   * is none. prependComments and appendComments write into this object, so later getCursors calls
   * see their changes without another put.
   */
  @NonNull
  private static DsApiCursors getOrCreateCursors(DiscussionKey key) {
    Map<DiscussionKey, DsApiCursors> cursorsMap;
    if (cursorsCache == null) {
      cursorsMap = new ArrayMap<>();
      cursorsCache = new CacheItem<>(cursorsMap);
      cursorsCache.getItem().put(key, new DsApiCursors());
    }
    else {
      cursorsMap = cursorsCache.getItem();
      if (!cursorsMap.containsKey(key)) {
        cursorsMap.put(key, new DsApiCursors());
      }
    }
    return cursorsMap.get(key);
  }

  // Stores the comments of a discussion together with its cursors
  public static void putComments(String postId, long parentCommentId,
                                 DsApiDiscussionComments comments, DsApiCursors cursors) {
    putComments(postId, parentCommentId, comments.comments, cursors);
  }

  /**
   * Replaces the thread's whole list with the given list object, which is kept by reference and
   * later mutated by addComment, prependComments and appendComments. Observers first get
   * onCommentsCleared and then the cursor callbacks; the comments themselves are not passed in any
   * notification.
   */
  public static void putComments(String postId, long parentCommentId,
                                 List<DsApiDiscussionComment> comments, DsApiCursors cursors) {
    Map<DiscussionKey, List<DsApiDiscussionComment>> commentsMap;
    if (commentsCache == null) {
      commentsMap = new ArrayMap<>();
      commentsCache = new CacheItem<>(commentsMap);
    }
    else {
      commentsMap = commentsCache.getItem();
    }
    DiscussionKey key = new DiscussionKey(postId, parentCommentId);
    commentsMap.put(key, comments);
    notifyCommentsCleared(postId, parentCommentId);
    putCursors(key, cursors);
  }

  /**
   * Requires a list already stored for this thread by putComments or addComment, because the list
   * is fetched without a null check. The comments are added at the end of the list in their given
   * order, and only the before cursor is updated. Example: 5 cached comments plus 3 new ones give
   * size 8, so observers get onCommentsLoaded at index 8 - 3 = 5.
   */
  public static void prependComments(String postId, Long parentCommentId,
                                     List<DsApiDiscussionComment> comments,
                                     DsApiCursors cursors) {
    DiscussionKey key = new DiscussionKey(postId, parentCommentId);
    DsApiCursors commentCursors = getOrCreateCursors(key);
    commentCursors.beforeId = cursors.beforeId;
    List<DsApiDiscussionComment> commentsList =
        commentsCache.getItem().get(key);
    for (DsApiDiscussionComment comment : comments) {
      commentsList.add(commentsList.size(), comment);
    }
    notifyCommentsLoaded(postId, parentCommentId,
        commentsList.size() - comments.size(), comments);

    DiscussionCursorsObservable cursorsObservable =
        getCursorsObservable(key);
    if (cursors.beforeId == 0) {
      cursorsObservable.notifyBeforeExhausted();
    }
    else {
      cursorsObservable.notifyBeforeAvailable();
    }
  }

  /**
   * Also requires a stored list. Only the after cursor is updated, and it is announced before the
   * list changes. The comments go to the front in their given order by inserting them backwards:
   * [x, y] plus [a, b] first becomes [b, x, y], then [a, b, x, y], and observers are told they
   * were loaded at index 0.
   */
  public static void appendComments(String postId, Long parentCommentId,
                                    List<DsApiDiscussionComment> comments,
                                    DsApiCursors cursors) {
    DiscussionKey key = new DiscussionKey(postId, parentCommentId);
    DsApiCursors commentCursors = getOrCreateCursors(key);
    commentCursors.afterId = cursors.afterId;
    DiscussionCursorsObservable cursorsObservable =
        getCursorsObservable(key);
    if (cursors.afterId == 0) {
      cursorsObservable.notifyAfterExhausted();
    }
    else {
      cursorsObservable.notifyAfterAvailable();
    }
    List<DsApiDiscussionComment> commentsList =
        commentsCache.getItem().get(key);
    for (int i = comments.size() - 1; i > -1; i--) {
      commentsList.add(0, comments.get(i));
    }
    notifyCommentsLoaded(postId, parentCommentId,
        0, comments);
  }

  /**
   * Creates the thread's map and list on first use. reverseOrder false inserts at index 0 and true
   * at the end; that index is passed to onCommentInserted so list views can insert at the same
   * position.
   */
  public static void addComment(String postId, Long parentCommentId,
                                DsApiDiscussionComment comment,
                                boolean reverseOrder) {
    Map<DiscussionKey, List<DsApiDiscussionComment>> commentsMap;
    if (commentsCache == null) {
      commentsMap = new ArrayMap<>();
      commentsCache = new CacheItem<>(commentsMap);
    }
    else {
      commentsMap = commentsCache.getItem();
    }
    DiscussionKey key = new DiscussionKey(postId, parentCommentId);
    List<DsApiDiscussionComment> commentsList = commentsMap.get(key);
    if (commentsList == null) {
      commentsList = new ArrayList<>();
      commentsMap.put(key, commentsList);
    }
    int index = 0;
    if (reverseOrder) {
      index = commentsList.size();
    }
    commentsList.add(index, comment);
    notifyCommentInserted(postId, parentCommentId, index, comment);
    // For a reply, the parent must be in the post's top-level list (parent id 0), or an
    // IllegalStateException is thrown after the reply has already been inserted and announced. The
    // parent's numberOfReplies is incremented and its row refreshed with ADDED_REPLY.
    if (parentCommentId != 0) {
      Pair<Integer, DsApiDiscussionComment> pair =
          findCommentWithIndex(postId, 0,
              parentCommentId);
      if (pair == null) {
        throw new IllegalStateException(
            "Cannot find comment for comments (" + postId + "/" +
                parentCommentId);
      }
      pair.second.numberOfReplies++;
      notifyCommentUpdated(postId, 0, pair.first,
          PostObserver.ADDED_REPLY, pair.second);
    }
    // Update post
    DsApiPost post = getPost(postId);
    assert post != null;
    if (post.statistics != null) {
      post.statistics.commentCount += 1;
    }
    getPostObservable(postId).
        notifyPostChanged(post,
            PostObserver.POST_COMMENTS);
  }

  /**
   * Requires the comment's sibling list to be cached; the entry with the same commentId is
   * replaced by the new object. Two updates follow: one to the observable keyed by (postId,
   * comment.commentId), that is the comment's own reply thread, and one to its sibling thread
   * keyed by parentCommentId, at the index that findCommentWithIndex locates again.
   */
  public static void updateComment(String postId, DsApiDiscussionComment comment) {
    List<DsApiDiscussionComment> commentList = commentsCache.getItem().get(
        new DiscussionKey(postId, comment.parentCommentId));
    int index = 0;
    for (int i = 0; i < commentList.size(); i++) {
      if (commentList.get(i).commentId == comment.commentId) {
        index = i;
        break;
      }
    }
    commentList.set(index, comment);
    notifyCommentUpdated(postId,
        comment.commentId, index,
        PostObserver.MODIFIED_COMMENT, comment);
    Pair<Integer, DsApiDiscussionComment> pair = findCommentWithIndex(postId,
        comment.parentCommentId, comment.commentId);

    notifyCommentUpdated(postId, comment.parentCommentId, pair.first,
        PostObserver.MODIFIED_COMMENT, pair.second);
  }

  @NonNull
  public static List<DsApiDiscussionComment> getComments(String postId) {
    return getComments(postId, 0);
  }

  /**
   * Never returns null. A cached thread yields its live list; an unknown thread yields the
   * immutable Collections.emptyList(), so callers that need to add comments must go through
   * addComment or putComments rather than mutate the result.
   */
  @NonNull
  public static List<DsApiDiscussionComment> getComments(String postId, long parentCommentId) {
    if (commentsCache == null) {
      return Collections.emptyList();
    }
    Map<DiscussionKey, List<DsApiDiscussionComment>> commentsMap =
        commentsCache.getItem();
    if (commentsMap == null) {
      return Collections.emptyList();
    }
    List<DsApiDiscussionComment> list =
        commentsMap.get(new DiscussionKey(postId, parentCommentId));
    return list != null ? list : Collections.emptyList();
  }

  /**
   * Searches only the top-level comments of the post.
   */
  public static DsApiDiscussionComment findComment(String postId, long commentId) {
    for (DsApiDiscussionComment comment : getComments(postId)) {
      if (comment.commentId == commentId) {
        return comment;
      }
    }
    return null;
  }

  /**
   * Parent 0 defers to the top-level search; otherwise the replies under parentCommentId are
   * scanned, returning null when nothing is cached.
   */
  public static DsApiDiscussionComment findComment(String postId, long parentCommentId, long commentId) {
    if (parentCommentId == 0) {
      return findComment(postId, commentId);
    }
    if (commentsCache == null) {
      return null;
    }
    if (commentsCache.getItem() == null) {
      return null;
    }
    for (DsApiDiscussionComment comment : getComments(postId, parentCommentId)) {
      if (comment.commentId == commentId) {
        return comment;
      }
    }
    return null;
  }

  /**
   * Returns the comment's current position in its cached thread list together with the comment, or
   * null when the cache, the thread or the comment is missing. Callers pass that index on to
   * onCommentUpdated.
   */
  public static Pair<Integer, DsApiDiscussionComment> findCommentWithIndex(String postId,
                                                                           long parentCommentId,
                                                                           long commentId) {
    if (commentsCache == null) {
      return null;
    }
    Map<DiscussionKey, List<DsApiDiscussionComment>> commentMap =
        commentsCache.getItem();
    if (commentMap == null) {
      return null;
    }
    List<DsApiDiscussionComment> commentList = commentMap.get(
        new DiscussionKey(postId, parentCommentId));
    if (commentList == null) {
      return null;
    }
    for (int i = 0; i < commentList.size(); i++) {
      DsApiDiscussionComment comment = commentList.get(i);
      if (comment.commentId == commentId) {
        return new Pair<>(i, comment);
      }
    }
    return null;
  }

  /**
   * Throws IllegalStateException when the comment is not cached. numberOfLikes moves only on a
   * real transition: 4 likes and an unlike give 3, and a second unlike keeps 3. CHANGE_LIKE then
   * goes to that thread's observers with the comment's index.
   */
  public static void setCommentLiked(String postId,
                                     long parentCommentId, long commentId, boolean liked) {
    Pair<Integer, DsApiDiscussionComment> pair = findCommentWithIndex(
        postId, parentCommentId, commentId);
    if (pair == null) {
      throw new IllegalStateException(
          "Cannot find comment for comments (" + postId + "/" +
              parentCommentId + ") and comment ID " + commentId);
    }
    if (pair.second.isLikedByUser && !liked) {
      pair.second.numberOfLikes--;
    }
    else if (!pair.second.isLikedByUser && liked) {
      pair.second.numberOfLikes++;
    }
    pair.second.isLikedByUser = liked;
    notifyCommentUpdated(postId, parentCommentId, pair.first,
        PostObserver.CHANGE_LIKE, pair.second);
  }

  /**
   * The pair's index must still be valid in the list of the comment's own (postId,
   * parentCommentId) thread, because set() replaces by position. Post observers get POST_COMMENTS
   * before the comment row is refreshed with MODIFIED_COMMENT.
   */
  public static void updateCommentInPair(Pair<Integer, DsApiDiscussionComment> pair) {
    DiscussionKey key = new DiscussionKey(pair.second.postId,
        pair.second.parentCommentId);
    List<DsApiDiscussionComment> commentList = commentsCache.getItem().get(key);
    commentList.set(pair.first, pair.second);
    getPostObservable(pair.second.postId).notifyPostChanged(
        getPost(pair.second.postId),
        PostObserver.POST_COMMENTS);
    notifyCommentUpdated(pair.second.postId, pair.second.parentCommentId,
        pair.first,
        PostObserver.MODIFIED_COMMENT, pair.second);
  }

  public static void clearCommentState() {
    postStreamIds = null;
    postStreamStale = false;
  }

  public static void setFeedChanged(boolean changed) {
    postStreamStale = changed;
  }

  /**
   * A null list is ignored and keeps the current cache; otherwise the list is stored by reference,
   * and addBroadcasts appends into it.
   */
  public static void setBroadcasts(List<DsApiBroadcastInfo> broadcasts) {
    if (broadcasts == null) {
      return;
    }
    broadcastInfoCache = new CacheItem<>(broadcasts);
  }

  public static List<DsApiBroadcastInfo> getBroadcasts() {
    return broadcastInfoCache != null ? broadcastInfoCache.getItem() : null;
  }

  /**
   * Appends only after setBroadcasts has stored a list. The CacheItem keeps its original created
   * date, so appending pages does not extend the one-hour lifetime checked by isBroadcastsStale.
   */
  public static void addBroadcasts(List<DsApiBroadcastInfo> broadcasts) {
    if (broadcasts == null) {
      return;
    }
    if (broadcastInfoCache != null) {
      broadcastInfoCache.getItem().addAll(broadcasts);
    }
  }

  public static boolean isBroadcastsStale() {
    return broadcastInfoCache == null ||
        isExpired(broadcastInfoCache.getCreatedDate(), 3600 * 1000);
  }

  public static void clearBroadcasts() {
    broadcastInfoCache = null;
  }

  /**
   * The list is created on the first add and its created date set then, so isBroadcastInfoStale
   * measures one hour from the first added item, not the latest.
   */
  public static void addBroadcastInfo(DsApiBroadcastInfo broadcastInfo) {
    if (broadcastInfo == null) {
      return;
    }
    if (broadcastInfos == null) {
      List<DsApiBroadcastInfo> list = new ArrayList<>();
      broadcastInfos = new CacheItem<>(list);
    }
    broadcastInfos.getItem().add(broadcastInfo);
  }

  public static DsApiBroadcastInfo findBroadcast(long broadcastId) {
    if (broadcastInfos == null) {
      return null;
    }
    for (DsApiBroadcastInfo broadcastInfo : broadcastInfos.getItem()) {
      if (broadcastInfo.id == broadcastId) {
        return broadcastInfo;
      }
    }
    return null;
  }

  /**
   * Unlike isBroadcastsStale, an expired list is also dropped here, so findBroadcast returns null
   * until items are added again.
   */
  public static boolean isBroadcastInfoStale() {
    boolean stale = true;
    if (broadcastInfos != null) {
      stale =
          isExpired(broadcastInfos.getCreatedDate(), 3600 * 1000);
      if (stale) {
        clearBroadcastInfo();
      }
    }
    else {
      stale = true;
    }
    return stale;
  }

  public static void clearBroadcastInfo() {
    broadcastInfos = null;
  }

  /**
   * Rebuilds the flattened, display-ordered category list shown to the user, its parallel id list
   * and the expanded-parent map, then settles the selection.
   */
  public static void setCategories(List<DsApiCategory> categories, long categoryIdWithPost) {
    // landingPageCategoryId is updated even when categories is null, and in that case the lists
    // are left as they were.
    landingPageCategoryId = categoryIdWithPost;
    if (categories == null) {
      return;
    }
    // The categories are copied before sorting by ascending displayOrder, so the caller's list
    // keeps its order.
    sortedCategories = new ArrayList<>();
    flatCategories = new ArrayList<>();
    categoryIds = new ArrayList<>(categories.size());
    categoryExpandedMap = new SimpleArrayMap<>();
    for (DsApiCategory category : categories) {
      sortedCategories.add(category);
    }
    Collections.sort(sortedCategories, new Comparator<DsApiCategory>() {
      @Override
      public int compare(DsApiCategory c1, DsApiCategory c2) {
        return c1.displayOrder - c2.displayOrder;
      }
    });
    // Example: A (order 2, subscribed, no children) and B (order 1, unsubscribed, children c1 and
    // c2) sort to B, A. B is skipped at first, then added just ahead of c1, giving B, c1, c2 with
    // B marked expanded; A follows, so flatCategories is B, c1, c2, A. An unsubscribed parent with
    // no children that is not the landing category is left out.
    for (DsApiCategory sortedCategory : sortedCategories) {
      boolean categoryAdded = false;
      // A parent is listed when it is subscribed or matches landingPageCategoryId. Otherwise it is
      // listed only just ahead of its first child.
      if (sortedCategory.isSubscribed || sortedCategory.id == landingPageCategoryId) {
        flatCategories.add(sortedCategory);
        categoryIds.add(sortedCategory.id);
        categoryAdded = true;
      }
      if (sortedCategory.childCategories != null &&
          !sortedCategory.childCategories.isEmpty()) {
        for (DsApiCategory childCategory : sortedCategory.childCategories) {
          if (!categoryAdded) {
            flatCategories.add(sortedCategory);
            categoryIds.add(sortedCategory.id);
            categoryAdded = true;
          }
          flatCategories.add(childCategory);
          categoryIds.add(childCategory.id);
          // The put repeats once per child with the same key, leaving a single true entry for the
          // parent.
          categoryExpandedMap.put(sortedCategory.id, true);
        }
      }
    }
    // A selection that is still listed is kept. Otherwise the choice falls back to
    // landingPageCategoryId, then to the first entry if nothing was selected. A selection that is no
    // longer listed is otherwise left as it is.
    if (selectedCategoryId != 0 && categoryIds.contains(selectedCategoryId)) {
      // already have valid selected category
    }
    else if (landingPageCategoryId != 0 && categoryIds.contains(landingPageCategoryId)) {
      selectedCategoryId = landingPageCategoryId;
    }
    else if (selectedCategoryId == 0) {
      // Reached only with no prior selection and an unlisted or zero landing id, and categoryIds
      // must then be non-empty; in the example above B becomes selected.
      selectedCategoryId = categoryIds.get(0);
    }
  }

  /**
   * Holds the raw list apart from the flattened lists; setCategories does not read it.
   */
  public static void setCategoryCache(List<DsApiCategory> categories) {
    if (categories == null) {
      categoryCache = null;
    }
    else {
      categoryCache = new CacheItem<>(categories);
    }
  }

  /**
   * Returns the flattened list built by setCategories. It also includes unsubscribed parents of
   * listed children and the landingPageCategoryId category.
   */
  public static List<DsApiCategory> getSubscribedCategories() {
    return flatCategories != null ? flatCategories : null;
  }

  public static List<DsApiCategory> getCategoryCache() {
    return categoryCache != null ? categoryCache.getItem() : null;
  }

  /**
   * Searches categoryIds, whose positions match flatCategories; returns -1 when categories were
   * never set or the id is negative. Id 0 is searched like any other.
   */
  public static int indexOfCategory(long categoryId) {
    if (flatCategories == null || categoryId < 0) {
      return -1;
    }
    for (int i = 0; i < categoryIds.size(); i++) {
      if (categoryId == categoryIds.get(i)) {
        return i;
      }
    }
    return -1;
  }

  public static int getSelectedCategoryIndex() {
    return indexOfCategory(selectedCategoryId);
  }

  /**
   * Reports a change for id 0 or for any id different from the current one, but always clears the
   * post stream ids and survey results, so the stream is refetched even when the same category is
   * selected again.
   */
  public static boolean selectCategory(long categoryId) {
    boolean categoryChanged = false;
    if (categoryId != 0) {
      categoryChanged = selectedCategoryId != categoryId &&
          !Utilities.objectsEqual(selectedCategoryId, categoryId);
    }
    else {
      categoryChanged = true;
    }
    selectedCategoryId = categoryId;
    clearPostStreamIds();
    clearSurveyResults();
    return categoryChanged;
  }

  public static long getSelectedCategoryId() {
    return selectedCategoryId;
  }

  /**
   * Expects setCategories to have run, since flatCategories is iterated directly. Each flat entry
   * is checked, then its children, and the first matching name is returned; null when nothing
   * matches.
   */
  public static String getSelectedCategoryName() {
    for (DsApiCategory category : flatCategories) {
      if (selectedCategoryId == category.id) {
        return category.name;
      }
      else if (category.childCategories != null && category.childCategories.size() != 0) {
        for (DsApiCategory childCategory : category.childCategories) {
          if (selectedCategoryId == childCategory.id) {
            return childCategory.name;
          }
        }
      }
    }
    return null;
  }

  /**
   * True only when the flattened lists exist, a category is selected, and the post stream is
   * either absent or older than five minutes (1000 * 60 * 5 ms).
   */
  public static boolean isCategoriesFresh() {
    return flatCategories != null && sortedCategories != null &&
        selectedCategoryId != 0 &&
        (postStreamIdList == null || isExpired(postStreamIdList.getCreatedDate(),
            1000L * 60 * 5));
  }

  public static void setSubscriptionsEnabled(boolean enabled) {
    subscriptionsEnabled = enabled;
  }

  public static boolean isSubscriptionsEnabled() {
    return subscriptionsEnabled;
  }

  public static void setAllCategoriesLoaded(boolean loaded) {
    allCategoriesLoaded = loaded;
  }

  public static boolean isAllCategoriesLoaded() {
    return allCategoriesLoaded;
  }

  public static int getCategoryIdCount() {
    return categoryIds == null ? 0 : categoryIds.size();
  }

  /**
   * True for exactly one listed id equal to 0; with no categories the count is 0 and the list is
   * not read.
   */
  public static boolean isSingleDefaultCategory() {
    return getCategoryIdCount() == 1 && categoryIds.get(0) == 0;
  }

  public static void setCategoriesIncomplete(boolean incomplete) {
    categoriesIncomplete = incomplete;
  }

  /**
   * Also reports incomplete when setCategories has not built the lists or clearCategories has
   * nulled flatCategories.
   */
  public static boolean isCategoriesIncomplete() {
    return categoriesIncomplete || flatCategories == null || categoryIds == null;
  }

  public static boolean needsCategoryRefresh() {
    return isCategoriesIncomplete();
  }

  /**
   * Only categoryCache and flatCategories are dropped; categoryIds, sortedCategories and the
   * selection remain, yet indexOfCategory returns -1 because it checks flatCategories first.
   */
  public static void clearCategories() {
    categoryCache = null;
    flatCategories = null;
  }

  public static long getLandingPageCategoryId() {
    return landingPageCategoryId;
  }

  /**
   * Categories without an entry, and every category when the map is empty, read as collapsed;
   * setCategories stores only true values.
   */
  public static boolean isCategoryExpanded(long categoryId) {
    return categoryExpandedMap == null || categoryExpandedMap.size() == 0 ||
        !categoryExpandedMap.containsKey(categoryId) ? false :
        categoryExpandedMap.get(categoryId);
  }

  public static String getActiveSearchKey() {
    return activeSearchKey;
  }

  /**
   * Returns whether the key changed; the reference check settles identical objects, including two
   * nulls, before the equality helper runs.
   */
  public static boolean setActiveSearchKey(String searchKey) {
    boolean changed = activeSearchKey != searchKey &&
        !Utilities.objectsEqual(activeSearchKey, searchKey);
    activeSearchKey = searchKey;
    return changed;
  }

  /**
   * Builds a new list from postCache on each call; an id whose post has since left postCache, for
   * example through clearPosts, yields a null element.
   */
  public static List<DsApiPost> getPostStreamPosts() {
    if (postStreamIdList == null) {
      return Collections.emptyList();
    }
    List<DsApiPost> list = new ArrayList<>();
    for (String postId : postStreamIdList.getItem()) {
      list.add(getPost(postId));
    }
    return list;
  }

  /**
   * Survey results are cleared first, even when posts is null, in which case the stream is cleared
   * instead. Each post is stored through putPost, so already cached posts notify their observers,
   * and the stream index restarts at 0.
   */
  public static void setPostStreamIds(List<DsApiPost> posts) {
    clearSurveyResults();
    if (posts == null) {
      clearPostStreamIds();
      return;
    }
    List<String> list = new ArrayList<>();
    for (DsApiPost post : posts) {
      putPost(post);
      list.add(post.postId);
    }
    postStreamIdList = new CacheItem<>(list);
    postStreamIndex = 0;
  }

  /**
   * Requires a stream set by setPostStreamIds. Posts with userHidden set are neither listed nor
   * cached; the returned list holds only the posts that were added, in order, for the caller to
   * append to its view.
   */
  public static List<DsApiPost> appendPostStream(List<DsApiPost> posts) {
    List<String> list = postStreamIdList.getItem();
    List<DsApiPost> newPosts = new ArrayList<>();
    for (DsApiPost post : posts) {
      if (!post.userHidden) {
        list.add(post.postId);
        putPost(post);
        newPosts.add(post);
      }
    }
    return newPosts;
  }

  /**
   * Also forgets the active search key, so the next setActiveSearchKey with any non-null key
   * reports a change.
   */
  public static void clearPostStreams() {
    postStreamDefinitions = null;
    postStreamDefinitionList = null;
    activeSearchKey = null;
  }

  public static void clearPostStreamIds() {
    postStreamIdList = null;
    postStreamIndex = 0;
  }

  public static String getSearchTerm() {
    return searchTerm;
  }

  public static void setSearchTerm(String term) {
    searchTerm = term;
  }

  /**
   * Before any search this returns the immutable empty list, so callers cannot add to it.
   */
  public static List<DsApiPost> getSearchPosts() {
    return searchPosts != null ? searchPosts.getItem() : Collections.emptyList();
  }

  /**
   * Results without a post are skipped, matching posts are cached, and the search index restarts
   * at 0. A null list still replaces the old results with an empty one.
   */
  public static void setSearchResults(List<DsApiSearchResult> searchResults) {
    List<DsApiPost> newPosts = new ArrayList<>();
    if (searchResults != null) {
      for (DsApiSearchResult searchResult : searchResults) {
        if (searchResult.post != null) {
          newPosts.add(searchResult.post);
          putPost(searchResult.post);
        }
      }
    }
    searchPosts = new CacheItem<>(newPosts);
    searchIndex = 0;
  }

  /**
   * Requires setSearchResults to have run. The cached list grows by this page's posts, and only
   * those posts are returned.
   */
  public static List<DsApiPost> appendSearchResults(List<DsApiSearchResult> searchResults) {
    List<DsApiPost> posts = searchPosts.getItem();
    List<DsApiPost> newPosts = new ArrayList<>();
    if (searchResults != null) {
      for (DsApiSearchResult searchResult : searchResults) {
        if (searchResult.post != null) {
          posts.add(searchResult.post);
          newPosts.add(searchResult.post);
        }
      }
    }
    return newPosts;
  }

  public static void clearSearchResults() {
    searchPosts = null;
    searchTerm = null;
    searchIndex = 0;
  }

  /**
   * Observable.registerObserver throws IllegalStateException for an observer that is already
   * registered, so each observer must register once and unregister before registering again.
   */
  public static void registerNotificationObserver(
      NotificationObserver notificationObserver) {
    notificationObservable.registerObserver(notificationObserver);
  }

  /**
   * The check matters because Observable.unregisterObserver throws IllegalStateException for an
   * observer that is not registered.
   */
  public static void unregisterNotificationObserver(
      NotificationObserver notificationObserver) {
    if (notificationObservable.containsObserver(notificationObserver)) {
      notificationObservable.unregisterObserver(notificationObserver);
    }
  }

  public static void notifyResponse(DsApiResponse response, int action, Object additionalProps) {
    notificationObservable.notifyResponse(response, action, additionalProps);
  }

  /**
   * A notification is cached under the first id in its notificationIds list; see
   * getNotificationId.
   */
  public static DsApiUserNotification getNotification(Long notificationId) {
    if (userNotificationCache.containsKey(notificationId)) {
      return userNotificationCache.get(notificationId).getItem();
    }
    return null;
  }
  /**
   * Only displayable notifications are cached and announced with CHANGE_ADDED; the return value
   * tells the caller which happened.
   */
  public static boolean putNotification(DsApiUserNotification notification) {
    if (isDisplayableNotification(notification)) {
      userNotificationCache.put(getNotificationId(notification),
          new CacheItem<>(notification));
      notificationObservable.
          notifyNotificationChanged(notification,
              NotificationObserver.CHANGE_ADDED, null);
      return true;
    }
    return false;
  }

  /**
   * Caches each displayable notification of the page and sends the filtered list with the page's
   * cursors to observers even when it is empty; putNotificationsIfAny stays silent in that case.
   */
  public static void putNotificationsResponse(@NonNull DsApiResponse<DsApiUserNotifications> response,
                                              int action) {
    List<DsApiUserNotification> newNotifications = new ArrayList<>();
    for (DsApiUserNotification notification : response.result.notifications) {
      if (isDisplayableNotification(notification)) {
        userNotificationCache.put(getNotificationId(notification), new CacheItem<>(notification));
        newNotifications.add(notification);
      }
    }
    notificationObservable.notifyNotificationsLoaded(newNotifications, response.result.cursors, action);
  }

  /**
   * Acts only on a cached notification not yet confirmed read: it stamps readConfirmationDate,
   * announces CHANGE_READ and removes the id from the first priority summary that lists it.
   * notificationSummary must exist, because getNotificationSummaryHolder does not check for null;
   * clearNotificationState and setNotificationCount both create it.
   */
  public static void markNotificationRead(DsApiUserNotification notification) {
    Long id = getNotificationId(notification);
    DsApiUserNotification cached = getNotification(id);
    if (cached != null && cached.readConfirmationDate == null) {
      cached.readConfirmationDate = new Date();
      notificationObservable.notifyNotificationChanged(
          notification, NotificationObserver.CHANGE_READ, null);
      NotificationSummaryHolder summaryHolder = getNotificationSummaryHolder();
      if (!summaryHolder.hasNotifications()) {
        return;
      }
      for (DsApiUserNotificationsPrioritySummary ps : summaryHolder.summary.notifications) {
        if (ps.ids.remove(id)) {
          notificationObservable.notifySummaryChanged(summaryHolder,
              NotificationObserver.CHANGE_ALL);
          break;
        }
      }
    }
  }
  /**
   * Stamps groupedReadDate once. For an ArticleBroadcast, that broadcast's cached details and
   * recipient pages are dropped so they are fetched again. The id leaves only the summary entry
   * with the notification's own priority, and stays when the notification is Urgent and asks for
   * read confirmation, until markNotificationRead removes it.
   */
  public static void markNotificationGroupRead(DsApiUserNotification notification) {
    Long id = getNotificationId(notification);
    DsApiUserNotification cached = getNotification(id);
    if (cached != null && cached.groupedReadDate == null) {
      cached.groupedReadDate = new Date();
      notificationObservable.notifyNotificationChanged(
          cached, NotificationObserver.CHANGE_GROUP_READ, null);
      if (notification.getNotificationType() == DsApiEnums.NotificationEventType.ArticleBroadcast && notification.broadcast != null) {
        removeBroadcastDetails(notification.broadcast.broadcastId);
        removeBroadcastRecipients(notification.broadcast.broadcastId);
      }
      if (!notification.readConfirmationRequested ||
          notification.getPriority() != DsApiEnums.UserNotificationPriorityEnum.Urgent) {
        NotificationSummaryHolder summaryHolder = getNotificationSummaryHolder();
        if (summaryHolder.hasNotifications()) {
          for (DsApiUserNotificationsPrioritySummary ps : summaryHolder.summary.notifications) {
            if (ps.getPriority() == notification.getPriority() &&
                ps.ids.remove(id)) {
              notificationObservable.notifySummaryChanged(summaryHolder,
                  NotificationObserver.CHANGE_ALL);
              break;
            }
          }
        }
      }
    }
  }
  public static void putNotificationsIfAny(DsApiResponse<DsApiUserNotifications> response, int action) {
    List<DsApiUserNotification> newNotifications = new ArrayList<>();
    for (DsApiUserNotification notification : response.result.notifications) {
      if (isDisplayableNotification(notification)) {
        userNotificationCache.put(getNotificationId(notification), new CacheItem<>(notification));
        newNotifications.add(notification);
      }
    }
    if (newNotifications.size() > 0) {
      notificationObservable.notifyNotificationsLoaded(newNotifications, response.result.cursors, action);
    }
  }

  /**
   * Assumes a non-empty notificationIds list; only its first element identifies the notification
   * in the cache and in the id list.
   */
  public static Long getNotificationId(DsApiUserNotification notification) {
    return notification.notificationIds.get(0);
  }

  /**
   * A null type is mapped to Unknown, which like every unlisted type falls to the default branch
   * and is hidden. A broadcast is shown only if it carries a post, images, a Standard-type survey,
   * a newsletter or a non-empty headline; notification.broadcast must be non-null for that type.
   */
  public static boolean isDisplayableNotification(DsApiUserNotification notification) {
    DsApiEnums.NotificationEventType type = notification.getNotificationType();
    if (type == null) {
      type = DsApiEnums.NotificationEventType.Unknown;
    }
    switch (type) {
      case ArticleBroadcast:
        return notification.broadcast.post != null ||
            notification.broadcast.images != null ||
            (notification.broadcast.survey != null &&
                notification.broadcast.survey.getType() == DsApiEnums.SurveyType.Standard) ||
            notification.broadcast.newsletter != null ||
            !TextUtils.isEmpty(notification.broadcast.headline);
      case ArticleCommentLike:
      case ArticleCommentReply:
      case PostApproval:
      case UserMention:
        return true;
      default:
        return false;
    }
  }

  /**
   * A holder created by setNotificationSummaryResponse or setNotificationSummary keeps its initial
   * count of -1 until setNotificationCount runs, so this can return -1 as well as 0 or a positive
   * count.
   */
  public static int getNotificationCount() {
    return notificationSummary == null ? 0 : notificationSummary.getItem().count;
  }

  /**
   * Each notify method posts one runnable to the main thread that calls every registered observer
   * in registration order while holding the observer list's lock.
   */
  private static class NotificationObservable
      extends ObserverBase<NotificationObserver> {
    void notifyResponse(final DsApiResponse response, final int action,
                        final Object additionalProps) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (NotificationObserver observer : mObservers) {
              observer.onResponse(response, action, additionalProps);
            }
          }
        }
      });
    }

    void notifyNotificationsLoaded(final List<DsApiUserNotification> notifications,
                                   final DsApiCursors cursors, final int action) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (NotificationObserver observer : mObservers) {
              observer.onNotificationsLoaded(notifications, cursors, action);
            }
          }
        }
      });
    }

    void notifyNotificationChanged(
        final DsApiUserNotification notification, final int action,
        final Bundle data) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (NotificationObserver observer : mObservers) {
              observer.onNotificationChanged(notification, action, data);
            }
          }
        }
      });
    }

    void notifySummaryChanged(final NotificationSummaryHolder summaryHolder, final int action) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (NotificationObserver observer : mObservers) {
              observer.onSummaryChanged(summaryHolder, action);
            }
          }
        }
      });
    }
  }

  /**
   * Negative counts are clamped, so -3 becomes 0. The holder is created with a null summary when
   * missing, and CHANGE_COUNT is announced on every call, also when the count is unchanged.
   */
  public static void setNotificationCount(int count) {
    if (count < 0) {
      count = 0;
    }
    if (notificationSummary == null) {
      notificationSummary = new CacheItem<>(new NotificationSummaryHolder(null));
    }
    notificationSummary.getItem().count = count;
    notificationObservable.notifySummaryChanged(notificationSummary.getItem(),
        NotificationObserver.CHANGE_COUNT);
  }

  /**
   * Reads the total stored under the name of the UserNotificationState.New constant; an
   * unsuccessful response leaves the count unchanged.
   */
  public static void setNotificationCountFromResponse(DsApiResponse<DsApiUserNotificationsCount> response) {
    if (DsApiUtils.isSuccessful(response)) {
      int count = response.result.totals.get(DsApiEnums.UserNotificationState.New.name());
      setNotificationCount(count);
    }
  }

  public static void clearNotificationCount() {
    setNotificationCount(0);
  }

  /**
   * The int constants are changeType values for onPostChanged; the String constants travel as
   * likeUpdateMessage to DiscussionCommentsObserver.onCommentUpdated.
   */
  public static interface PostObserver {
    static int POST_LIKE = 0;
    static int POST_SHARE = 1;
    static int POST_COMMENTS = 2;
    static String ADDED_REPLY = "ADDED_REPLY";
    static String MODIFIED_COMMENT = "MODIFIED";
    static String CHANGE_LIKE = "LIKE";

    void onResponse(DsApiResponse response, int type, Object data);
    void onPostUpdated(@NonNull DsApiPost post);
    void onPostChanged(@NonNull DsApiPost post, int changeType, Object... data);
    void onLiveStreamState(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum liveStreamState);
    void onPostSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults surveyResults);
    void onPostAction(@NonNull DsApiPost post);
    void onAllPostsChanged();
  }

  /**
   * Observers are walked by index from the last registered to the first, so an observer that
   * unregisters itself during its callback only shifts entries already visited and none is
   * skipped.
   */
  public static class PostObservable
      extends ObserverBase<PostObserver> {
    public void notifyPostChanged(@NonNull final DsApiPost post,
                                  final int changeType,
                                  final Object... data) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
              mObservers.get(i).onPostChanged(post,
                  changeType, data);
            }
          }
        }
      });
    }

    public void notifyLiveStreamState(
        @NonNull final DsApiPost post,
        @NonNull final DsApiEnums.LiveStreamStateEnum liveStreamState) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
              mObservers.get(i).onLiveStreamState(post, liveStreamState);
            }
          }
        }
      });
    }


    public void notifySurveyResults(
        @NonNull final DsApiPost post,
        @NonNull final DsApiSurveyResults surveyResults) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
              mObservers.get(i).onPostSurveyResults(post, surveyResults);
            }
          }
        }
      });
    }

    public void notifyAllPostsChanged() {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
              mObservers.get(i).onAllPostsChanged();
            }
          }
        }
      });
    }

    /**
     * notifyPostUpdated and notifyPostAction dispatch through private helpers from a lambda;
     * notifyPostAction ignores its extra arguments.
     */
    public void notifyPostUpdated(@NonNull final DsApiPost post) {
      mainHandler.post(() -> dispatchPostUpdated(post));
    }

    private void dispatchPostUpdated(@NonNull final DsApiPost post) {
      synchronized (mObservers) {
        for (int i = mObservers.size() - 1; i >= 0; i--) {
          mObservers.get(i).onPostUpdated(post);
        }
      }
    }

    public void notifyPostResponseWithPost(final int action,
                                           final DsApiResponse response,
                                           final DsApiPost post) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
              mObservers.get(i).onResponse(response, action, post);
            }
          }
        }
      });
    }

    public void notifyPostAction(@NonNull final DsApiPost post, Object... rest) {
      mainHandler.post(() -> dispatchPostAction(post));
    }

    private void dispatchPostAction(@NonNull final DsApiPost post) {
      synchronized (mObservers) {
        for (int i = mObservers.size() - 1; i >= 0; i--) {
          mObservers.get(i).onPostAction(post);
        }
      }
    }
  }

  /**
   * CHANGE_COUNT accompanies count-only updates from setNotificationCount and CHANGE_ALL a
   * replaced or edited summary; CHANGE_READ, CHANGE_GROUP_READ and CHANGE_ADDED accompany
   * single-notification changes.
   */
  public interface NotificationObserver {
    public static final int CHANGE_READ = 0;
    public static final int CHANGE_GROUP_READ = 1;
    public static final int CHANGE_ADDED = 3;
    public static final int CHANGE_COUNT = 6;
    public static final int CHANGE_ALL = 7;

    void onResponse(final DsApiResponse response, final int action, final Object additionalProps);

    void onNotificationChanged(DsApiUserNotification notification, int action, Bundle data);

    void onSummaryChanged(NotificationSummaryHolder summaryHolder, int action);

    void onNotificationsLoaded(List<DsApiUserNotification> notifications, DsApiCursors cursors, int action);
  }

  /**
   * Must run before getNotificationIds, indexOfNotificationId or isNotificationIdsStale, which
   * read notificationIds without a null check. State is created only when none exists, pairing an
   * empty id list with fresh cursors.
   */
  public static void ensureNotificationIds() {
    if (notificationIds == null) {
      List<Long> newNotificationIds = new ArrayList<>();
      notificationIds = new CacheItem<>(newNotificationIds);
      notificationCursors = new DsApiCursors();
    }
  }

  public static DsApiCursors getNotificationCursors() {
    return notificationCursors;
  }

  public static void setNotificationCursors(DsApiCursors cursors) {
    notificationCursors = cursors;
  }

  public static List<Long> getNotificationIds() {
    return notificationIds.getItem();
  }

  public static int indexOfNotificationId(DsApiUserNotification notification) {
    return notificationIds.getItem().indexOf(getNotificationId(notification));
  }

  /**
   * An empty list counts as stale, as does one older than ten minutes or a forced refresh;
   * clearNotificationState sets the force flag.
   */
  public static boolean isNotificationIdsStale() {
    return notificationIds.getItem().size() < 1 ||
        isExpired(notificationIds.getCreatedDate(), 10 * 60 * 1000) ||
        notificationIdsForced;
  }

  public static void setNotificationIdsForced(boolean forced) {
    notificationIdsForced = forced;
  }


  /**
   * Replaces the id list with a fresh CacheItem, restarting the ten-minute clock;
   * notificationIdsForced is not reset here.
   */
  public static void setNotificationIds(List<DsApiUserNotification> notifications) {
    List<Long> ids = new ArrayList<>();
    for (DsApiUserNotification notification : notifications) {
      ids.add(getNotificationId(notification));
    }
    notificationIds = new CacheItem<>(ids);
  }

  /**
   * Does nothing before the id list exists; appended ids keep the list's original created date.
   */
  public static void addNotificationIds(List<DsApiUserNotification> notifications) {
    if (notificationIds == null || notificationIds.getItem() == null) {
      return;
    }
    for (DsApiUserNotification notification : notifications) {
      notificationIds.getItem().add(getNotificationId(notification));
    }
  }

  /**
   * count and summary are written independently: setNotificationCount writes count, the summary
   * setters write summary, and each leaves the other's value in place.
   */
  public static class NotificationSummaryHolder {
    public DsApiUserNotificationsSummary summary;
    public int count = -1;

    NotificationSummaryHolder(DsApiUserNotificationsSummary summary) {
      this.summary = summary;
    }

    public boolean hasNotifications() {
      return summary != null && summary.notifications != null &&
          summary.notifications.size() > 0;
    }
  }

  /**
   * Menu and quick links are copied only when both lists are present; if either is null both stay
   * empty and the getters return null. Each copy is sorted by ascending sortOrder, leaving the
   * passed lists unchanged.
   */
  public static void setCustomLinks(DsApiCustomLinks links) {
    menuLinks = new ArrayList<>();
    quickLinks = new ArrayList<>();
    if (links != null) {
      customLinks = new CacheItem<>(links);
      if (links.menu != null && links.quickLinks != null) {
        menuLinks.addAll(links.menu);
        quickLinks.addAll(links.quickLinks);
      }
      sortLinks(menuLinks);
      sortLinks(quickLinks);
    }
    else {
      customLinks = null;
    }
  }

  public static List<DsApiCustomLink> getMenuLinks() {
    return menuLinks != null && !menuLinks.isEmpty() ? menuLinks : null;
  }

  public static List<DsApiCustomLink> getQuickLinks() {
    return quickLinks != null && !quickLinks.isEmpty() ? quickLinks : null;
  }

  private static int compareLinkOrder(DsApiCustomLink link1, DsApiCustomLink link2) {
    return link1.sortOrder - link2.sortOrder;
  }

  private static void sortLinks(List<DsApiCustomLink> links) {
    Collections.sort(links, (o1, o2) -> compareLinkOrder(o1, o2));
  }

  public static void clearCustomLinks() {
    customLinks = null;
    menuLinks = null;
    quickLinks = null;
  }

  /**
   * Keeps only the sections for the most recent id; storing sections for another id drops the
   * previous ones.
   */
  public static void setCustomPageSections(DsApiCustomPageSections sections) {
    if (sections != null) {
      Map<String, List<DsApiCustomPageSection>> map = new HashMap<>();
      map.put(sections.id, sections.sections);
      customPageSections = new CacheItem<>(map);
    }
    else {
      customPageSections = null;
    }
  }

  public static List<DsApiCustomPageSection> getCustomPageSections(String id) {
    return customPageSections != null ? customPageSections.getItem().get(id) : null;
  }

  public static void setAdaptiveCard(AdaptiveCard adaptiveCard) {
    if (adaptiveCard != null) {
      AppDataCache.adaptiveCard = new CacheItem<>(adaptiveCard);
    }
    else {
      AppDataCache.adaptiveCard = null;
    }
  }

  public static AdaptiveCard getAdaptiveCard() {
    return adaptiveCard != null ? adaptiveCard.getItem() : null;
  }

  public static void setNotificationDigest(NotificationRequestFragment.PreferencesResult result) {
    notificationDigest = new CacheItem<>(result);
  }

  public static  NotificationRequestFragment.PreferencesResult getNotificationDigest() {
    return notificationDigest != null ? notificationDigest.getItem() : null;
  }

  /**
   * Stale when never set or older than ten minutes.
   */
  public static boolean isNotificationDigestStale() {
    return notificationDigest == null ||
        isExpired(notificationDigest.getCreatedDate(), 10 * 60 * 1000);
  }

  /**
   * Ignored unless the response succeeded and has a notification list; the existing holder is
   * reused, so its count survives the update.
   */
  public static void setNotificationSummaryResponse(DsApiResponse<DsApiUserNotificationsSummary> response) {
    if (DsApiUtils.isSuccessful(response) && response.result.notifications != null) {
      if (notificationSummary == null) {
        notificationSummary = new CacheItem<>(new NotificationSummaryHolder(null));
      }
      notificationSummary.getItem().summary = response.result;
      notificationObservable.notifySummaryChanged(notificationSummary.getItem(),
          NotificationObserver.CHANGE_ALL);
    }
  }

  /**
   * summary.summary must be non-null, since its notifications field is read directly; the holder's
   * count is not copied.
   */
  public static void setNotificationSummary(NotificationSummaryHolder summary) {
    if (summary != null && summary.summary.notifications != null) {
      if (notificationSummary == null) {
        notificationSummary = new CacheItem<>(new NotificationSummaryHolder(null));
      }
      notificationSummary.getItem().summary = summary.summary;
      notificationObservable.notifySummaryChanged(notificationSummary.getItem(),
          NotificationObserver.CHANGE_ALL);
    }
  }

  /**
   * Returns the live holder and requires notificationSummary to exist; clearNotificationState and
   * setNotificationCount both create it.
   */
  public static NotificationSummaryHolder getNotificationSummaryHolder() {
    return notificationSummary.getItem();
  }

  /**
   * Stale when no summary has been stored, when it is older than ten minutes, or when a refresh
   * was forced.
   */
  public static boolean isNotificationSummaryStale() {
    return notificationSummary == null || notificationSummary.getItem().summary == null ||
        isExpired(notificationSummary.getCreatedDate(), 10 * 60 * 1000) ||
        notificationSummaryForced;
  }

  public static void setNotificationSummaryForced(boolean forced) {
    notificationSummaryForced = forced;
  }

  /**
   * Collects the ids of every Urgent priority summary with at least one id and passes each to
   * NotificationReceiver.broadcastNotification with the application instance;
   * summary.notifications must be non-null.
   */
  public static void notifyUrgentNotifications(DsApiUserNotificationsSummary summary) {
    if (summary == null) {
      return;
    }
    List<Long> ids = new ArrayList<>();
    for (DsApiUserNotificationsPrioritySummary ps : summary.notifications) {
      if (ps.ids != null && ps.ids.size() >= 1 && ps.getPriority() == DsApiEnums.UserNotificationPriorityEnum.Urgent) {
        ids.addAll(ps.ids);
      }
    }
    for (Long id : ids) {
      NotificationReceiver.broadcastNotification(VoiceStormApp.getInstance(), id);
    }
  }

  /**
   * Leaves notificationIdsForced true so the next isNotificationIdsStale reports stale, and ends
   * with clearNotificationCount, which rebuilds notificationSummary as an empty holder with count
   * 0.
   */
  public static void clearNotificationState() {
    notificationIds = null;
    notificationSummary = null;
    notificationCursors = null;
    notificationIdsForced = true;
    notificationDigest = null;
    clearNotificationCount();
  }

  public static boolean hasLeaderboards() {
    if (leaderboards == null) {
      return false;
    }
    Map<Long, DsApiLeaderboard> map = leaderboards.getItem();
    return map != null && !map.isEmpty();
  }

  /**
   * leaderboardsForced and leaderboardUsersForced are not reset here.
   */
  public static void clearLeaderboards() {
    leaderboards = null;
    leaderboardMembers = null;
    leaderboardMembersForced = false;
    leaderboardList = null;
    selectedLeaderboardId = 0;
    leaderboardUsers = null;
  }

  public static boolean isLeaderboardsLoaded() {
    return leaderboards != null;
  }

  public static boolean isLeaderboardsStale() {
    return leaderboards == null || leaderboardsForced ||
        isExpired(leaderboards.getCreatedDate(), 3600 * 1000);
  }

  public static void setLeaderboardsForced(boolean forced) {
    leaderboardsForced = forced;
  }

  public static int getLeaderboardCount() {
    return leaderboards != null ? leaderboards.getItem().size() : 0;
  }

  /**
   * Any non-null map, even an empty one, fires the change signal; the sorted list is dropped in
   * both branches so getSortedLeaderboards rebuilds it from the new map.
   */
  public static void setLeaderboards(Map<Long, DsApiLeaderboard> map) {
    if (map != null) {
      leaderboards = new CacheItem<>(map);
      getLeaderboardObservable().notifyChange();
    }
    else {
      leaderboards = null;
    }
    leaderboardList = null;
  }

  private static ObservableBoolean getLeaderboardObservable() {
    if (leaderboardObservable == null) {
      leaderboardObservable = new ObservableBoolean(false);
    }
    return leaderboardObservable;
  }

  public static void addLeaderboardObserver(
      android.databinding.Observable.OnPropertyChangedCallback observer) {
    getLeaderboardObservable().addOnPropertyChangedCallback(observer);
  }

  public static void removeLeaderboardObserver(
      android.databinding.Observable.OnPropertyChangedCallback observer) {
    getLeaderboardObservable().removeOnPropertyChangedCallback(observer);
  }

  /**
   * Never stale while no leaderboards are cached, since member data is keyed by leaderboard.
   */
  public static boolean isLeaderboardMembersStale() {
    return getLeaderboardCount() != 0 &&
        (leaderboardMembers == null ||
            isExpired(leaderboardMembers.getCreatedDate(), 10 * 60 * 1000) ||
            leaderboardMembersForced);
  }

  public static void setLeaderboardMembersForced(boolean forced) {
    leaderboardMembersForced = forced;
  }

  public static Map<Long, DsApiUserLeaderboardMember> getLeaderboardMembers() {
    return leaderboardMembers != null ? leaderboardMembers.getItem() : null;
  }

  public static DsApiUserLeaderboardMember getLeaderboardMember(long leaderboardId) {
    return leaderboardMembers == null ? null :
        leaderboardMembers.getItem().get(leaderboardId);
  }

  /**
   * Members are indexed by leaderboardId; when two share an id, the later one in the list wins.
   */
  public static void setLeaderboardMembers(List<DsApiUserLeaderboardMember> members) {
    if (members != null) {
      Map<Long, DsApiUserLeaderboardMember> map = new HashMap<>();
      for (DsApiUserLeaderboardMember member : members) {
        map.put(member.leaderboardId, member);
      }
      leaderboardMembers = new CacheItem<>(map);
    }
    else {
      leaderboardMembers = null;
    }
  }

  /**
   * Orders by title, then moves the leaderboards the user belongs to ahead of the rest, keeping
   * title order inside both groups. Example: titles A, B, C with membership only in C give C, A,
   * B. i advances only when nothing was removed, because remove shifts the next item into slot i.
   */
  private static List<DsApiLeaderboard> sortLeaderboards(Map<Long, DsApiLeaderboard> map) {
    List<DsApiLeaderboard> list = new ArrayList<>(map.values());
    Collections.sort(list, new Comparator<DsApiLeaderboard>() {
      @Override
      public int compare(DsApiLeaderboard o1, DsApiLeaderboard o2) {
        return o1.title.compareTo(o2.title);
      }
    });
    Map<Long, DsApiUserLeaderboardMember> members = getLeaderboardMembers();
    if (members == null) {
      return list;
    }
    List<DsApiLeaderboard> newLeaderboards = new ArrayList<>();
    for (int i = 0; i < list.size(); ) {
      if (members.containsKey(list.get(i).leaderboardId)) {
        newLeaderboards.add(list.remove(i));
      }
      else {
        i++;
      }
    }
    newLeaderboards.addAll(list);
    return newLeaderboards;
  }

  /**
   * Built lazily and kept in leaderboardList until setLeaderboards clears it, so later membership
   * changes do not reorder the kept list.
   */
  public static List<DsApiLeaderboard> getSortedLeaderboards() {
    if (leaderboardList == null && leaderboards != null) {
      setSortedLeaderboards(sortLeaderboards(leaderboards.getItem()));
    }
    return leaderboardList;
  }

  /**
   * When the current selection is not listed, or nothing is selected, selectLeaderboard(0) leaves
   * no selection; indexOfLeaderboard treats ids at or below 0 as absent.
   */
  private static void setSortedLeaderboards(List<DsApiLeaderboard> leaderboards) {
    leaderboardList = leaderboards;
    if (leaderboardList != null) {
      long id = getSelectedLeaderboardId();
      int index = indexOfLeaderboard(id);
      if (index == -1) {
        selectLeaderboard(0);
      }
    }
  }

  public static long getSelectedLeaderboardId() {
    return selectedLeaderboardId;
  }

  /**
   * Changing the selection drops the cached users of the previous leaderboard so they are fetched
   * again.
   */
  public static void selectLeaderboard(long id) {
    if (selectedLeaderboardId != id) {
      selectedLeaderboardId = id;
      leaderboardUsers = null;
    }
  }

  /**
   * Requires leaderboardList to be built whenever id is positive.
   */
  public static int indexOfLeaderboard(long id) {
    if (id <= 0) {
      return -1;
    }
    for (int i = 0; i < leaderboardList.size(); i++) {
      if (id == leaderboardList.get(i).leaderboardId) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Requires leaderboards to be cached for positive ids.
   */
  public static DsApiLeaderboard getLeaderboard(long id) {
    return id <= 0  ? null : leaderboards.getItem().get(id);
  }

  public static boolean isLeaderboardUsersStale() {
    return leaderboardUsers == null ||
        leaderboardUsersForced ||
        isExpired(leaderboardUsers.getCreatedDate(), 10 * 60 * 1000);
  }

  public static void setLeaderboardUsersForced(boolean forced) {
    leaderboardUsersForced = forced;
  }

  public static List<DsApiLeaderboardUser> getLeaderboardUsers() {
    return leaderboardUsers != null ? leaderboardUsers.getItem() : null;
  }

  public static void setLeaderboardUsers(List<DsApiLeaderboardUser> users) {
    if (users != null) {
      leaderboardUsers = new CacheItem<>(users);
    }
    else {
      leaderboardUsers = null;
    }
  }

  public static void clearPostComments() {
    postCommentsStale = false;
    postCommentsList = null;
  }

  public static void setPostCommentsStale(boolean stale) {
    postCommentsStale = stale;
  }

  public static void clearScheduledShares() {
    scheduledSharesStale = false;
    scheduledShares = null;
  }

  public static void setScheduledSharesStale(boolean stale) {
    scheduledSharesStale = stale;
  }

  public static void clearSpheres() {
    spheres = null;
  }

  /**
   * Keyed by sphere id; a later sphere with the same id replaces the earlier one.
   */
  public static void putSphere(DsApiAuthGetSphere sphere) {
    if (spheres == null) {
      Map<Long, DsApiAuthGetSphere> map = new HashMap<>();
      spheres = new CacheItem<>(map);
    }
    spheres.getItem().put(sphere.id, sphere);
  }

  private static void ensureDivisions() {
    if (divisions == null) {
      Map<Long, DsApiDivision> map = new HashMap<>();
      divisions = new CacheItem<>(map);
    }
  }

  /**
   * Merges into the existing map, replacing divisions with the same divisionId; list must be
   * non-null.
   */
  public static void putDivisions(List<DsApiDivision> list) {
    ensureDivisions();
    for (DsApiDivision division : list) {
      divisions.getItem().put(division.divisionId, division);
    }
  }

  public static DsApiDivision getDivision(long id) {
    return divisions != null ? divisions.getItem().get(id) : null;
  }

  /**
   * Requires divisions to exist; ids not cached are skipped, so the result can be shorter than ids
   * and follows their order.
   */
  public static List<DsApiDivision> getDivisions(List<Long> ids) {
    List<DsApiDivision> list = new ArrayList<>();
    for (Long id : ids) {
      if (divisions.getItem().containsKey(id)) {
        list.add(getDivision(id));
      }
    }
    return list;
  }

  public static void clearDivisions() {
    divisions = null;
  }


  /**
   * Rebuilds the map when it was never made or its entries were nulled by ExpiringMap.clearAll or
   * evictExpired; the new map registers itself in ExpiringMap.instances from its constructor.
   */
  private static void ensureTypeAhead() {
    if (typeAheadResults == null || typeAheadResults.entries == null) {
      typeAheadResults = new ExpiringMap<>();
    }
  }


  public static DsApiTypeAheadResult getTypeAheadResult(String id) {
    ensureTypeAhead();
    return typeAheadResults.get(id);
  }

  /**
   * Numeric ids are looked up by their decimal string form, matching the result.id keys stored by
   * putTypeAheadResult; missing ids are skipped. Each lookup renews the whole map's access time.
   */
  public static List<DsApiTypeAheadResult> getTypeAheadResults(List<Long> ids) {
    if (Utilities.isListEmpty(ids)) {
      return Collections.emptyList();
    }
    ensureTypeAhead();
    List<DsApiTypeAheadResult> results = new ArrayList<>(ids.size());
    for (Long id : ids) {
      DsApiTypeAheadResult result = typeAheadResults.get(String.valueOf(id));
      if (result != null) {
        results.add(result);
      }
    }
    return results;
  }

  public static void putTypeAheadResult(DsApiTypeAheadResult result) {
    ensureTypeAhead();
    typeAheadResults.put(result.id, result);
  }

  /**
   * Each put can evict the earliest inserted broadcast once six are held.
   */
  public static void putBroadcastDetails(DsApiBroadcastDetails details) {
    broadcastDetailsCache.put(details.id, new CacheItem<>(details));
  }

  /**
   * An entry older than one hour is removed on read and reported as absent, so a following
   * isBroadcastDetailsStale returns true.
   */
  public static DsApiBroadcastDetails getBroadcastDetails(long id) {
    if (broadcastDetailsCache == null) {
      return null;
    }
    CacheItem<DsApiBroadcastDetails> cacheItem =
        broadcastDetailsCache.get(id);
    if (cacheItem == null) {
      return null;
    }
    else {
      if (isExpired(cacheItem.getCreatedDate(), 60 * 60 * 1000)) {
        broadcastDetailsCache.remove(id);
        return null;
      }
      else {
        return cacheItem.getItem();
      }
    }
  }

  public static void removeBroadcastDetails(long id) {
    if (broadcastDetailsCache != null) {
      if (broadcastDetailsCache.remove(id) != null) {
        Log.d("Caches", "removeBroadcastDetails: removed stale BroadcastDetails");
      }
    }
  }

  public static boolean isBroadcastDetailsStale(long id) {
    if (broadcastDetailsCache == null) {
      return true;
    }
    CacheItem<DsApiBroadcastDetails> cacheItem =
        broadcastDetailsCache.get(id);
    if (cacheItem == null) {
      return true;
    }
    else if (isExpired(cacheItem.getCreatedDate(), 60 * 60 * 1000)) {
      broadcastDetailsCache.remove(id);
      return true;
    }
    else {
      return false;
    }
  }

  public static void clearBroadcastDetails() {
    broadcastDetailsCache.clear();
  }

  public static void putBroadcastRecipients(long id, Boolean filter1, Boolean filter2,
                                            Boolean filter3, Boolean filter4,
                                            DsApiBroadcastRecipientList recipients) {
    Map<BroadcastRecipientKey, CacheItem<DsApiBroadcastRecipientList>> recipientsMap =
        broadcastRecipientsCache.get(id);
    if (recipientsMap == null) { // No recipients for this broadcast
      recipientsMap = new HashMap<>();
      broadcastRecipientsCache.put(id, recipientsMap);
    }
    // Filters are compared by value, with null distinct from false, so each combination caches its
    // own list.
    BroadcastRecipientKey key = new BroadcastRecipientKey(filter1, filter2, filter3, filter4);
    CacheItem<DsApiBroadcastRecipientList> recipientsCacheItem =
        recipientsMap.get(key);
    if (recipientsCacheItem != null) { // Merge the next page into the cached list
      DsApiBroadcastRecipientList existingRecipients = recipientsCacheItem.getItem();
      // after is the offset just past this page: next when more pages follow, else total. The page
      // is appended only when it begins where the cached list ends. Example: cached next 20 and a
      // page of 20 with next 40 give 40 - 20 = 20, so it is appended and next becomes 40; a last
      // page of 5 with next 0 and total 45 gives 45 - 5 = 40, which matches.
      long after = recipients.total;
      if (0 < recipients.next) {
        after = recipients.next;
      }
      if (existingRecipients != null) {
        if (existingRecipients.next == after - recipients.recipients.size()) {
          // Merging keeps the first page's CacheItem, so the one-hour expiry runs from when the
          // first page was stored.
          existingRecipients.recipients.addAll(recipients.recipients);
          existingRecipients.next = recipients.next;
        }
      }
    }
    else {
      recipientsMap.put(key, new CacheItem<>(recipients));
    }
  }

  private static void removeBroadcastRecipients(long id) {
    if (broadcastRecipientsCache != null) {
      if (broadcastRecipientsCache.remove(id) != null) {
        Log.d("Caches", "removeBroadcastDetails: removed stale BroadcastRecipients");
      }
    }
  }

  /**
   * An expired entry is removed for this filter combination only; other combinations of the same
   * broadcast stay.
   */
  public static DsApiBroadcastRecipientList getBroadcastRecipients(
      long id,Boolean filter1, Boolean filter2,
      Boolean filter3, Boolean filter4) {
    if (broadcastRecipientsCache == null) {
      return null;
    }
    Map<BroadcastRecipientKey, CacheItem<DsApiBroadcastRecipientList>> recipientsMap =
        broadcastRecipientsCache.get(id);
    if (recipientsMap == null) {
      return null;
    }
    BroadcastRecipientKey key = new BroadcastRecipientKey(filter1, filter2, filter3, filter4);
    CacheItem<DsApiBroadcastRecipientList> cacheItem =
        recipientsMap.get(key);
    if (cacheItem == null) {
      return null;
    }
    else {
      if (isExpired(cacheItem.getCreatedDate(), 60 * 60 * 1000)) {
        recipientsMap.remove(key);
        return null;
      }
      else {
        return cacheItem.getItem();
      }
    }
  }

  /**
   * Unlike the getter, an expired entry is reported stale here without being removed.
   */
  public static boolean isBroadcastRecipientsStale(long id, Boolean filter1, Boolean filter2,
                                                   Boolean filter3, Boolean filter4) {
    if (broadcastRecipientsCache == null) {
      return true;
    }
    Map<BroadcastRecipientKey, CacheItem<DsApiBroadcastRecipientList>> recipientsMap =
        broadcastRecipientsCache.get(id);
    if (recipientsMap == null) {
      return true;
    }
    BroadcastRecipientKey key =
        new BroadcastRecipientKey(filter1, filter2, filter3, filter4);
    CacheItem<DsApiBroadcastRecipientList> cacheItem =
        recipientsMap.get(key);
    if (cacheItem == null) {
      return true;
    }
    return isExpired(cacheItem.getCreatedDate(),
        60 * 60 * 1000);
  }

  public static void clearBroadcastRecipients() {
    broadcastRecipientsCache.clear();
  }

  /**
   * An expired survey is removed here as well as in getSurvey, so either call frees it.
   */
  public static boolean isSurveyStale(long surveyId) {
    if (surveyCache == null) {
      return true;
    }
    CacheItem<DsApiSurveyWithAnswers> itemCache = surveyCache.get(surveyId);
    if (itemCache == null) {
      return true;
    }
    else if (isExpired(itemCache.getCreatedDate(), 60 * 60 * 1000)) {
      surveyCache.remove(surveyId);
      return true;
    }
    else {
      return false;
    }
  }
  public static void putSurvey(DsApiSurveyWithAnswers survey) {
    surveyCache.put(survey.id, new CacheItem<>(survey));
  }

  public static DsApiSurveyWithAnswers getSurvey(long surveyId) {
    if (surveyCache == null) {
      return null;
    }
    CacheItem<DsApiSurveyWithAnswers> itemCache = surveyCache.get(surveyId);
    if (itemCache == null) {
      return null;
    }
    else if (isExpired(itemCache.getCreatedDate(), 60 * 60 * 1000)) {
      surveyCache.remove(surveyId);
      return null;
    }
    else {
      return itemCache.getItem();
    }
  }

  public static void clearSurveys() {
    surveyCache.clear();
  }

  public static void clearSurveyResults() {
    surveyResultsCache.clear();
  }

  /**
   * Nulling the created date makes isExpired treat the entry as expired, so isSurveyResultsStale
   * reports true and the next getSurveyResults removes it and returns null.
   */
  public static void expireSurveyResults(long surveyId) {
    if (surveyResultsCache != null) {
      CacheItem<DsApiSurveyResults> cacheItem = surveyResultsCache.get(surveyId);
      if (cacheItem != null) {
        cacheItem.mCreatedDate = null;
      }
    }
  }

  public static boolean isSurveyResultsStale(long surveyId) {
    if (surveyResultsCache == null) {
      return true;
    }
    CacheItem<DsApiSurveyResults> itemCache = surveyResultsCache.get(surveyId);
    return itemCache == null ||
        isExpired(itemCache.getCreatedDate(), 10 * 60 * 1000);
  }

  /**
   * Stores the results under surveyId; when the post is cached, a non-negative totalCompleted is
   * copied onto its survey and the results are sent to that post's observers. A negative
   * totalCompleted leaves the post's count as it was.
   */
  public static void putSurveyResults(String postId, long surveyId,
                                      @NonNull DsApiSurveyResults results) {
    surveyResultsCache.put(surveyId, new CacheItem<>(results));
    DsApiPost post = getPost(postId);
    if (post != null) {
      if (post.survey != null && results.totalCompleted >= 0) {
        post.survey.totalCompleted = results.totalCompleted;
      }
      PostObservable observable = getPostObservable(postId);
      if (observable != null) {
        observable.notifySurveyResults(post, results);
      }
    }
  }

  public static DsApiSurveyResults getSurveyResults(long surveyId) {
    if (surveyResultsCache == null) {
      return null;
    }
    CacheItem<DsApiSurveyResults> itemCache = surveyResultsCache.get(surveyId);
    if (itemCache == null) {
      return null;
    }
    else if (isExpired(itemCache.getCreatedDate(), 10 * 60 * 1000)) {
      surveyResultsCache.remove(surveyId);
      return null;
    }
    else {
      return itemCache.getItem();
    }
  }

  /**
   * Same rebuild rule as ensureTypeAhead.
   */
  private static void ensureNewsletters() {
    if (newsletters == null || newsletters.entries == null) {
      newsletters = new ExpiringMap<>();
    }
  }

  public static DsApiNewsletter getNewsletter(String id) {
    ensureNewsletters();
    return newsletters.get(id);
  }

  public static void putNewsletter(DsApiNewsletter newsletter) {
    ensureNewsletters();
    newsletters.put(newsletter.id, newsletter);
  }


  private static void ensureUserOverviews() {
    if (userOverviews == null || userOverviews.entries == null) {
      userOverviews = new ExpiringMap<>();
    }
  }


  public static DsApiUserOverview getUserOverview(Long userId) {
    ensureUserOverviews();
    return userOverviews.get(userId);
  }

  /**
   * Returns the id the overview was stored under, so callers can keep ids and look overviews up
   * later.
   */
  public static Long putUserOverview(DsApiUserOverview user) {
    ensureUserOverviews();
    userOverviews.put(user.userId, user);
    return user.userId;
  }

  /**
   * Null elements are skipped and produce no id.
   */
  public static List<Long> putUserOverviews(List<DsApiUserOverview> users) {
    ensureUserOverviews();
    List<Long> ids = new ArrayList<>();
    for (DsApiUserOverview user : users) {
      if (user != null) {
        userOverviews.put(user.userId, user);
        ids.add(user.userId);
      }
    }
    return ids;
  }

  /**
   * A null date counts as expired, which is how expireSurveyResults forces a refresh. The
   * comparison is strict, so an item exactly expireAfter milliseconds old is still fresh.
   */
  private static boolean isExpired(Date date, long expireAfter) {
    if (date == null) {
      return true;
    }
    return (new Date().getTime() - date.getTime()) > expireAfter;
  }

  /**
   * Profiles have no expiry and are dropped only by clearAll.
   */
  public static DsApiProfile getProfile(long userId) {
    return profileCache.get(userId);
  }

  public static void putProfile(long userId, DsApiProfile profile) {
    profileCache.put(userId, profile);
  }

  private static void clearProfiles() {
    if (profileCache != null) {
      profileCache.clear();
    }
  }

  /**
   * Levels up to TRIM_MEMORY_RUNNING_MODERATE (5) drop 30% of bitmaps; levels up to
   * TRIM_MEMORY_MODERATE (60), which include the running-low, running-critical, UI-hidden and
   * background levels, drop 70%; higher levels such as TRIM_MEMORY_COMPLETE drop 90%. Search
   * results go at every level, then the ExpiringMaps and ExpiringCaches stores expire their stale
   * data.
   */
  public static void trimCaches(int level) {
    if (level <= ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
      // Drop the least recently used 30% of the bitmaps
      evictOldest(bitmapCache, 30);
      clearSearchResults();
    }
    else
    if (level <= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
      // Drop the least recently used 70% of the bitmaps
      evictOldest(bitmapCache, 70);
      clearSearchResults();
    }
    else {
      // Drop the least recently used 90% of the bitmaps
      evictOldest(bitmapCache, 90);
      clearSearchResults();
    }
    ExpiringMap.evictExpired();
    ExpiringCaches.ExpiringValue.expireStale();
    ExpiringCaches.ExpiringStore.expireStale();
  }

  /**
   * Sorts keys by last-access date through a TreeMap and removes them oldest first. The count is
   * truncated and checked after each removal, so a non-empty map always loses at least one entry:
   * 3 bitmaps at 30% give count 0, yet the oldest is still removed, while 10 bitmaps with distinct
   * access dates at 70% lose 7.
   */
  private static void evictOldest(Map<? extends Comparable, ? extends CacheItem> map, int percent) {
    SortedMap<Date, Comparable> dates = new TreeMap<>();
    for (Map.Entry<? extends Comparable, ? extends CacheItem> entry : map.entrySet()) {
      dates.put(entry.getValue().getLastAccessDate(), entry.getKey());
    }
    int count = (map.size() * percent) / 100;
    for (Map.Entry<Date, Comparable> entry : dates.entrySet()) {
      map.remove(entry.getValue());
      count--;
      if (count <= 0) {
        break;
      }
    }
  }

  /**
   * A null list is ignored and keeps the previous contacts.
   */
  public static void setContacts(List<Contact> list) {
    if (list != null) {
      contacts = new CacheItem<>(list);
    }
  }

  public static List<Contact> getContacts() {
    return contacts != null ? contacts.getItem() : null;
  }

  /**
   * Observable that can tell whether a given observer is registered.
   * @param <T> the observer type
   */
  public static abstract class ObserverBase<T> extends Observable<T> {
    /**
     * Matches by identity (==), not by equals.
     */
    public boolean containsObserver(T observer) {
      synchronized (mObservers) {
        for (int i = 0; i < mObservers.size(); i++) {
          if (observer == mObservers.get(i)) {
            return true;
          }
        }
        return false;
      }
    }
  }

  /**
   * Every instance adds itself to the static instances list when constructed, which is how
   * clearAll and evictExpired reach it. Expiry nulls entries rather than emptying them, so the map
   * has to be replaced before use again, as the ensure methods of the enclosing class do.
   */
  public static class ExpiringMap<K extends Serializable, V>
      implements Iterable<Map.Entry<K, V>> {
    long ttlMillis = 60 * 60 * 1000;
    Map<K, V> entries = new HashMap<>();
    long lastAccessTime = System.currentTimeMillis();
    static List<ExpiringMap> instances = new ArrayList<>();

    public ExpiringMap() {
      instances.add(this);
    }

    public void put(K key, V value) {
      touch();
      entries.put(key, value);
    }

    public V get(K key) {
      touch();
      return entries.get(key);
    }

    public void touch() {
      lastAccessTime = System.currentTimeMillis();
    }

    public boolean isExpired() {
      // Expiry applies to the whole map at once. Any get or put within the TTL, one hour by
      // default, keeps every entry alive.
      return System.currentTimeMillis() - lastAccessTime > ttlMillis;
    }

    public void clearEntries() {
      entries = null;
    }

    /**
     * Also empties instances, so maps cleared here are no longer checked by evictExpired;
     * replacement maps add themselves when constructed.
     */
    static void clearAll() {
      for (ExpiringMap map : instances) {
        map.clearEntries();
      }
      instances.clear();
    }

    /**
     * Expired maps stay in instances with null entries.
     */
    static void evictExpired() {
      for (ExpiringMap map : instances) {
        if (map.isExpired()) {
          map.clearEntries();
        }
      }
    }

    @NonNull
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
      return entries.entrySet().iterator();
    }
  }

  /**
   * mCreatedDate drives the expiry checks and changes only through expireSurveyResults;
   * mLastAccessDate is renewed on each getItem and drives evictOldest. Calling getCreatedDate or
   * getLastAccessDate does not count as an access.
   */
  private static class CacheItem<T> {
    private T mItem;
    private Date mCreatedDate;
    private Date mLastAccessDate;

    public CacheItem(T item) {
      mItem = item;
      mCreatedDate = new Date();
      mLastAccessDate = new Date();
    }

    public T getItem() {
      touch();
      return mItem;
    }

    public Date getCreatedDate() {
      return mCreatedDate;
    }

    public Date getLastAccessDate() {
      return mLastAccessDate;
    }

    public void touch() {
      mLastAccessDate = new Date();
    }

    @Override
    public String toString() {
      return "CacheItem{" +
          "mItem=" + mItem +
          ", mCreatedDate=" + mCreatedDate +
          ", mLastAccessDate=" + mLastAccessDate +
          '}';
    }

  }

  /**
   * Value key over four nullable filter flags: equals and hashCode use all four, so two keys built
   * from the same values find the same map entry.
   */
  private static class BroadcastRecipientKey {
    Boolean filterFirst;
    Boolean filterSecond;
    Boolean filterThird;
    Boolean filterFourth;
    BroadcastRecipientKey(Boolean filterFirst, Boolean filterSecond, Boolean filterThird,
                          Boolean filterFourth) {
      super();
      this.filterFirst = filterFirst;
      this.filterSecond = filterSecond;
      this.filterThird = filterThird;
      this.filterFourth = filterFourth;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) return true;
      if (object == null || getClass() != object.getClass()) return false;
      BroadcastRecipientKey that = (BroadcastRecipientKey) object;
      return Objects.equals(filterFirst, that.filterFirst) && Objects.equals(filterSecond, that.filterSecond) && Objects.equals(filterThird, that.filterThird) && Objects.equals(filterFourth, that.filterFourth);
    }

    @Override
    public int hashCode() {
      return Objects.hash(filterFirst, filterSecond, filterThird, filterFourth);
    }

    @Override
    public String toString() {
      return "BRK{" + filterFirst + ", " + filterSecond + ", " + filterThird + ", "
          + filterFourth + "}";
    }
  }

  /**
   * postId must be non-null, because equals and hashCode call its methods directly. hashCode
   * combines the postId hash with parentCommentId folded to 32 bits by xoring its halves, the same
   * folding Long.hashCode uses.
   */
  private static class DiscussionKey {
    public String postId;
    public long parentCommentId;

    public DiscussionKey(String id, long pid) {
      super();
      postId = id;
      parentCommentId = pid;
    }

    @Override
    public boolean equals(Object other) {
      if (this == other) {
        return true;
      }
      if (other == null || getClass() != other.getClass()) {
        return false;
      }

      DiscussionKey that = (DiscussionKey) other;

      if (parentCommentId != that.parentCommentId) {
        return false;
      }
      return postId.equals(that.postId);
    }

    @Override
    public int hashCode() {
      int result = postId.hashCode();
      result = 31 * result + (int) (parentCommentId ^ (parentCommentId >>> 32));
      return result;
    }
  }

  /**
   * Each index received is a position in the cached thread list at the time the change was made.
   */
  public static interface DiscussionCommentsObserver {

    void onCommentsResponse(DsApiResponse response, int action);
    void onCommentInserted(DsApiDiscussionComment comment, int index);
    void onCommentUpdated(DsApiDiscussionComment comment,
                          int index, String likeUpdateMessage);
    void onCommentsLoaded(String postId, Long parentCommentId,
                          int index, List<DsApiDiscussionComment> comments);
    void onCommentsCleared();
  }

  public static interface DiscussionCursorsObserver {
    void onBeforeAvailable();
    void onBeforeExhausted();
    void onAfterAvailable();
    void onAfterExhausted();
  }

  /**
   * Dispatches like PostObservable, on the main thread from the last observer to the first.
   * notifyCommentsResponse forwards only the response and the action, not the thread ids it is
   * given.
   */
  public static class DiscussionCommentsObservable
      extends ObserverBase<DiscussionCommentsObserver> {

    public void notifyCommentsLoaded(final String postId,
                                     final Long parentCommentId,
                                     final int index,
                                     final List<DsApiDiscussionComment> comments){
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i > -1; i--) {
              mObservers.get(i).onCommentsLoaded(postId,
                  parentCommentId, index, comments);
            }
          }
        }
      });
    }

    public void notifyCommentsCleared() {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
              mObservers.get(i).onCommentsCleared();
            }
          }
        }
      });
    }

    public void notifyCommentInserted(final int index, final DsApiDiscussionComment comment) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
              mObservers.get(i).onCommentInserted(comment, index);
            }
          }
        }
      });
    }

    public void notifyCommentUpdated(final DsApiDiscussionComment comment,
                                     final int index, final String likeUpdateMessage) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
              mObservers.get(i).onCommentUpdated(comment,
                  index, likeUpdateMessage);
            }
          }
        }
      });
    }

    public void notifyCommentsResponse(final int action, final String postId,
                                       final long parentCommentId,
                                       final DsApiResponse response) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
              mObservers.get(i).onCommentsResponse(response, action);
            }
          }
        }
      });
    }
  }

  /**
   * Cursor callbacks carry no data; observers learn only whether more comments exist before or
   * after the loaded range.
   */
  public static class DiscussionCursorsObservable
      extends ObserverBase<DiscussionCursorsObserver> {

    public void notifyAfterExhausted() {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
              mObservers.get(i).onAfterExhausted();
            }
          }
        }
      });

    }
    public void notifyBeforeExhausted() {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
              mObservers.get(i).onBeforeExhausted();
            }
          }
        }
      });


    }
    public void notifyBeforeAvailable() {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
              mObservers.get(i).onBeforeAvailable();
            }
          }
        }
      });

    }
    public void notifyAfterAvailable() {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
              mObservers.get(i).onAfterAvailable();
            }
          }
        }
      });

    }
  }
}
