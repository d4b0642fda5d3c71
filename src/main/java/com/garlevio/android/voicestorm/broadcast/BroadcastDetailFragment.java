/*
 * Shows a manager's report for one sent broadcast, identified by an id taken from the fragment
 * arguments. Details come from AppDataCache: fresh entries are bound at once, and stale ones are
 * fetched through BroadcastComposeTaskFragment, whose response is cached and then bound.
 * bindBroadcastDetails fills the sender header, the media toolbar (from the first post or the
 * broadcast images), the documents list and the statistics rows. The statistics are shown as
 * shares of the recipient total. Pull-to-refresh is limited to one request per minute. The
 * fragment observes the first post while its view exists, registering during binding and
 * unregistering in onDestroyView.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.FullscreenChromeClient;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VideoPostHelper;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.PinchToZoomActivity;
import com.garlevio.android.voicestorm.activity.PostActionFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.customviews.AuthorView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.databinding.BroadcastDetailStatsBinding;
import com.garlevio.android.voicestorm.databinding.ManagerBroadcastReportBinding;
import com.garlevio.android.voicestorm.livestream.LiveStreamPostNavigator;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.ImageLoader;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.android.voicestorm.viewpost.FullscreenWebViewActivity;
import com.garlevio.android.voicestorm.viewpost.PostMediaItem;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import java.util.Date;
import java.util.List;

/**
 * Acts as the layout's view model and as the listener for refresh, document and post events, so
 * several callbacks below are bound to this one instance.
 */
