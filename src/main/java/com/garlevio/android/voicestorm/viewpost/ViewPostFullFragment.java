/*
 * Shows one post in full: the post is fetched by the id in the fragment arguments, each part of it
 * is bound to its own view, and one media mode is picked for MediaView (a hosted or bound video,
 * an image gallery, or a single image). onCreate restores whether a native video was playing, and
 * onCreateView reads that flag to resume the video fullscreen or inline. Every bind method reads
 * the post field set in onCreateView, so all of them must run after it is loaded. Lifecycle calls
 * are passed on to MediaView and the orientation helper, post views are reported to
 * AppEventTracker, and links tapped in the HTML body are routed through DeepLinkHandler.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.OrientationHelper;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.SurveyPostHandler;
import com.garlevio.android.voicestorm.SwipeDetector;
import com.garlevio.android.voicestorm.VideoPostHelper;
import com.garlevio.android.voicestorm.MediaPlaybackTracker;
import com.garlevio.android.voicestorm.FullscreenChromeClient;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.PinchToZoomActivity;
import com.garlevio.android.voicestorm.activity.PostActionFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.analytics.AppEventTracker;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.FontWebView;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.feed.QuickPollView;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.DeepLinkHandler;
import com.garlevio.android.voicestorm.util.WebViewUtils;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.voicestorm.fiestanews.R;

import java.util.Collections;
import java.util.Date;

/**
 * Receives media clicks, fullscreen custom-view requests, document clicks, playback events,
 * orientation changes and gallery navigation, all for the single post it shows.
 */
