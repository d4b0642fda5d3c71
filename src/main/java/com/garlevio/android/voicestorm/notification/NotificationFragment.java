/*
 * Shows the user's notification list in a RecyclerView whose rows are backed by the notification
 * id list held in AppDataCache. onCreateView returns an empty FrameLayout, and the data-bound
 * layout and adapter are built into it the first time onShow runs; the `bound` flag guards setup
 * and teardown. fetchNotifications and fetchMoreNotifications queue requests through
 * NotificationRequestFragment, each tagged with a request id. The adapter is registered as an
 * AppDataCache observer and receives the results and errors keyed by those same ids, then updates
 * the cached id list and the rows. Once a first page is cached, openNotificationFromIntent matches
 * a push notification's intent extras to a cached notification and opens the right screen, using
 * the static bundle builders.
 */
package com.garlevio.android.voicestorm.notification;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.NavigationActivity;
import com.garlevio.android.voicestorm.activity.PostActionFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.ScreenNavigator.Screen;
import com.garlevio.android.voicestorm.databinding.NotificationBinding;
import com.garlevio.android.voicestorm.databinding.NotificationItemBinding;
import com.garlevio.android.voicestorm.discussions.ViewDiscussionCommentLikesActivity;
import com.garlevio.android.voicestorm.fcm.DsApiFcmListenerService;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.ImageLoader;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiEnums.NotificationActionSource;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends BaseFragment implements TabLayout.OnTabSelectedListener,
        SwipeRefreshLayout.OnRefreshListener, Notification.NotificationActionListener {
    public static final String FRAGMENT_TAG =
            NotificationFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * Non-null only while `bound` is true, from setUpView until tearDownView.
     */
    private NotificationBinding binding;
    /**
     * Host view created in onCreateView; setUpView inflates the real layout into it later.
     */
    private ViewGroup container;
    /**
     * True between setUpView and onDestroyView, so repeated onShow calls build the binding,
     * adapter and observer registration once per view.
     */
    private boolean bound;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view starts empty, and the notification layout is attached only when the fragment is
        // first shown.
        this.container = new FrameLayout(getHostActivity());

        // The tab listener added here is removed again in onDestroyView.
        enableOptionsMenu();
        ((NavigationActivity) getHostActivity()).addTabSelectedListener(this);
        return this.container;
    }

    private void setUpView() {
        // Already set up for this view, so onShow must not inflate a second layout or register a
        // second observer.
        if (bound) return;
        // attachToParent is true, so the layout becomes a child of the FrameLayout returned from
        // onCreateView.
        binding = NotificationBinding.inflate(LayoutInflater.from(getContext()), container, true);
        // Constructing the adapter calls AppDataCache.ensureNotificationIds, so getItemCount has a
        // list to read from the start.
        binding.setAdapter(new NotificationAdapter(getContext()));

        binding.swipeRefresh.setColorSchemeColors(VoiceStormApp.getThemeColor());
        binding.swipeRefresh.setOnRefreshListener(this);

        // Set before fetching so that onResume and onTabReselected treat the view as ready from
        // here on.
        bound = true;

        // With stale ids, the spinner is shown and the first page is requested, and the deep link
        // is tried when that page arrives in onNotificationsLoaded. Otherwise the cached ids are
        // already usable, so the deep link is tried immediately.
        if (AppDataCache.isNotificationIdsStale()) {
            setLoadingState(getString(R.string.progress_bar_loading), true);
            fetchNotifications();
        } else {
            openNotificationFromIntent();
        }

        // The adapter is the observer that receives loads, changes and errors; tearDownView
        // unregisters this same instance through binding.getAdapter().
        AppDataCache.registerNotificationObserver(binding.getAdapter());
    }

    private void tearDownView() {
        // Unregistering has to happen before the binding is released, because the adapter is
        // reached through the binding.
        AppDataCache.unregisterNotificationObserver(binding.getAdapter());
        // bound is not reset here; onDestroyView does that after calling this.
        binding.unbind();
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only refreshes once the view exists; on the first show, setUpView handles stale data
        // itself.
        if (bound && AppDataCache.isNotificationIdsStale()) {
            onRefresh();
        }
    }

    @CallbackKeep
    public void fetchNotifications() {
        // 713242: request id of the first page
        NotificationRequestFragment.queueNotificationRequest(getContext(), null,
                713242, 15);
        // The forced flag is cleared as soon as the request is queued, not when it completes.
        AppDataCache.setNotificationIdsForced(false);
    }

    @CallbackKeep
    public void fetchMoreNotifications() {
        // The cursors come from the last handled page; a missing cursor or a beforeId of zero or
        // below means nothing more is requested and the footer progress bar stays hidden.
        DsApiCursors cursors = AppDataCache.getNotificationCursors();
        if (cursors != null && cursors.beforeId > 0) {
            // The footer bar is hidden again in onNotificationsLoaded or onResponse under the same
            // request id.
            binding.progressBar.setVisibility(View.VISIBLE);
            // 7142421: request id of a following page
            NotificationRequestFragment.queueNotificationRequest(getContext(), cursors.beforeId,
                    7142421, 50);
        }
    }

    /**
     * Decides which of spinner, message text and list is visible. (message, true) shows the
     * spinner and message and hides the list. (null, false) hides the spinner and message, stops
     * the swipe indicator and shows the list. A non-empty message with false shows only the
     * message, as for an empty list or a load error.
     */
    private void setLoadingState(String loadingMessage, boolean isLoading) {
        binding.loadingMoreProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        if (!isLoading) {
            // The swipe-refresh indicator is only stopped here, never started, because the user's
            // swipe starts it.
            binding.swipeRefresh.setRefreshing(false);
        }

        if (TextUtils.isEmpty(loadingMessage)) {
            binding.textMessage.setVisibility(View.GONE);
        } else {
            binding.textMessage.setVisibility(View.VISIBLE);
            binding.textMessage.setText(loadingMessage);
        }

        // The list shows only when not loading and there is no message, so a message always
        // replaces the list instead of overlaying it.
        binding.recyclerView.setVisibility(isLoading || !TextUtils.isEmpty(loadingMessage)
                ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The view is set up lazily on the first show, not in onCreateView.
        setUpView();

        getHostActivity().setTitle(getString(R.string.fragment_title_notification_list));
        // After setUpView, bound is true, so this reduces to having an adapter; opening the list
        // resets the unread badge count to zero.
        if (bound && binding.getAdapter() != null) {
            AppDataCache.setNotificationCount(0);
        }
    }

    private void openNotificationFromIntent() {
        // Without a notification id in the host activity's intent there is no deep link to follow.
        if (!DsApiFcmListenerService.hasNotificationId(getActivity().getIntent())) return;

        // An empty cache returns before the extras are cleared at the replaceExtras call, so a
        // later call after the first page loads can still use them.
        if (AppDataCache.getNotificationIds().size() < 1) return;
        // Copied in cache order so that index i equals the adapter position passed to
        // scrollToPosition; ids without a cached notification give null entries, skipped in the
        // loop.
        List<DsApiUserNotification> notifications = new ArrayList<>();
        for (Long id : AppDataCache.getNotificationIds()) {
            DsApiUserNotification notification = AppDataCache.getNotification(id);
            notifications.add(notification);
        }

        Intent intent = getActivity().getIntent();
        // Missing extras default to -1 for the ids and 0 for the content type, so a missing parent
        // comment id can never pass the `parentCommentId > 0` test.
        Long notificationId = intent.getLongExtra("com.garlevio.android.voicestorm.NotificationId", -1);
        String title = intent.getStringExtra("com.garlevio.android.voicestorm.Title");
        String postId = intent.getStringExtra("com.garlevio.android.voicestorm.PostId");
        String notificationType = intent.getStringExtra("com.garlevio.android.voicestorm.NotificationType");
        Long parentCommentId = intent.getLongExtra("com.garlevio.android.voicestorm.ParentCommentId", -1);
        Integer contentType = intent.getIntExtra("com.garlevio.android.voicestorm.NotificationContentType", 0);

        // The extras are cleared once they are read, so a later call, such as the next first-page
        // load, does not open the same deep link again.
        intent.replaceExtras((Bundle) null);

        // The comparisons ignore case and give false for a null type, so an unknown or missing
        // type goes straight to the message dialog.
        boolean isArticleType = "Article".equalsIgnoreCase(notificationType);
        boolean isMentionType = "Mention".equalsIgnoreCase(notificationType);

        boolean isConversationType = "Conversation".equalsIgnoreCase(notificationType);

        for (int i = 0; i < notifications.size(); i++) {
            DsApiUserNotification notification = notifications.get(i);
            if (notification == null) continue;

            // Deep links for 'Article' notifications
            if (isArticleType && notification.broadcast != null &&
                    notification.broadcast.applicationNotificationId ==
                            notificationId.longValue()) {
                if (notification.broadcast.newsletter != null) {
                    binding.recyclerView.scrollToPosition(i);
                    openScreen(Screen.ViewNewsletter,
                            buildNewsletterBundle(notification));
                } else if (notification.broadcast.survey != null) {
                    binding.recyclerView.scrollToPosition(i);
                    openScreen(Screen.ViewBroadcastDetail,
                            buildSurveyBundle(notification));
                } else if (!TextUtils.isEmpty(postId) &&
                        notification.broadcast.post != null) {
                    // When the post ids differ, no screen opens, but the action below is still
                    // recorded and the method returns without showing the dialog.
                    if (notification.broadcast.post.postId.equals(postId)) {
                        binding.recyclerView.scrollToPosition(i);
                        openScreen(Screen.ViewBroadcastDetail,
                                buildBroadcastBundle(notification));
                    } else {
                        Log.d("NotificationFragment", "postId from the Intent didn't match postId from Caches");
                    }
                } else {
                    binding.recyclerView.scrollToPosition(i);
                    openScreen(Screen.ViewBroadcastDetail,
                            buildBroadcastBundle(notification));
                }

                // The NotificationBar source makes recordNotificationAction acknowledge even a
                // notification that is already read.
                recordNotificationAction(notification,
                        NotificationActionSource.NotificationBar, i);
                return;
            } else if (isMentionType && notification.mention != null &&
                    parentCommentId > 0 &&
                    notification.mention.originalComment.commentId ==
                            parentCommentId.longValue()) {
                // The screen opens only when the intent's postId equals the post of the original
                // comment. The discussion-viewed event reports the UserMention reason and the
                // intent's notification id as a string.
                if (!TextUtils.isEmpty(postId)
                        && postId.equals(notification.mention.originalComment.postId)) {
                    binding.recyclerView.scrollToPosition(i);
                    openScreen(Screen.ViewPostFull, buildPostCommentBundle(
                            postId,
                            null,
                            notification.mention.originalComment));
                    PostActionFragment.obtain(getFragmentManager())
                            .sendEventDiscussionViewed(postId,
                                    DsApiEnums.UserActivityReasonEnum.UserMention.toString(),
                                    String.valueOf(notificationId));
                } else {
                    Log.d("NotificationFragment", "postId from the Intent didn't match postId from Caches");
                }

                recordNotificationAction(notification,
                        NotificationActionSource.NotificationBar, i);
                return;
            }
        }

        // Reached when no cached notification matches the extras, so the push notification's title
        // is shown in a message dialog instead.
        MessageDialogFragment.showMessage(getHostActivity(), title, false);
    }

    /**
     * A null notificationIdToDelete is stored as 0 under ActivityId. HomeUpActivity names the
     * Notifications screen as the up target of the opened screen.
     */
    static Bundle buildPostBundle(String postId, Long notificationIdToDelete) {
        return ResultBundle.of().putString("com.garlevio.android.voicestorm.PostId", postId)
                .putEnum("com.garlevio.android.voicestorm.Reason",
                        DsApiEnums.UserActivityReasonEnum.Notification).putLong(
                        "com.garlevio.android.voicestorm.ActivityId",
                        notificationIdToDelete != null
                                ? notificationIdToDelete : 0)
                .putString("com.garlevio.android.voicestorm.HomeUpActivity",
                        Screen.Notifications.toString()).getBundle();
    }

    /**
     * The same base extras as buildPostBundle, plus flags to open the discussion comment tab and
     * the parent and target comment ids. comment must be non-null, because both its ids are read.
     */
    static Bundle buildPostCommentBundle(String postId, Long notificationIdToDelete,
                                         DsApiDiscussionComment comment) {
        return ResultBundle.of().putString("com.garlevio.android.voicestorm.PostId", postId)
                .putEnum("com.garlevio.android.voicestorm.Reason",
                        DsApiEnums.UserActivityReasonEnum.Notification).putLong(
                        "com.garlevio.android.voicestorm.ActivityId",
                        notificationIdToDelete != null
                                ? notificationIdToDelete : 0)
                .putBoolean("com.garlevio.android.voicestorm.OpenDiscussionCommentTab", true)
                .putLong("com.garlevio.android.voicestorm.ParentCommentId", comment.parentCommentId)
                .putLong("com.garlevio.android.voicestorm.NotificationForCommentId", comment.commentId)
                .putString("com.garlevio.android.voicestorm.HomeUpActivity",
                        Screen.Notifications.toString()).getBundle();

    }

    /**
     * Two bundles: an inner one under ViewDiscussionCommentLikesActivity.BUNDLE_ARGS_KEY carrying
     * the parent and current comment ids, nested in an outer post bundle that also sets the
     * comment-tab and comment-like flags.
     */
    static Bundle buildCommentLikesBundle(String postId, Long notificationIdToDelete,
                                          DsApiDiscussionComment comment) {
        Bundle likesActivityArgs =
                ResultBundle.of().putLong("com.garlevio.android.voicestorm.ParentCommentId",
                                comment.parentCommentId)
                        .putLong("com.garlevio.android.voicestorm.CurrentCommentId",
                                comment.commentId).getBundle();
        return ResultBundle.of().putString("com.garlevio.android.voicestorm.PostId", postId)
                .putEnum("com.garlevio.android.voicestorm.Reason",
                        DsApiEnums.UserActivityReasonEnum.Notification).putLong(
                        "com.garlevio.android.voicestorm.ActivityId",
                        notificationIdToDelete != null
                                ? notificationIdToDelete : 0)
                .putBoolean("com.garlevio.android.voicestorm.OpenDiscussionCommentTab", true)
                .putBoolean("com.garlevio.android.voicestorm.OpenDiscussionCommentLike", true).putBundle(
                        ViewDiscussionCommentLikesActivity.BUNDLE_ARGS_KEY,
                        likesActivityArgs).putString(
                        "com.garlevio.android.voicestorm.HomeUpActivity",
                        Screen.Notifications.toString()).getBundle();

    }

    /**
     * Reads the first of the grouped notificationIds, so item needs a non-empty id list and a
     * non-null broadcast. The broadcast id is stored both as BroadcastId and as ActivityId, with
     * the Broadcast reason.
     */
    static Bundle buildBroadcastBundle(DsApiUserNotification item) {
        return ResultBundle.of()
                .putLong("com.garlevio.android.voicestorm.NotificationId", item.notificationIds.get(0))
                .putLong("com.garlevio.android.voicestorm.BroadcastId", item.broadcast.broadcastId)
                .putEnum("com.garlevio.android.voicestorm.Reason",
                        DsApiEnums.UserActivityReasonEnum.Broadcast).putLong(
                        "com.garlevio.android.voicestorm.ActivityId",
                        item.broadcast.broadcastId).putString(
                        "com.garlevio.android.voicestorm.HomeUpActivity",
                        Screen.Notifications.toString()).getBundle();
    }

    /**
     * Unlike the broadcast bundle, this uses the Notification reason and carries SurveyId with no
     * ActivityId; broadcast.survey must be non-null.
     */
    public static Bundle buildSurveyBundle(DsApiUserNotification item) {
        return ResultBundle.of()
                .putLong("com.garlevio.android.voicestorm.NotificationId", item.notificationIds.get(0))
                .putLong("com.garlevio.android.voicestorm.BroadcastId", item.broadcast.broadcastId)
                .putEnum("com.garlevio.android.voicestorm.Reason",
                        DsApiEnums.UserActivityReasonEnum.Notification)
                .putLong("com.garlevio.android.voicestorm.SurveyId", item.broadcast.survey.surveyId)
                .putString("com.garlevio.android.voicestorm.HomeUpActivity",
                        Screen.Notifications.toString()).getBundle();
    }

    /**
     * The broadcast bundle's extras plus the newsletter id under the key "BUNDLE_NEWSLETTER_ID";
     * broadcast.newsletter must be non-null.
     */
    static Bundle buildNewsletterBundle(DsApiUserNotification item) {
        return ResultBundle.of()
                .putLong("com.garlevio.android.voicestorm.NotificationId", item.notificationIds.get(0))
                .putLong("com.garlevio.android.voicestorm.BroadcastId", item.broadcast.broadcastId)
                .putEnum("com.garlevio.android.voicestorm.Reason",
                        DsApiEnums.UserActivityReasonEnum.Broadcast).putLong(
                        "com.garlevio.android.voicestorm.ActivityId",
                        item.broadcast.broadcastId).putString(
                        "com.garlevio.android.voicestorm.HomeUpActivity",
                        Screen.Notifications.toString()).putString("BUNDLE_NEWSLETTER_ID",
                        item.broadcast.newsletter.newsletterId).getBundle();
    }

    private void recordNotificationAction(DsApiUserNotification notification,
                                          NotificationActionSource actionSource,
                                          int position) {
        // Acknowledges when the group has no read date, or whenever the source is the notification
        // bar. For example, tapping an already-read row in the list (Default source) sends
        // nothing, while opening the same notification from the bar sends the request. Errors from
        // it arrive in onResponse under this request id.
        if (notification.groupedReadDate == null || actionSource == NotificationActionSource.NotificationBar) {
            NotificationRequestFragment.acknowledgeNotification(getContext(),
                    notification, actionSource,
                    580452);
        }
    }

    @Override
    public void onRefresh() {
        // The swipe indicator keeps spinning until the first-page result or error calls
        // setLoadingState with false.
        fetchNotifications();

        // The survey and broadcast caches are cleared and the summary reload is forced, so a
        // refresh also renews data that notification screens read.
        AppDataCache.clearSurveys();
        AppDataCache.clearBroadcastInfo();
        AppDataCache.setNotificationSummaryForced(true);
    }

    @Override
    public void onDestroyView() {
        // Resetting bound lets the next view, created by onCreateView, be set up again on the
        // following onShow.
        if (bound) {
            tearDownView();
            bound = false;
        }
        ((NavigationActivity) getHostActivity()).removeTabSelectedListener(this);
        // The FrameLayout belongs to the destroyed view, so it is dropped here.
        container = null;
        super.onDestroyView();
    }

    /**
     * Used by the deep links above and by each row's Notification, whose action listener is this
     * fragment.
     */
    @Override
    public void openScreen(Screen screen, Bundle args) {
        ScreenNavigator.startActivityWithBundle(getActivity(), screen, args);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) { }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting this fragment's own tab scrolls the list back to the top, but only when the
        // view is set up.
        if (NavigationActivity.isTabShowingFragment(tab, this)) {
            if (bound) {
                binding.recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    /**
     * Holds no data of its own: the item count, ids and rows come from AppDataCache's notification
     * id list. As the registered observer, it also handles loads, changes and request errors for
     * the fragment.
     */
    public class NotificationAdapter extends ScrollEndAdapter implements AppDataCache.NotificationObserver,
            ScrollEndAdapter.ScrollListener {
        private Context context;

        public NotificationAdapter(Context context) {
            super();
            AppDataCache.ensureNotificationIds();
            this.context = context;
            // Stable ids are the notification ids themselves, as returned by getItemId.
            super.setHasStableIds(true);
            // Reaching the end of the list calls onReachedEnd, which requests the next page.
            setScrollListener(this);
        }

        @Override
        public void onSummaryChanged(AppDataCache.NotificationSummaryHolder summary, int requestId) {
            // A positive unread count in a new summary triggers a fresh first-page fetch; a null
            // summary or a count of zero is ignored.
            if (summary != null && summary.count > 0) {
                fetchNotifications();
            }
        }

        @Override
        public void onNotificationsLoaded(List<DsApiUserNotification> notifications,
                                          DsApiCursors cursors, int requestId) {
            boolean processed = false;
            // Only the two page request ids are handled; results tagged with any other id change
            // nothing and leave the stored cursors as they are.
            if (requestId == 713242) {
                resetLoadPosition();
                // The first page replaces the cached id list instead of adding to it.
                AppDataCache.setNotificationIds(notifications);
                if (notifications.size() == 0) {
                    setLoadingState(getString(R.string.notification_empty), false);
                    notifyDataSetChanged();
                } else {
                    setLoadingState(null, false);
                    // Tried only after the cache holds the new page, so the deep link can find its
                    // notification.
                    openNotificationFromIntent();
                    notifyDataSetChanged();
                }
                processed = true;
            } else if (requestId == 7142421) {
                // A following page is appended. For example, with 15 ids cached and a page of 50,
                // the cache then holds 65, and the inserted range starts at 65 - 50 = 15 with 50
                // items.
                AppDataCache.addNotificationIds(notifications);
                binding.progressBar.setVisibility(View.GONE);
                this.notifyItemRangeInserted(AppDataCache.getNotificationIds().size() -
                        notifications.size(), notifications.size());
                processed = true;
            }
            if (processed) {
                // Saving the cursors of each handled page is what lets fetchMoreNotifications
                // continue from the page just loaded.
                AppDataCache.setNotificationCursors(cursors);
            }
        }

        @Override
        public void onNotificationChanged(DsApiUserNotification notification, int action,
                                          Bundle bundle) {
            // The index is looked up before the switch, so action 4 removes the id at the
            // notification's current position. Action 5 instead reads its position from the
            // bundle, which must then be non-null.
            int index = AppDataCache.indexOfNotificationId(notification);
            switch (action) {
                case 4:
                    if (index > -1) {
                        // The removal is made directly on the cached list, which is the adapter's
                        // data, so the notify call has to follow it.
                        Long removed = AppDataCache.getNotificationIds().remove(index);
                        if (removed != null) {
                            this.notifyItemRemoved(index);
                        }
                    }
                    break;
                case 5:
                    int pos = bundle.getInt("com.garlevio.android.voicestorm.Position", -1);
                    if (pos > -1) {
                        // Re-inserts the notification's id at the given position in the cached
                        // list; a missing position (-1) does nothing.
                        AppDataCache.getNotificationIds()
                                .add(pos, AppDataCache.getNotificationId(notification));
                        this.notifyItemInserted(pos);
                    }
                    break;
                // actions that only change the item in place
                case CHANGE_READ:
                case CHANGE_GROUP_READ:
                case CHANGE_ADDED:
                    // These actions redraw an existing row in place; any action not listed here is
                    // ignored.
                    if (index > -1) {
                        this.notifyItemChanged(index);
                    }
                    break;
            }
        }

        @Override
        public void onResponse(DsApiResponse response, int requestId,
                               Object callbackContext) {
            switch (requestId) {
                // Errors for these request ids are logged and passed to handleErrors without a
                // retry callback.
                case 580452:
                case 893565:
                case 5252714:
                    String errorMessage = ErrorMessages.buildMessage(getContext(),
                            "Error loading notification summary or marking all notification as read",
                            response.error);
                    Log.i("NotificationCenter", errorMessage);
                    handleErrors(false, null, null, response.error);
                    break;
                case 713242:
                    // handleErrors gets a retry that calls fetchNotifications by name. If it
                    // returns false, the default error text replaces the list and the spinner is
                    // stopped.
                    if (!handleErrors(false, null, createCallback(
                            "fetchNotifications"), response.error)) {
                        setLoadingState(
                                getResources().getString(R.string.get_notification_default_error),
                                false);
                    }
                    break;
                case 7142421:
                    // The footer bar is hidden before error handling, so it never stays visible
                    // after a failed page. The list stays visible and the error is shown as a
                    // toast.
                    binding.progressBar.setVisibility(View.GONE);
                    if (!handleErrors(false, null, createCallback(
                            "fetchMoreNotifications"), response.error)) {
                        ViewUtils.showToast(getContext(),
                                ErrorMessages.getMessage(getContext(),
                                        R.string.get_notification_default_error,
                                        response.error));
                    }
                    break;
            }
        }

        @Override
        public void onReachedStart() { } // Do nothing

        @Override
        public void onReachedEnd() {
            // Each time the end is reached, another page is requested if the stored cursor allows
            // it.
            fetchMoreNotifications();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Returns the row's Notification to Notification.recycle through unbind.
            super.onViewRecycled(holder);
            ((NotificationViewHolder) holder).unbind();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NotificationViewHolder(DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                            R.layout.item_notification, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The ScrollEndAdapter base handling runs before the row is bound by its notification
            // id.
            super.onBindViewHolder(holder, position);
            Long notificationId = getNotificationId(position);
            ((NotificationViewHolder) holder).bind(notificationId);
        }

        @Override
        public int getItemCount() {
            // Returns zero when the id list is null. getItemId and getNotificationId expect a
            // non-null list and a position within it.
            return AppDataCache.getNotificationIds() != null ?
                    AppDataCache.getNotificationIds().size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return AppDataCache.getNotificationIds().get(position);
        }

        public Long getNotificationId(int position) {
            return AppDataCache.getNotificationIds().get(position);
        }


        /**
         * One row. bind creates a new Notification for each id, and textBuilder is reused across
         * binds and cleared in bindTitle.
         */
        private class NotificationViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            private final NotificationItemBinding binding;
            SpannableBuilder textBuilder = new SpannableBuilder();
            private Notification notification;

            NotificationViewHolder(NotificationItemBinding itemBinding) {
                super(itemBinding.getRoot());
                binding = itemBinding;
                // Both the row and the call-to-action text route to the same onClick.
                binding.root.setOnClickListener(this);
                binding.actionText.setTextColor(VoiceStormApp.getThemeColor());

            }

            public Context getContext() {
                // Returns the context captured by the adapter's constructor.
                return context;
            }

            void bind(Long notificationId) {
                DsApiUserNotification userNotification =
                        AppDataCache.getNotification(notificationId);

                // A notification that is not cached is requested by id, and the row is made
                // INVISIBLE, which keeps its space in the list instead of removing it.
                if (userNotification == null) {
                    NotificationRequestFragment.fetchUserNotification(getContext(), notificationId, 0);
                    binding.getRoot().setVisibility(View.INVISIBLE);
                    return;
                } else {
                    binding.getRoot().setVisibility(View.VISIBLE);
                }
                // The fragment is the action listener, so opening a notification goes through
                // NotificationFragment.openScreen.
                notification = Notification.create(getContext(), userNotification);
                notification.setActionListener(NotificationFragment.this);

                bindTitle();
                bindSubtitle();
                bindBackground();
                bindTimestamp();
                bindCallToAction();
                bindAvatar();
                bindUnreadMarker();
            }

            private boolean bindTitle() {
                textBuilder.clear();
                // A priority drawable, when present, is placed as an ImageSpan over a single
                // space, followed by one more space before the title. Its bounds are set to its
                // intrinsic size so the span has a size to draw.
                Drawable priorityImage = Utilities.getPriorityDrawable(
                        getContext(), notification.getPriority());
                if (priorityImage != null) {
                    priorityImage.setBounds(0, 0, priorityImage.getIntrinsicWidth(),
                            priorityImage.getIntrinsicHeight());
                    textBuilder.pushSpan(new ImageSpan(priorityImage,
                            ImageSpan.ALIGN_BASELINE), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append(" ")
                            .popSpan();
                    textBuilder.append(" ");
                }
                textBuilder.append(notification.getTitle());
                binding.title.setText(textBuilder.finish());
                return true;
            }

            private boolean bindBackground() {
                // A read group has no background fill; an unread one gets a light gray fill.
                if (notification.isGroupedRead()) {
                    binding.unreadIndicator.setBackground(null);
                } else {
                    binding.unreadIndicator.setBackgroundColor(Color.parseColor("#f9f9f9"));
                }
                return false;
            }

            private boolean bindTimestamp() {
                // Shows the group's creation time relative to now.
                binding.createdDate.setText(DateHelper.getRelativeTimeString(getContext(),
                        notification.getGroupedCreatedTime()));
                return true;
            }

            private boolean bindAvatar() {
                // A sender treated as unknown shows the app logo instead of a user picture.
                if (Notification.isUnknownUser(notification.getSender())) {
                    ImageLoader.loadAppLogo(binding.image);
                } else {
                    ImageLoader.loadUserPicture(binding.image, notification.getSender());
                }
                return true;
            }

            private boolean bindUnreadMarker() {
                // The pinned marker is shown only for a notification that is urgent and unread.
                binding.pinned.setVisibility(notification.isUrgentUnread()
                        ? View.VISIBLE : View.GONE);
                return false;
            }

            private boolean bindSubtitle() {
                // An empty text hides the subtitle line.
                if (!TextUtils.isEmpty(notification.getText())) {
                    binding.text.setVisibility(View.VISIBLE);
                    binding.text.setText(notification.getText());
                    return true;
                } else {
                    binding.text.setVisibility(View.GONE);
                    return false;
                }
            }

            private boolean bindCallToAction() {
                if (!TextUtils.isEmpty(notification.getCallToAction())) {
                    binding.actionText.setText(notification.getCallToAction());
                    binding.actionText.setVisibility(View.VISIBLE);
                    binding.actionText.setOnClickListener(this);
                    return true;
                } else {
                    // The text is also cleared, so a recycled row never keeps an earlier
                    // notification's call to action.
                    binding.actionText.setText(null);
                    binding.actionText.setVisibility(View.GONE);
                    return false;
                }
            }

            @Override
            public void onClick(View v) {
                // Opens the notification before acknowledging it. The Default source means only a
                // group without a read date is acknowledged.
                notification.onOpen();
                recordNotificationAction(notification.getUserNotification(),
                        NotificationActionSource.Default, getAdapterPosition());
            }

            public void unbind() {
                // Hands the Notification created in bind to Notification.recycle when the row is
                // recycled.
                Notification.recycle(notification);
            }
        }
    }
}