public class BroadcastDetailFragment extends LiveStreamPostNavigator
    implements
        SwipeRefreshLayout.OnRefreshListener,
        DocumentsView.DocumentsEventListener,
        AppDataCache.PostObserver {

    /**
     * Stays null when onCreateView returns early for a missing id, which is why setMediaVisibility
     * checks it before use.
     */
    private ManagerBroadcastReportBinding binding;

    /**
     * Zero means the argument was absent; no view is built in that case.
     */
    private long broadcastId;

    public static final String FRAGMENT_TAG =
            BroadcastDetailFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * Set by bindBroadcastDetails; it decides which statistics rows are shown and whether
     * openReportStats does anything.
     */
    private boolean hasRecipients;
    /**
     * Wall-clock milliseconds at which the last fetch was started; onRefresh measures its
     * one-minute window from here.
     */
    private long lastRefreshTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing, which onCreateView treats as "nothing to show".
        broadcastId = getArgs().getLong("com.garlevio.android.voicestorm.BroadcastId", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Returning null leaves the fragment without a view and leaves binding null.
        if (broadcastId == 0) {
            return null;
        }

        binding = ManagerBroadcastReportBinding.inflate(inflater, container, false);
        // Hands this fragment to the layout binding, so expressions in the layout can reach its
        // public methods and static helpers.
        binding.setBroadcastViewModel(this);

        // When the cached entry is stale, the spinner is shown and a fetch runs;
        // onBroadcastDetails binds the result and stops the spinner. Otherwise the cached details
        // are bound straight away.
        if (AppDataCache.isBroadcastDetailsStale(broadcastId)) {
            binding.swipeRefresh.setRefreshing(true);
            refreshBroadcastDetails();
        } else {
            bindBroadcastDetails();
        }

        return binding.getRoot();
    }

    @CallbackKeep
    private void refreshBroadcastDetails() {
        // Recorded before the request goes out, so the throttle in onRefresh counts from when the
        // request started, not from when it finished.
        lastRefreshTime = System.currentTimeMillis();
        // The result is delivered to the method named by the string "onBroadcastDetails", which is
        // marked @CallbackKeep below. The string and the method name must be kept in step.
        BroadcastComposeTaskFragment.obtain(getFragmentManager())
            .getManagerBroadcast(broadcastId, createCallback("onBroadcastDetails"));
    }

    @Override
    public void onRefresh() {
        // Allows at most one fetch per 60 000 ms. A pull 30 s after the last fetch only stops the
        // spinner, while a pull 61 s after it fetches again. Because lastRefreshTime starts at 0,
        // the first pull always fetches.
        if (System.currentTimeMillis() - lastRefreshTime < (60 * 1000)) {
            binding.swipeRefresh.setRefreshing(false);
        } else {
            refreshBroadcastDetails();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the media view it is displayed again; onPause sends INVISIBLE so the media can
        // react to the fragment leaving the screen.
        setMediaVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        setMediaVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerObserver call in bindBroadcastDetails, so the cache does not keep
        // calling a fragment whose view is gone.
        AppDataCache.unregisterPostObserver(this);
    }

    private void setMediaVisibility(int visibility) {
        if (binding != null) {
            binding.toolbar.mediaView.dispatchDisplayHint(visibility);
        }
    }

    @CallbackKeep
    private void onBroadcastDetails(DsApiResponse<DsApiBroadcastDetails> response) {
        // On success the details are stored in the cache first, and bindBroadcastDetails then
        // reads them back from there. This way the fetched path and the cached path bind from the
        // same source.
        if (DsApiUtils.isSuccessful(response)) {
            AppDataCache.putBroadcastDetails(response.result);
            bindBroadcastDetails();
        } else {
            // On failure the error is passed to handleErrors together with a callback naming
            // refreshBroadcastDetails.
            handleErrors(true, null, createCallback("refreshBroadcastDetails"),
                new DsApiError[]{response.error});
        }
        // Runs for both outcomes, so the spinner started in onCreateView or by a pull always
        // stops.
        binding.swipeRefresh.setRefreshing(false);
    }

    /**
     * Static so the layout can call it. A null date gives an empty string; otherwise it returns a
     * time relative to now, computed with the application context.
     */
    public static CharSequence formatDate(Date sentDate) {
        if (sentDate != null) {
            return DateHelper.getRelativeTimeString(VoiceStormApp.getInstance(),
                sentDate.getTime());
        }
        return "";
    }

    public static String formatText(String html) {
        return Utilities.htmlToPlainText(html);
    }

    private void bindBroadcastDetails() {
        // Reads from the cache rather than from a response; if no entry exists, nothing on the
        // screen is changed.
        final DsApiBroadcastDetails broadcastDetails =
                AppDataCache.getBroadcastDetails(broadcastId);
        if (broadcastDetails == null) {
            return;
        }
        binding.setBroadcastDetails(broadcastDetails);
        binding.setUserOverview(broadcastDetails.senderInfo);
        binding.setCommunityInfo(DsApiSession.getInstance().getCommunity());

        binding.setLastUpdated(broadcastDetails.sentDate);
        bindSender(broadcastDetails.senderInfo);

        final int[] flags = BroadcastFlags.computeFlags(broadcastDetails);
        // Both a positive recipient total and at least one computed flag are needed. For example,
        // a total of 10 with an empty flags array still counts as no recipients.
        hasRecipients = (0 < broadcastDetails.recipients.total && flags.length > 0);

        // Only the first post of the broadcast drives the toolbar media, title, author,
        // live-stream state and click handling.
        if (broadcastDetails.posts != null && !broadcastDetails.posts.isEmpty()) {
            final DsApiPost post = broadcastDetails.posts.get(0);
            binding.toolbar.setMessage(post.title);
            PostMediaItem postMedia = new PostMediaItem();
            postMedia.maxWidth = getHostActivity().getScreenWidth();

            postMedia.imageInfo =
                DsApiUtils.getPostImage(post, getHostActivity().getScreenWidth());
            VideoPostHelper.bindVideo(post, getHostActivity().getScreenWidth(), postMedia);

            // Image gallery
            if (PostHelper.isMultiImageGallery(post)) {
                // Each gallery image is resized to the display width and half the display height.
                // The single post image is cleared so the toolbar shows the gallery instead.
                postMedia.imageList = DsApiUtils.resizeAll(post.imageGallery,
                    getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels / 2);
                postMedia.imageInfo = null;

                // The media view gets full width and the height held in postMedia.maxHeight.
                binding.toolbar.mediaView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, postMedia.maxHeight));
            }
            binding.toolbar.setPost(postMedia);

            // Marks the toolbar as a live stream only when the post's provider is one PostHelper
            // recognises.
            binding.toolbar.setLiveStream(PostHelper.isKnownProvider(post.provider));

            AuthorView authorView =
                (AuthorView) binding.toolbar.getRoot().findViewById(R.id.author_view);
            authorView.bindAuthor(post.author, post.provider);

            // Returning true from acceptCustomView tells the chrome client that this fragment has
            // opened the fullscreen view itself through MediaView. Leaving fullscreen closes any
            // open FullscreenWebViewActivity.
            binding.toolbar.mediaView
                .setFullScreenListener(new FullscreenChromeClient.FullscreenListener() {
                    @Override
                    public boolean acceptCustomView(View view) {
                        MediaView.openFullscreen(getContext(), binding.toolbar.mediaView, view,
                            post.postId);
                        // We are handling the fullscreen view, return true.
                        return true;
                    }

                    @Override
                    public void onExitFullScreen(View closingView) {
                        // Called when a post video is closed.
                        FullscreenWebViewActivity.finishOpenInstance();
                    }
                });

            // Both helpers are also needed later: updateLiveStreamViews runs again from
            // onLiveStreamState, and bindEventDate hides the schedule badge when the post has no
            // start date.
            updateLiveStreamViews(post);
            bindEventDate(post);

            // The observer is only registered when the cache holds an observable for this post id;
            // onDestroyView removes it.
            final AppDataCache.PostObservable postObservable =
                AppDataCache.getPostObservable(post.postId);
            if (null != postObservable) {
                postObservable.registerObserver(BroadcastDetailFragment.this);
            }

            // The lambda captures this postMedia and post, so clicks are routed by onMediaClicked
            // against the media that was bound here.
            binding.toolbar.setClickListener(view -> {
                onMediaClicked(postMedia, post, view);
            });
        }

        // True whenever at least one post exists, even if that post carried no image or video.
        boolean hasMedia = (broadcastDetails.posts != null && broadcastDetails.posts.size() >= 1);

        // Broadcast images replace whatever media the first post put on the toolbar, because
        // setPost is called again with only the image.
        if (broadcastDetails.images != null && !broadcastDetails.images.isEmpty()) {
            binding.toolbar.setPost(new PostMediaItem(
                DsApiUtils.getOrCreatePostImage(
                    broadcastDetails.images, getHostActivity().getScreenWidth()),
                null, null));
            // The URL is read back from getPost, so this must come after setPost.
            PinchToZoomActivity.attachPinchListener(binding.toolbar.mediaView,
                binding.toolbar.getPost().imageInfo.url);
            hasMedia = true;
        }

        // The media area is collapsed only when there is neither a post nor a broadcast image.
        if (!hasMedia) {
            binding.toolbar.mediaContainer.setVisibility(View.GONE);
        }

        // Null and empty document lists both hide the documents view. Otherwise this fragment
        // receives its clicks through onDocumentClicked.
        if (broadcastDetails.documents == null || broadcastDetails.documents.size() == 0) {
            binding.documentsView.setVisibility(View.GONE);
        } else {
            binding.documentsView.setVisibility(View.VISIBLE);
            binding.documentsView.setDocuments(broadcastDetails.documents);
            binding.documentsView.setEventListener(this);
        }

        // Stats
        binding.bodyLayout.removeAllViews();
        // Rows are appended in this order: recipient count, percentage viewed, percentage
        // acknowledged (only if read confirmation was requested), then post shares or post views.
        // Each percentage is passed a numerator and recipients.total; for example, 25 views of 200
        // recipients call formatPercent(25, 200).
        if (hasRecipients) {
            BroadcastDetailStatsBinding mRecipientsLayout = BroadcastDetailStatsBinding.inflate(
                LayoutInflater.from(getContext()), binding.bodyLayout, true);
            mRecipientsLayout.statsText
                .setText(Utilities.fromHtmlToText(getString(R.string.broadcast_report_recipients_format,
                    Utilities.formatCount(broadcastDetails.recipients.total))));

            BroadcastDetailStatsBinding mViewedLayout = BroadcastDetailStatsBinding.inflate(
                LayoutInflater.from(getContext()), binding.bodyLayout, true);
            mViewedLayout.statsText.setText(Utilities.fromHtmlToText(getString(R.string.broadcast_report_viewed_format,
                    Utilities.formatPercent(broadcastDetails.stats.views,
                        broadcastDetails.recipients.total))));

            if (broadcastDetails.readConfirmationRequested) {
                BroadcastDetailStatsBinding statsLayoutBinding = BroadcastDetailStatsBinding.inflate(
                    LayoutInflater.from(getContext()), binding.bodyLayout, true);
                    statsLayoutBinding.statsText.setText(Utilities.fromHtmlToText(getString( R.string.broadcast_report_acknowledged_format,
                        Utilities.formatPercent(broadcastDetails.stats.readConfirmations,
                            broadcastDetails.recipients.total))));
            }

            if (broadcastDetails.posts != null && !broadcastDetails.posts.isEmpty()) {
                BroadcastDetailStatsBinding mPostViewedLayout =
                    BroadcastDetailStatsBinding.inflate(LayoutInflater.from(getContext()),
                        binding.bodyLayout, true);
                // A sharable first post reports unique shares; any other post reports unique post
                // views.
                if (broadcastDetails.posts.get(0).sharable) {
                    mPostViewedLayout.statsText
                        .setText(Utilities.fromHtmlToText(getString(R.string.broadcast_report_shared_post_format,
                            Utilities.formatPercent(broadcastDetails.stats.uniquePostShares,
                                broadcastDetails.recipients.total))));
                } else {
                    mPostViewedLayout.statsText
                        .setText(Utilities.fromHtmlToText(getString(R.string.broadcast_report_viewed_post_format,
                            Utilities.formatPercent(broadcastDetails.stats.uniquePostViews,
                                broadcastDetails.recipients.total))));
                }
            }
        } else {
            // Without recipients, one fixed message row replaces the statistics and the footer is
            // hidden.
            BroadcastDetailStatsBinding statsLayoutBinding = BroadcastDetailStatsBinding.inflate(
                LayoutInflater.from(getContext()), binding.bodyLayout, true);
            statsLayoutBinding.statsText.setText(getString(R.string.error_case_zero_recipients));
            statsLayoutBinding.statsText.setClickable(false);
            binding.footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clicks on a native video are left to the player. A web video is left alone if it has a
     * placeholder image and otherwise falls through. Every other view opens the post, sending live
     * streams through routeByState and other posts to the full post screen.
     */
    private void onMediaClicked(PostMediaItem postMediaItem, DsApiPost post, View view) {
        switch (view.getId()) {
            case R.id.view_media_native_video:
                break;
            case R.id.view_media_web_video:
                if (postMediaItem.hasImage()) {
                    break;
                }
                // fall through: video doesn't have placeholder image.
            default:
                if (post.isLiveStream) {
                    routeByState(post);
                } else {
                    openPostFull(post.postId);
                }
                break;
        }
    }

    private void bindEventDate(DsApiPost post) {
        // Layout variants without the month or day views leave these bindings null, and then
        // nothing is changed.
        if (binding.toolbar.scheduledMonthText == null || binding.toolbar.scheduledDayText == null) {
            return;
        }

        if (post == null || post.eventStartDate == null) {
            binding.toolbar.scheduledContainer.setVisibility(View.GONE);
        } else {
            final String liveDate = DateHelper.LiveStreamDateFormat.formatShortDate(post.eventStartDate);
            // Expects the short format to hold the month and the day separated by a space.
            // parts[0] is the month and parts[1] is the day.
            String[] parts = liveDate.split(" ");
            // For a short date such as "Mar 14", the split gives "Mar" for the month view and "14"
            // for the day view.
            ViewUtils.setTextOrHide(binding.toolbar.scheduledMonthText, parts[0]);
            binding.toolbar.scheduledMonthText
                .setTextColor(VoiceStormApp.getThemeColor());
            ViewUtils.setTextOrHide(binding.toolbar.scheduledDayText, parts[1]);
            binding.toolbar.scheduledContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public so it can run again whenever the live-stream state changes. The null checks let
     * layouts that lack these views skip them.
     */
    public void updateLiveStreamViews(DsApiPost post) {
        // Set live stream text ----------------
        ViewUtils.setTextOrHide(binding.toolbar.streamStatusText, PostHelper.getLiveStreamStatusText(getContext(), post));
        ViewUtils.setTextOrHide(binding.toolbar.scheduledDayView, PostHelper.getLiveStreamBadgeText(getContext(), post));
        if (binding.toolbar.scheduledDayView != null) {
            binding.toolbar.scheduledDayView.setBackgroundColor(PostHelper.getLiveStreamBadgeColor(getContext(), post));
        }

        // Set live stream button ----------------
        ViewUtils.setTextOrHide(binding.toolbar.watchLiveButton, getString(R.string.watch_live_button));
        if (binding.toolbar.watchLiveButton != null) {
            // The watch button is shown only while the stream state is Running and is hidden in
            // every other state.
            binding.toolbar.watchLiveButton
                .setVisibility(post.getLiveStreamState() == DsApiEnums.LiveStreamStateEnum.Running ? View.VISIBLE : View.GONE);
        }
    }
    
    @Override
    public void onLiveStreamState(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum state) {
        // Reapplies the status text, badge and watch button for the new state of the post.
        updateLiveStreamViews(post);
    }

    @Override
    public void onResponse(DsApiResponse response, int requestCode, Object tag) {
    }

    @Override
    public void onPostUpdated(@NonNull DsApiPost postUpdated) {
    }

    @Override
    public void onPostAction(@NonNull DsApiPost postUpdated) {
        // unused
    }

    @Override
    public void onPostChanged(@NonNull DsApiPost postUpdated, int what, Object... values) {
        // unused
    }

    @Override
    public void onPostSurveyResults(@NonNull DsApiPost postUpdated,
        @NonNull DsApiSurveyResults surveyResults) {
        // unused
    }

    @Override
    public void onAllPostsChanged() {
        // unused
    }

    /**
     * A missing sender or a user id of zero or less counts as no sender.
     */
    private static boolean isEmptyUser(DsApiUserOverview senderInfo) {
        return senderInfo == null || senderInfo.userId <= 0;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * With no sender, the header shows the app logo and its click listener is cleared. Otherwise
     * it shows the sender's picture and opens that user's profile when tapped.
     */
    private void bindSender(DsApiUserOverview sender) {
        final boolean isEmptyUser = isEmptyUser(sender);
        if (isEmptyUser) {
            ImageLoader.loadAppLogo(binding.avatarImage);
            binding.headerLayout.setOnClickListener(null);
        } else {
            ImageLoader.loadUserPicture(binding.avatarImage, sender);
            binding.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScreenNavigator.openProfile(getContext(), sender.userId);
                }
            });
        }
    }

    /**
     * Hidden for null and Normal priorities. Any other priority loads the drawable named
     * "ic_priority_" plus the lowercased constant name; for a constant named High that is
     * "ic_priority_high". When hidden, resId stays 0 and setImageResource(0) clears the image.
     */
    public static void setPriorityIcon(@NonNull ImageView priorityIcon,
        @Nullable DsApiEnums.UserNotificationPriorityEnum priority) {
        boolean isVisible = (priority != null
            && DsApiEnums.UserNotificationPriorityEnum.Normal != priority);
        priorityIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        int resId = 0;
        if (isVisible) {
            resId = Utilities.getResourceId(VoiceStormApp.getInstance(),
                "ic_priority_" + priority.name().toLowerCase(), "drawable");
        }
        priorityIcon.setImageResource(resId);
    }

    /**
     * A null source leaves the view's current text untouched instead of blanking it.
     */
    public static void setTextIfPresent(TextView textView, String sourceText) {
        if (sourceText != null) {
            textView.setText(Utilities.fromHtmlToText(sourceText));
        }
    }

    /**
     * Hides the report title and fills the documents view from the given details.
     */
    public void showDocuments(DsApiBroadcastDetails broadcastDetails) {
        binding.reportTitle.setVisibility(View.GONE);
        binding.documentsView.setDocuments(broadcastDetails.documents);
    }

    @Override
    public void onTitleClicked(final DocumentsView view) {
    }

    @Override
    public void onDocumentClicked(DocumentsView view, DsApiDocumentInfo docInfo) {
        // The download itself is delegated to PostActionFragment, looked up through the fragment
        // manager.
        PostActionFragment.obtain(getFragmentManager()).downloadDocument(docInfo);
    }

    public void openPostFull(String postId) {
        // The broadcast id travels with the post id, and the report screen is named as the home-up
        // target for the opened post screen.
        Bundle args = ResultBundle.of().
            putString("com.garlevio.android.voicestorm.PostId", postId).
            putLong("com.garlevio.android.voicestorm.BroadcastId", broadcastId).
            putString("com.garlevio.android.voicestorm.HomeUpActivity",
                ScreenNavigator.Screen.ManagerBroadcastReport.toString()).getBundle();

        ScreenNavigator.startActivityWithBundle(getContext(), ScreenNavigator.Screen.ViewPostFull,
            args);
    }

    public void openReportStats() {
        // Does nothing unless bindBroadcastDetails found recipients.
        if (hasRecipients) {
            Bundle extras = ResultBundle.of().putLong("com.garlevio.android.voicestorm.BroadcastId",
                broadcastId).getBundle();
            ScreenNavigator.startActivityWithBundle(getContext(),
                ScreenNavigator.Screen.ManagerBroadcastReportStats, extras);
        }
    }

    /**
     * Builds the recipient text from the divisions and the org hierarchy. The first division is
     * wrapped in the division format string and each later one is appended as ", name"; for
     * divisions A, B, C the result is format(A) + ", B, C". If all inputs are null the result is
     * an empty string.
     */
    public String buildRecipientSummary(List<DsApiDivision> recipientDivisions,
        String orgHierarchy, DsApiEnums.OrganizationalSearchTypeEnum mOrgHierarchyType) {

        StringBuilder orgHierarchyFilters = new StringBuilder();
        if (recipientDivisions != null) {
            for (DsApiDivision division : recipientDivisions) {
                if (orgHierarchyFilters.length() > 0) {
                    orgHierarchyFilters.append(", ").append(division.name);
                } else {
                    orgHierarchyFilters.append(getResources().getString(
                        R.string.broadcast_recipient_division_format, division.name));
                }
            }
        }

        if (orgHierarchy != null && mOrgHierarchyType != null) {
            // The line break depends only on the division list being non-null, so an empty but
            // non-null list still produces a leading newline.
            if (recipientDivisions != null) {
                orgHierarchyFilters.append("\n");
            }
            String orgHierarchyTypes[] =
                getResources().getStringArray(R.array.org_hierarchy_type);

            // The label is picked by the enum ordinal, so the entries in
            // R.array.org_hierarchy_type must follow the enum's declaration order.
            orgHierarchyFilters.append(getResources().getString(
                R.string.broadcast_recipient_org_hierarchy, orgHierarchy,
                orgHierarchyTypes[mOrgHierarchyType.ordinal()]));
        }

        return orgHierarchyFilters.toString();
    }
}