public class ViewPostFullFragment extends SurveyPostHandler
        implements View.OnClickListener,
        FullscreenChromeClient.FullscreenListener, DocumentsView.DocumentsEventListener,
        MediaPlaybackTracker.MediaPlaybackCallback,
        OrientationHelper.OrientationListener,
        ImagePagerAdapter.ImageNavigationListener {

    public static final String FRAGMENT_TAG = ViewPostFullFragment.class.getName() + ".FRAGMENT_TAG";
    private static final String TAG = "ViewPostFullFragment";
    /**
     * The same key is read from the saved state and from the host activity's intent extras, so the
     * playing flag can come from either source.
     */
    private static final String BUNDLE_NATIVE_VIDEO_PLAYING = "BUNDLE_NATIVE_VIDEO_PLAYING";
    /**
     * Matched in onActivityResult to recognise the FullscreenVideoActivity result; any other
     * request code is passed to super.
     */
    private static final int REQUEST_FULLSCREEN_VIDEO = 7319;

    protected ViewGroup webContainer;
    protected FontWebView webView;
    protected TextView bodyView;
    protected QuickPollView quickPollView;
    protected TextView titleView, subtitleView;
    protected TextView authorView;
    protected TextView categoriesView;
    protected TextView viewCountView;
    protected DocumentsView documentsView;
    protected DiscussionHeaderView discussionHeaderView;
    protected MediaView mediaView;
    protected TextView pointsBannerView;
    protected TextView streamBannerView;
    /**
     * Null until onCreateView loads it; the bind methods, click handling and the view analytics in
     * onStart and onStop all read it.
     */
    private DsApiPost post;
    protected NestedScrollView scrollView;
    protected TextView liveStreamBadge;

    /**
     * Created in onCreate and enabled only between onStart and onStop, so orientation callbacks
     * arrive only while the fragment is started.
     */
    private OrientationHelper mOrientationHelper;

    //--- Fields ------------------------------------------------------------------------------------

    private PostMediaItem mediaInfo;
    /**
     * True for hosted video posts; it gates the playback tracker and the saving of the playing
     * state.
     */
    private boolean isVideoPost;
    /**
     * Whether a native video was playing; onCreateView reads it to decide whether to resume
     * playback.
     */
    private boolean isNativeVideoPlaying;

    public static ViewPostFullFragment newInstance(String postId, Long activityId, String userActivityReason) {
        ViewPostFullFragment fragment = new ViewPostFullFragment();
        Bundle args = new Bundle();

        // These three keys are the ones read back in onStart, onCreateView, onMediaViewEvent and
        // launchFullscreenVideo.
        args.putString("com.garlevio.android.voicestorm.PostId", postId);
        args.putLong("com.garlevio.android.voicestorm.ActivityId", activityId);
        args.putString("com.garlevio.android.voicestorm.Reason", userActivityReason);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Restore any saved bundle values
        if (savedInstanceState != null) {
            // Saved state wins over the intent, and a missing key leaves the flag false.
            if (savedInstanceState.containsKey(BUNDLE_NATIVE_VIDEO_PLAYING)) {
                isNativeVideoPlaying = savedInstanceState.getBoolean(BUNDLE_NATIVE_VIDEO_PLAYING);
            }
        } else {
            // Only a fresh creation reads the host intent; Bundle.getBoolean gives false when the
            // extra is absent.
            Bundle params = getActivity().getIntent().getExtras();

            if (params != null) {
                isNativeVideoPlaying = params.getBoolean(BUNDLE_NATIVE_VIDEO_PLAYING);
            }
        }
        mOrientationHelper = new OrientationHelper(getContext(), this);
    }

    @Override
    public void onOrientationChanged(int state) {
        // Only logs the helper's current readings; the state argument is not read.
        Log.d(TAG, "onOrientationChanged: degrees: " + mOrientationHelper.getDegrees() + ", "
                + "quarter: " + mOrientationHelper.getQuarter() + ", "
                + "orientation: " + OrientationHelper.orientationToString(mOrientationHelper.getOrientation()) + ", "
                + "isUpsideDown: " + mOrientationHelper.isUpsideDown());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The reason string is turned into its enum, and the activity id is sent as text, giving
        // "0" when the argument is absent.
        AppEventTracker.getInstance().recordPostViewStart(post, getEnumArgument(DsApiEnums.UserActivityReasonEnum.class, getArguments(), "com.garlevio.android.voicestorm.Reason"), String.valueOf(getArgs().getLong("com.garlevio.android.voicestorm.ActivityId")));
        mOrientationHelper.enable();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppEventTracker.getInstance().recordPostViewStop(post);
        mOrientationHelper.disable();
    }

    /**
     * Looks the post up in AppDataCache by id; onCreateView treats a null result as nothing to
     * show.
     */
    protected DsApiPost loadPost(String postId) {
        return AppDataCache.getPost(postId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // This is where we assemble the internal view

        setContentView(inflater.inflate(R.layout.fragment_view_post_full, container, false));
        // Pull-to-refresh is switched off for this screen; onRefresh also clears the spinner at
        // once.
        swipeLayout.setEnabled(false);
        post = loadPost(getArgs().getString("com.garlevio.android.voicestorm.PostId"));
        // With no cached post no view is built, and mediaView stays null, which is why
        // setDisplayHint and onDestroyView check it.
        if (post == null) return null;

        updatePosts(Collections.singletonList(post));

        scrollView = (NestedScrollView) findContentView(R.id.scroll_view);
        webContainer = (ViewGroup) findContentView(R.id.post_web_content_container);
        // The web view is created in code inside its container; bindBody checks it for null before
        // using it.
        webView = WebViewUtils.addCustomView(webContainer);
        bodyView = (TextView) findContentView(R.id.post_body);
        quickPollView = (QuickPollView) findContentView(R.id.post_quick_poll);
        titleView = (TextView) findContentView(R.id.post_title);
        subtitleView = (TextView) findContentView(R.id.post_subtitle);
        authorView = (TextView) findContentView(R.id.post_author);
        categoriesView = (TextView) findContentView(R.id.post_categories);
        viewCountView = (TextView) findContentView(R.id.post_view_count);
        pointsBannerView = (TextView) findContentView(R.id.post_points_banner);
        streamBannerView = (TextView) findContentView(R.id.post_stream_banner);
        liveStreamBadge = (TextView) findContentView(R.id.live_stream_badge);
        documentsView = (DocumentsView) findContentView(R.id.documents_view);
        discussionHeaderView = (DiscussionHeaderView) findContentView(R.id.post_discussion_header_view);
        mediaView = (MediaView) findContentView(R.id.post_media_container);

        // bindPoll must stay after bindTitle, because a poll hides the title that bindTitle has
        // just made visible.
        bindStreamBanners();
        bindPoints();
        bindTitle();
        bindTagLine();
        bindAuthor();
        bindBody();
        bindPoll();
        bindCategories();
        bindViewCount();
        bindDocuments();
        bindDiscussionHeader();

        ((ImageButton) findContentView(R.id.post_lock)).setVisibility(post.sharable ? View.GONE : View.VISIBLE);

        // show the date
        TextView publishDate = (TextView) findContentView(R.id.post_publish_date);
        // Social posts are dated by their start date, all others by their publish date.
        Date date = post.isSocialPost ? post.startDate : post.publishDate;

        publishDate.setText(DateHelper.getRelativeTimeString(getContext(), date.getTime()));

        mediaInfo = new PostMediaItem();
        // The media width is estimated from the host activity and the container before any image
        // size is chosen.
        mediaInfo.maxWidth = getHostActivity().estimateViewWidth(mediaView, container);
        // set up media widget
        isVideoPost = VideoPostHelper.HostedVideoSource.isHostedVideoPost(post);
        mediaInfo.imageInfo = DsApiUtils.getPostImage(post, mediaInfo.maxWidth);

        // When a video binds, mediaInfo.media carries its size, so the thumbnail is fetched again
        // at that width.
        if (VideoPostHelper.bindVideo(post, mediaInfo.maxWidth, mediaInfo)) {
            // refetch the image at the media's width
            mediaInfo.imageInfo = DsApiUtils.getPostImage(post, mediaInfo.media.width);

            if (isVideoPost) {
                // Playback events are tracked only for hosted video; other bound videos get no
                // tracker.
                mediaView.setPlaybackListener(new MediaPlaybackTracker(this));
            }

            if (mediaInfo.imageInfo != null) {
                // give the image the media's dimensions
                mediaInfo.imageInfo.width = mediaInfo.media.width;
                mediaInfo.imageInfo.height = mediaInfo.media.height;
            }
        } else {
            // is this a post with an image gallery?
            if ((post.imageGallery != null) && (post.imageGallery.size() > 1)) {
                // resize to the screen width and half the screen height
                mediaInfo.imageList = DsApiUtils.resizeAll(post.imageGallery, getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels / 2
                );
                // Clearing the single image and media leaves only the image list for MediaView to
                // show.
                mediaInfo.imageInfo = null;
                mediaInfo.media = null;
            } else {
                mediaInfo.imageInfo = DsApiUtils.getPostImage(post, mediaInfo.maxWidth);
            }
        }

        mediaView.bindMedia(mediaInfo);
        mediaView.setOnClickListener(this);
        mediaView.setFullScreenListener(this);
        mediaView.setAdapterListener(this);
        if (mediaInfo.hasImageList()) {
            // A gallery fills the parent's width at mediaInfo.maxHeight.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mediaInfo.maxHeight);

            mediaView.setLayoutParams(lp);
        }

        // A video that was playing resumes fullscreen only when both the screen and the video are
        // wider than tall; otherwise it resumes inline.
        if (isVideoPost && isNativeVideoPlaying) {
            if (isLandscapeVideo()) {
                launchFullscreenVideo();
            } else {
                resumeInlineVideo();
            }
        }
        // The banner's layout params are passed only when the banner view exists; otherwise null
        // is passed.
        RelativeLayout.LayoutParams pointBannerParams = (pointsBannerView != null) ?
                (RelativeLayout.LayoutParams) pointsBannerView.getLayoutParams() : null;

        // The banner style depends on whether points are on, whether there is media content, and
        // whether the post is a video or a gallery.
        PostView.applyTextStyle(getContext(), pointsBannerView, pointBannerParams, isPointsEnabled(),
                mediaInfo.hasContent(),
                post.getPostType() == DsApiEnums.ArticleTypeEnum.Video || mediaInfo.hasImageList()
        );

        scrollView.performClick();
        // A right swipe over the scroll view acts as the back button and consumes the touch.
        scrollView.setOnTouchListener(new SwipeDetector(getContext()) {
            @Override
            public boolean onSwipeRight() {
                getActivity().onBackPressed();
                return true;
            }
        });

        return getRootView();
    }

    /**
     * Binds the live stream banner and badge.
     */
    public void bindStreamBanners() {
        // Each line is shown with the helper's text or hidden when there is none.
        ViewUtils.setTextOrHide(streamBannerView, PostHelper.getLiveStreamStatusText(getContext(), post));
        ViewUtils.setTextOrHide(liveStreamBadge, PostHelper.getLiveStreamBadgeText(getContext(), post));
    }

    /**
     * Shows the points banner if the post is sharable.
     */
    public void bindPoints() {
        // Points banner. Only visible if the post is sharable and awards points.
        if (post.sharable && post.sharePoints > 0) {
            // With sharePoints of 50 the formatted string gets 50; a zero-point or unsharable post
            // hides the banner.
            pointsBannerView.setText(getContext().getString(R.string.post_share_points, post.sharePoints));
            pointsBannerView.setVisibility(View.VISIBLE);
        } else {
            pointsBannerView.setVisibility(View.GONE);
        }
    }

    public void bindTitle() {
        titleView.setVisibility(View.VISIBLE);
        // The title view shows the label built by PostHelper.buildAuthorLabel, not the post's
        // title field.
        titleView.setText(PostHelper.buildAuthorLabel(getContext(), post));
    }

    public void bindTagLine() {
        if (!TextUtils.isEmpty(post.tagLine)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(post.tagLine);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    public void bindAuthor() {
        if (!TextUtils.isEmpty(post.author.author)) {
            authorView.setVisibility(View.VISIBLE);
            authorView.setText(getString(R.string.view_post_full_by_author, post.author.author));
        } else {
            authorView.setVisibility(View.GONE);
        }
    }

    public void bindBody() {
        // Without a web view or HTML content, the web area is hidden and the plain body shows the
        // link preview text, or is hidden if that is empty.
        if ((webView == null) || TextUtils.isEmpty(post.content)) {
            ViewUtils.hideViews(webContainer, webView);
            ViewUtils.setTextOrHide(bodyView, PostHelper.buildLinkPreviewText(post));
        } else {
            webView.setVisibility(View.VISIBLE);
            webContainer.setVisibility(View.VISIBLE);
            // JavaScript is enabled and UTF-8 is set before the HTML is loaded.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            // The stylesheet is prepended as a style tag, and empty em pairs are stripped from the
            // content.
            webView.loadHtmlWithFonts(buildStyleTag() + post.content.replace("<em></em>", ""));
            // Link taps in the body go through WebContentClient rather than loading inside the web
            // view.
            webView.setWebViewClient(new WebContentClient());
            bodyView.setVisibility(View.GONE);
        }
    }

    /**
     * Inits the Quick Poll if there's one
     */
    public void bindPoll() {
        // is this a quick poll?
        if (quickPollView != null) {
            // A poll post shows the poll in place of the title.
            if (post.survey != null) {
                quickPollView.setVisibility(View.VISIBLE);
                quickPollView.setPost(post);
                quickPollView.setListener(this);
                titleView.setVisibility(View.GONE);
            } else {
                quickPollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The fetched results carry the poll's new vote count into the cached post, which the poll
     * shows, so the poll is bound again.
     */
    @Override
    @CallbackKeep
    public void onSurveyResults(final String postId, final long surveyId, final DsApiResponse<DsApiSurveyResults> response) {
        super.onSurveyResults(postId, surveyId, response);
        if (quickPollView != null) {
            bindPoll();
        }
    }

    private String buildStyleTag() {
        // Wraps the raw resource named "style" in a style tag for the post HTML.
        return "<style>" + Utilities.readRawResource("style", getContext()) + "</style>";
    }

    private void bindCategories() {
        String categories = null;

        // Names are joined with ", ", so categories News and Sports give "News, Sports"; with none
        // the text is set to null and the view's visibility is left as is.
        if (!((post.categories == null) || (post.categories.size() == 0))) {
            categories = post.categories.get(0).name;
            for (int i = 1; i < post.categories.size(); i++) {
                categories += ", " + post.categories.get(i).name;
            }
        }
        categoriesView.setText(categories);
    }

    public void bindViewCount() {
        if (post.statistics.viewedCount > 0) {
            viewCountView.setVisibility(View.VISIBLE);
            // The text starts with ", "; the plural form is chosen by the count as an int, and the
            // shown number comes from Utilities.formatCount.
            String viewsText =
                    ", " + getContext().getResources()
                            .getQuantityString(R.plurals.post_views_count, (int) post.statistics.viewedCount,
                                    Utilities.formatCount(post.statistics.viewedCount));

            viewCountView.setText(viewsText);
        } else {
            viewCountView.setVisibility(View.GONE);
        }
    }

    public void bindDocuments() {// documents
        // A null or empty list hides the section; otherwise this fragment receives document
        // clicks.
        if ((post.documents == null) || (post.documents.size() == 0)) {
            documentsView.setVisibility(View.GONE);
        } else {
            documentsView.setDocuments(post.documents);
            documentsView.setEventListener(this);
            documentsView.setVisibility(View.VISIBLE);
        }
    }

    public void bindDiscussionHeader() {
        discussionHeaderView.setVisibility(View.VISIBLE);
        discussionHeaderView.setHorizontalMarginsForTopBorder(0);
        // The host activity must implement DiscussionHeaderView.Callback, or this cast throws.
        discussionHeaderView.setCallback((DiscussionHeaderView.Callback) getActivity());
        discussionHeaderView.setPost(post, true);
    }

    @Override
    public void onMediaViewEvent(MediaPlaybackTracker tracker, DsApiEnums.MediaViewEventTypeEnum eventType) {
        // Events are reported only while the fragment is shown; an activity id of 0 or less is
        // sent as no feed outcome id.
        if (isShown()) {
            DsApiEnums.UserActivityReasonEnum reason = getEnumArgument(DsApiEnums.UserActivityReasonEnum.class, getArgs(), "com.garlevio.android.voicestorm.Reason");
            Long activityId = getArgs().getLong("com.garlevio.android.voicestorm.ActivityId", 0L);
            String feedOutcomeId = (activityId > 0) ? String.valueOf(activityId) : null;

            MediaPlaybackTracker.sendMediaViewEvent(getHostActivity(), eventType, post.postId, reason, feedOutcomeId);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a ViewPostFullActivity host gets to act on its intent extras, once the view exists.
        if (getHostActivity() instanceof ViewPostFullActivity) {
            ((ViewPostFullActivity) getHostActivity()).handleIntentExtras(this);
        }
    }

    /**
     * SwipeRefreshLayout.OnRefreshListener
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only video posts save the playing state, which onCreate reads back on recreation.
        if (isVideoPost) {
            outState.putBoolean(BUNDLE_NATIVE_VIDEO_PLAYING, mediaView.isPlaying());
        }
    }

    @Override
    public void onDocumentClicked(DocumentsView documentsView, DsApiDocumentInfo document) {
        // The download is delegated to the PostActionFragment obtained from this fragment manager.
        PostActionFragment.obtain(getFragmentManager()).downloadDocument(document);
    }

    /**
     * View.OnClickListener
     */
    @Override
    public void onClick(View view) {
        view.getId();

        // if this is a video with content, let the MediaView handle it
        if (post.isLiveStream) {
            // Live streams are routed by their state; otherwise a zoomable image opens in the
            // pinch-to-zoom screen at its URL.
            routeByState(post);
        } else if (mediaInfo.hasZoomableImage()) {
            PinchToZoomActivity.launch(getHostActivity(), mediaInfo.imageInfo.url);
        }
    }

    /**
     * FullscreenChromeClient.FullscreenListener
     */
    @Override
    public void onExitFullScreen(View view) {}

    /**
     * DocumentsView.DocumentsEventListener
     */
    @Override
    public void onTitleClicked(DocumentsView documentsView) {}

    /**
     * FullscreenVideoActivity triggering
     */
    private void launchFullscreenVideo() {
        // The launch extras join the fragment arguments, the post id and the media's fullscreen
        // arguments.
        Bundle args = ResultBundle.wrap(getArguments())
                .putString("com.garlevio.android.voicestorm.PostId", post.postId)
                .merge(FullscreenVideoActivity.buildArguments(mediaInfo.media))
                .getBundle();
        Intent intent = new Intent(getContext(), FullscreenVideoActivity.class);

        intent.putExtras(args);
        // The result comes back to onActivityResult under REQUEST_FULLSCREEN_VIDEO.
        startActivityForResult(intent, REQUEST_FULLSCREEN_VIDEO);
    }

    private void resumeInlineVideo() {
        // Without bound media there is nothing to play, so nothing happens.
        if (mediaInfo.media != null) {
            mediaView.playMedia(mediaInfo.media);
        }
    }

    private boolean isLandscapeVideo() {
        DisplayMetrics dm = Utilities.getScreenMetrics(getContext());
        // A 1920x1080 screen gives about 1.78 and a 1280x720 video about 1.78, so the result is
        // true; a portrait 1080x1920 screen gives about 0.56 and false for any video.
        float screenRatio = (float) dm.widthPixels / (float) dm.heightPixels;
        float videoRatio = (float) mediaInfo.media.width / (float) mediaInfo.media.height;

        return (screenRatio > 1.0f) && (videoRatio > 1.0f);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " +
                data);
        switch (requestCode) {
            case REQUEST_FULLSCREEN_VIDEO:
                // Result codes 1 and 2 are compared as literals; only 2, an orientation change,
                // resumes the video inline, and the others are just logged.
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        Log.d(TAG, "onActivityResult: REQUEST_FULLSCREEN_VIDEO: Activity.RESULT_CANCELED");
                        break;
                    case 1: // video ended
                        Log.d(TAG, "onActivityResult: REQUEST_FULLSCREEN_VIDEO: FullscreenVideoActivity.RESULT_VIDEO_ENDED");
                        break;
                    case 2: // orientation changed
                        Log.d(TAG, "onActivityResult: REQUEST_FULLSCREEN_VIDEO: FullscreenVideoActivity.RESULT_ORIENTATION_CHANGE");
                        resumeInlineVideo();
                        break;
                    default:
                        Log.d(TAG, "onActivityResult: REQUEST_FULLSCREEN_VIDEO: default: " + resultCode);
                        break;
                }
                break;
            default:
                Log.d(TAG, "onActivityResult: " + requestCode);
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fragment handling
     */
    @Override
    public void onResume() {
        super.onResume();
        // MediaView is told it is visible on resume and invisible on pause, so its media can
        // follow the fragment's visibility.
        setDisplayHint(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        setDisplayHint(View.INVISIBLE);
    }

    private void setDisplayHint(int visibility) {
        // mediaView is null when onCreateView found no post.
        if (mediaView != null) {
            mediaView.dispatchDisplayHint(visibility);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaView != null) {
            // The media view's resources are released once the view hierarchy is gone.
            mediaView.release();
        }
    }

    /**
     * FullscreenChromeClient
     */

    @Override
    public boolean acceptCustomView(View view) {
        // A web page's fullscreen view is handed to MediaView with the post id, and its answer is
        // returned to the chrome client.
        return MediaView.openFullscreen(getActivity(), mediaView, view, post.postId);
    }

    @Override
    public void navigateToViewAllImages() {
        // The gallery is added over the container and put on the back stack, so back returns to
        // this post.
        getFragmentManager().beginTransaction().add(R.id.container,
                ViewPostImageGalleryFragment.newInstance(post.postId),
                ViewPostImageGalleryFragment.FRAGMENT_TAG
        ).addToBackStack(ViewPostImageGalleryFragment.FRAGMENT_TAG).commit();
    }

    private boolean isPointsEnabled() {

        return true;
    }

    /**
     * Non-static, so it can read the host activity's intent when a link is tapped.
     */
    class WebContentClient extends WebViewClient {
        /**
         * One handler per client; matchLink stores the screen and parameters read just after it.
         */
        DeepLinkHandler linkHandler = new DeepLinkHandler();

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            super.shouldOverrideUrlLoading(webView, url);
            // A matched link opens its screen with the host intent's Reason and ActivityId, the id
            // being -1 when missing; returning true stops the web view from loading the URL.
            if (linkHandler.matchLink(url)) {
                linkHandler.getParams()
                        .putString("com.garlevio.android.voicestorm.Reason", getHostActivity()
                                .getIntent().getStringExtra("com.garlevio.android.voicestorm.Reason"))
                        .putLong("com.garlevio.android.voicestorm.ActivityId", getHostActivity()
                                .getIntent().getLongExtra("com.garlevio.android.voicestorm.ActivityId", -1L));
                ScreenNavigator.startActivityWithFlags(webView.getContext(), linkHandler.getScreen(),
                        linkHandler.getParams().getBundle(), null
                );
                return true;
            }

            // Links the handler does not match are left for the web view to load.
            return false;
        }
    }
}
