/*
 * Binds one DsApiPost to a post card and sends the user's touches back to the host.
 * onFinishInflate looks up every child by id once, keeping many optional ones as nullable fields,
 * and saves the original layout params of the media view, points banner and inner container. bind
 * then runs a fixed chain of section setters, resolves the post's media into the shared mediaInfo
 * (video, then multi-image gallery, then single image) and hands it to MediaView. Last, bind lays
 * out the points banner, inner container and media view from which views ended up visible. Clicks,
 * long clicks and reactions from wired children all come back to this view, which forwards them to
 * the registered ViewListener or ReactionListener; inflation must finish before bind or
 * setViewCallback is called.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.FullscreenChromeClient;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.VideoPostHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.feed.QuickPollView;
import com.garlevio.android.voicestorm.feed.ShareView;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.android.voicestorm.viewpost.ImagePagerAdapter;
import com.garlevio.android.voicestorm.viewpost.PostMediaItem;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.voicestorm.fiestanews.R;

import java.util.Date;

/**
 * The view is its own click, long-click and reaction listener, so every child wired to this lands
 * in onClick, onLongClick or onReactionClick, where the event is dispatched by view id.
 */
public class PostView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, SocialReactionsView.OnReactionClickListener {

    /**
     * Created once in onFinishInflate, then reset and refilled on every bind; MediaView reads it,
     * and updateMediaLayout reads its maxHeight for galleries.
     */
    public PostMediaItem mediaInfo;
    protected TextView categoriesView;
    protected TextView authorTextView;
    protected TextView publishDateView;
    protected TextView titleView;
    @Nullable
    protected TextView bodyView;
    @Nullable
    protected TextView permalinkView;
    @Nullable
    public MediaView mediaView;
    /**
     * When null, post clicks are dropped and setViewCallback also turns off clicks on the inner
     * container.
     */
    protected ViewListener viewCallback;
    protected AuthorView authorView;
    @Nullable
    protected CreatorView creatorView;
    @Nullable
    protected ImageView pinnedView;
    @Nullable
    protected View permalinkViewCountContainer;
    @Nullable
    protected TextView shareCountView;
    @Nullable
    protected TextView viewCountView;
    @Nullable
    protected TextView streamBannerView;
    @Nullable
    protected TextView pointsBannerView;
    @Nullable
    protected TextView titleAltView;
    @Nullable
    protected TextView subtitleView;
    @Nullable
    protected LinearLayout scheduledDateContainer;
    @Nullable
    protected DsTextView scheduledMonthView;
    @Nullable
    protected DsTextView scheduledDayView;
    @Nullable
    protected DsTextView liveStreamBadgeView;
    @Nullable
    protected DsButton watchLiveButton;
    protected QuickPollView quickPollView;
    @Nullable
    protected DocumentsView documentsView;
    @Nullable
    private ViewGroup lowerViewContainer;
    protected ViewGroup upperViewContainer;
    protected ViewGroup innerViewContainer;
    protected View menuPost;
    @Nullable
    protected View bookmarkView;
    /**
     * The media view's params as inflated; updateMediaLayout copies them on every bind, so a
     * zeroed margin or fixed height from one post does not carry into the next.
     */
    @Nullable
    private MarginLayoutParams mediaMarginParams;
    /**
     * Baseline params of the points banner, passed to applyTextStyle, which copies them before
     * changing rules or margins.
     */
    @Nullable
    private RelativeLayout.LayoutParams pointsLayoutParams;
    /**
     * The inner container's params as inflated; updateInnerLayout restores them when the extra
     * BELOW rule is not wanted.
     */
    private android.view.ViewGroup.LayoutParams innerLayoutParams;
    @Nullable
    protected NoteView noteView;
    protected ImageButton lockButton;
    /**
     * Receives reactions from external providers through onReactionClick; when it is null,
     * reactions are ignored.
     */
    protected ReactionListener shareCallback;
    @Nullable
    protected ShareView shareView;
    private SocialReactionsView reactionsView;
    protected DiscussionHeaderView discussionHeaderView;
    /**
     * Background for the inner container on known-provider and live-stream posts, resolved once in
     * onFinishInflate.
     */
    private int socialContentBgColor;
    /**
     * Set in bind from post.creatorInfo, or 0 when there is none; onClick treats 0 as having no
     * profile to open.
     */
    private long creatorUserId;

    public PostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True only when the links list is non-null and non-empty; check it before calling
     * getLinkTitle, which reads index 0 with no guard.
     */
    public static boolean hasLinks(DsApiPost post) {
        return post.links != null && post.links.size() > 0;
    }

    /**
     * Reads the first link's title without checks, so call it only after hasLinks returns true.
     */
    public static String getLinkTitle(DsApiPost post) {
        return post.links.get(0).title;
    }

    /**
     * Colors and positions an overlay label from three flags. excludeTopMargin outranks
     * overlayText for colors and outranks isFullWidthContent for layout. For example,
     * excludeTopMargin=true with overlayText=true gives a bottom-border background, black text and
     * a place below the media container with top margin 0. A null textView is a no-op.
     */
    public static void applyTextStyle(Context context, TextView textView, LayoutParams textLayoutParams, boolean isFullWidthContent, boolean overlayText, boolean excludeTopMargin) {
        if (textView == null) {
            return;
        }

        if (excludeTopMargin) {
            textView.setBackgroundResource(R.drawable.bg_bottom_border);
            textView.setTextColor(ContextCompat.getColor(context, R.color.primary_black));
        } else if (overlayText) {
            textView.setBackgroundColor(ContextCompat.getColor(context, R.color.translucent_bg));
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            textView.setBackground(null);
            textView.setTextColor(ContextCompat.getColor(context, R.color.primary_black));
        }
        if (excludeTopMargin) {
            // Works on a copy, with the relative rules carried over by ViewUtils.copyRules, so the
            // shared baseline params are never changed.
            LayoutParams ruleAdjusted = new LayoutParams(textLayoutParams);
            ViewUtils.copyRules(textLayoutParams, ruleAdjusted);
            // The label stops sitting on the media's bottom edge and is placed under the media
            // container instead.
            ruleAdjusted.removeRule(ALIGN_BOTTOM);
            ruleAdjusted.addRule(BELOW, R.id.post_media_container);
            ruleAdjusted.topMargin = 0;
            textView.setLayoutParams(ruleAdjusted);
        } else if (isFullWidthContent) {
            LayoutParams ruleAdjusted = new LayoutParams(textLayoutParams);
            ViewUtils.copyRules(textLayoutParams, ruleAdjusted);
            // Full-width content only drops the top margin and keeps every copied rule.
            ruleAdjusted.topMargin = 0;
            textView.setLayoutParams(ruleAdjusted);
        } else {
            textView.setLayoutParams(textLayoutParams);
        }
    }

    @Override
    protected void onFinishInflate() {
        // innerViewContainer and titleView are cast and used with no null check, so every layout
        // inflated into this view must contain them.
        super.onFinishInflate();

        menuPost = findViewById(R.id.menu_post);
        bookmarkView = findViewById(R.id.bookmark_post);
        innerViewContainer = (ViewGroup) findViewById(R.id.post_inner_view_container);
        innerViewContainer.setOnClickListener(this);
        lowerViewContainer = (ViewGroup) findViewById(R.id.post_lower_view_container);
        pinnedView = (ImageView) findViewById(R.id.post_pinned);
        creatorView = (CreatorView) findViewById(R.id.post_creator_view);
        if (creatorView != null) creatorView.setOnClickListener(this);
        upperViewContainer = (ViewGroup) findViewById(R.id.post_upper_view_container);
        // Saved before any bind changes the container, so updateInnerLayout can put the original
        // back.
        innerLayoutParams = innerViewContainer.getLayoutParams();
        titleView = (TextView) findViewById(R.id.post_title);
        titleAltView = (TextView) findViewById(R.id.post_title_alt);
        // Long titles end in an ellipsis; their length is also capped by the input filters set in
        // setTitleAndDescription.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        if (titleAltView != null) {
            titleAltView.setEllipsize(TextUtils.TruncateAt.END);
        }
        subtitleView = (TextView) findViewById(R.id.post_subtitle);
        authorTextView = (TextView) findViewById(R.id.post_author);
        bodyView = (TextView) findViewById(R.id.post_body);
        mediaView = (MediaView) findViewById(R.id.post_media_container);
        if (mediaView != null) {
            mediaView.setOnClickListener(this);
            mediaView.setOnLongClickListener(this);
            // Kept as the inflate-time baseline; copyLayoutParams turns it into RelativeLayout
            // params on each bind.
            mediaMarginParams = (MarginLayoutParams) mediaView.getLayoutParams();
        }
        noteView = (NoteView) findViewById(R.id.note_view);
        authorView = (AuthorView) findViewById(R.id.post_author_view);
        scheduledDateContainer = (LinearLayout) findViewById(R.id.livestream_scheduled_date);
        scheduledMonthView = (DsTextView) findViewById(R.id.livestream_scheduled_month);
        scheduledDayView = (DsTextView) findViewById(R.id.livestream_scheduled_day);
        liveStreamBadgeView = (DsTextView) findViewById(R.id.live_stream_badge);
        watchLiveButton = (DsButton) findViewById(R.id.post_view_watch_live_button);
        quickPollView = (QuickPollView) findViewById(R.id.post_quick_poll);
        documentsView = (DocumentsView) findViewById(R.id.documents_view);
        permalinkView = (TextView) findViewById(R.id.post_permalink);
        if (permalinkView != null) {
            // The permalink takes the primary color resolved from this view; clicks reach onClick
            // and are forwarded as a post click.
            permalinkView.setTextColor(ViewUtils.resolvePrimaryColor(this));
            permalinkView.setOnClickListener(this);
        }
        categoriesView = (TextView) findViewById(R.id.post_categories);
        viewCountView = (TextView) findViewById(R.id.post_view_count);
        permalinkViewCountContainer = findViewById(R.id.post_permalink_view_count_container);
        publishDateView = (TextView) findViewById(R.id.post_publish_date);
        if (publishDateView != null) publishDateView.setOnClickListener(this);
        pointsBannerView = (TextView) findViewById(R.id.post_points_banner);
        if (pointsBannerView != null) {
            pointsLayoutParams = (LayoutParams) pointsBannerView.getLayoutParams();
        }
        streamBannerView = (TextView) findViewById(R.id.post_stream_banner);
        shareCountView = (TextView) findViewById(R.id.post_user_share_count);
        lockButton = (ImageButton) findViewById(R.id.post_lock);
        if (lockButton != null) lockButton.setOnClickListener(this);
        reactionsView = (SocialReactionsView) findViewById(R.id.social_reactions_view);
        discussionHeaderView = (DiscussionHeaderView) findViewById(R.id.post_discussion_header_view);
        shareView = (ShareView) findViewById(R.id.post_share_view);
        // Resolved once here and applied per post in updateBackground.
        socialContentBgColor = ContextCompat.getColor(getContext(), R.color.bg_post_social_content);
        // One instance serves every bind, which resets it before refilling.
        mediaInfo = new PostMediaItem(null, null, null);
    }

    /**
     * Gives this view and its discussion header, share and documents children the same tag, so a
     * listener handed any of them can get it back. discussionHeaderView is used without a null
     * check, so the layout must contain it.
     */
    public void setTagToThisAndChildViews(Object tag) {
        setTag(tag);
        discussionHeaderView.setTag(tag);
        if (shareView != null) {
            shareView.setTag(tag);
        }
        if (documentsView != null) {
            documentsView.setTag(tag);
        }
    }

    /**
     * Assigns the ui for the post.
     *
     * @param post         the post to show.
     * @param maxImageSize the maximum image size in pixels.
     * @return the image info shown.
     */
    public DsApiImageInfo bind(final DsApiPost post, int maxImageSize) {
        // The text and state setters run first; updateForArticleType runs after them and overrides
        // some of their visibilities, for example hiding a view count that updateViewCount had
        // just shown on a survey post.
        setTitleAndDescription(post);
        setScheduledDate(post);
        setLiveStreamState(post);
        setSubTitle(post);
        setByline(post);
        setCreatorView(post);
        setPin(post);
        setNotes(post);
        setAuthorView(post);
        setDocumentsView(post);
        setPermalinkAndViewCount(post);
        setCategories(post);
        setPublishDate(post);
        setLockIcon(post);
        setShareInfo(post);
        setReactions(post);
        setDiscussionHeaderView(post);
        setShareView(post);
        setQuickPollView(post);
        setBookmarkTint(post);
        updateForArticleType(post.getPostType());
        // Stored for onClick, where 0 means there is no creator profile to open.
        creatorUserId = post.creatorInfo != null ? post.creatorInfo.userId : 0;
        // Cleared before refilling, because the same mediaInfo holds the previous post's media.
        mediaInfo.reset();

        //1. Check for videos.
        if (!VideoPostHelper.bindVideo(post, maxImageSize, mediaInfo)) {
            //2. Check for image galleries.
            if (PostHelper.isMultiImageGallery(post)) {
                //Keep all images.
                mediaInfo.imageList = DsApiUtils.resizeAll(post.imageGallery, maxImageSize, getResources().getDisplayMetrics().heightPixels / 2);
                // A gallery is shown as an image list, so the single image and video fields are
                // cleared; hasImageList later selects the full-width, fixed-height media layout.
                mediaInfo.imageInfo = null;
                mediaInfo.media = null;
            }
            //3. Fall back to single images
            else {
                // Neither a video nor a multi-image gallery: only the post's single image is used,
                // sized against maxImageSize.
                mediaInfo.imageInfo = DsApiUtils.getPostImage(post, maxImageSize);
                mediaInfo.media = null;
            }
        } else {
            //1.1 Video.
            mediaInfo.imageInfo = DsApiUtils.getPostImage(post, maxImageSize);
            //1.2 Hosted video w/ no image?
            if (mediaInfo.imageInfo == null && VideoPostHelper.HostedVideoSource.isHostedVideoPost(post)) {
                mediaInfo.imageInfo = new DsApiImageInfo();
                mediaInfo.imageInfo.mimeType = mediaInfo.media.mimeType;
                //1.2.1. Do not set the video url for HLS streams.
                if (!"application/x-mpegURL".equalsIgnoreCase(mediaInfo.imageInfo.mimeType)) {
                    // The URL is copied only for non-HLS types; for "application/x-mpegURL",
                    // matched without regard to case, the image info keeps only the mime type.
                    mediaInfo.imageInfo.url = mediaInfo.media.url;
                }
            }
            // When the media reports a width, its dimensions replace the image's; for example,
            // 1280x720 media makes the image info 1280x720 whatever the thumbnail size.
            if (mediaInfo.imageInfo != null && mediaInfo.media.width > 0) {
                mediaInfo.imageInfo.width = mediaInfo.media.width;
                mediaInfo.imageInfo.height = mediaInfo.media.height;
            }
        }
        // Set after the branches so every media path carries the same width limit.
        mediaInfo.maxWidth = maxImageSize;
        if (mediaView != null) {
            mediaView.bindMedia(mediaInfo);
            // The click listener is set again after bindMedia, so media clicks still reach
            // onClick.
            mediaView.setOnClickListener(this);
        }
        updateBackground(post);
        // Computed only after all setters have run, because isContentFullWidth reads visibilities
        // they set.
        boolean isFullWidthContent = isContentFullWidth();
        // Only posts of type Video count as full-width media; galleries are handled through
        // hasList.
        boolean isFullWidthMedia = post.getPostType() == DsApiEnums.ArticleTypeEnum.Video;
        boolean hasList = mediaInfo.hasImageList();
        // The banner overlays the media whenever mediaInfo has content, but video posts and
        // galleries move it below the media instead. For example, an image-gallery post passes
        // excludeTopMargin=true.
        applyTextStyle(getContext(), pointsBannerView, pointsLayoutParams, isFullWidthContent, mediaInfo.hasContent(), isFullWidthMedia || hasList);
        if (pointsBannerView != null) {
            // This visibility replaces the one updateSharePoints set earlier in bind.
            pointsBannerView.setVisibility(PostHelper.getDefaultShareVisibility(post));
        }
        updateInnerLayout(isFullWidthContent, isFullWidthMedia);
        updateMediaLayout(isFullWidthContent, mediaInfo.hasImageList());
        if (categoriesView != null) {
            // The lambda captures this bind's post, so a long press on the categories reports the
            // most recently bound post.
            categoriesView.setOnLongClickListener(longClicked -> onPostLongClick(post, longClicked));
        }
        // For galleries this is always null, because that branch clears imageInfo.
        return mediaInfo.imageInfo;
    }

    /**
     * Always consumes the long press, even when no callback is registered.
     */
    private boolean onPostLongClick(DsApiPost post, View v) {
        if (viewCallback != null) {
            viewCallback.onPostLongClick(this, post);
        }
        return true;
    }

    /**
     * @return true if upper content is not specified
     */
    private boolean isContentFullWidth() {
        // Content is full width when ViewUtils.hasVisibleChildExcept finds nothing visible in the
        // upper container (a missing container counts as empty) and neither the author view nor
        // the alt title is visible. A visible author view alone makes the result false.
        if (upperViewContainer == null || !ViewUtils.hasVisibleChildExcept(upperViewContainer)) {
            return (authorView == null || authorView.getVisibility() != VISIBLE)
                    && (titleAltView == null || titleAltView.getVisibility() != VISIBLE);
        }
        return false;
    }

    private void updateMediaLayout(boolean isFullWidthContent, boolean hasList) {
        if (mediaView == null) {
            return;
        }
        // Starts from a fresh copy of the inflate-time params, so an earlier bind's zero margin or
        // fixed height does not persist.
        RelativeLayout.LayoutParams mediaContainerParams = copyLayoutParams(mediaMarginParams);
        if (isFullWidthContent) {
            mediaContainerParams.topMargin = 0;
        }
        if (hasList) {
            // Galleries fill the width and take their height from mediaInfo.maxHeight.
            mediaContainerParams.height = mediaInfo.maxHeight;
            mediaContainerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mediaView.setLayoutParams(mediaContainerParams);
    }

    private void updateInnerLayout(boolean isFullWidthContent, boolean isFullWidthMedia) {
        // Layouts without both a menu and a bookmark view leave the inner container's params
        // untouched.
        if (menuPost == null || bookmarkView == null) {
            return;
        }
        // Both conditions must hold to place the container below menu_layout; otherwise the
        // inflate-time params come back, undoing a rule added by an earlier bind.
        if (isFullWidthMedia && isFullWidthContent) {
            RelativeLayout.LayoutParams innerParams = copyLayoutParams(innerLayoutParams);
            innerParams.addRule(RelativeLayout.BELOW, R.id.menu_layout);
            innerViewContainer.setLayoutParams(innerParams);
        } else {
            innerViewContainer.setLayoutParams(innerLayoutParams);
        }
    }

    /**
     * Turns any params into RelativeLayout params, keeping margins when the source has them and
     * rules when it is already RelativeLayout params. The checks run from most to least specific,
     * because RelativeLayout params are also MarginLayoutParams.
     */
    private static RelativeLayout.LayoutParams copyLayoutParams(ViewGroup.LayoutParams source) {
        if (source instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams copy = new RelativeLayout.LayoutParams((MarginLayoutParams) source);
            ViewUtils.copyRules((RelativeLayout.LayoutParams) source, copy);
            return copy;
        }
        if (source instanceof MarginLayoutParams) {
            return new RelativeLayout.LayoutParams((MarginLayoutParams) source);
        }
        return new RelativeLayout.LayoutParams(source);
    }

    private void updateBackground(final DsApiPost post) {
        // Known-provider and live-stream posts get the social background; all other posts clear
        // it.
        if (PostHelper.isKnownProvider(post.provider) || post.isLiveStream) {
            innerViewContainer.setBackgroundColor(socialContentBgColor);
        } else {
            innerViewContainer.setBackground(null);
        }
    }

    public void setMediaListener(VideoPlayerView.VideoPlayerListener listener) {
        if (mediaView != null) {
            mediaView.setPlaybackListener(listener);
        }
    }

    public void setMediaCallback(ImagePagerAdapter.ImageNavigationListener listener) {
        if (mediaView != null) {
            mediaView.setAdapterListener(listener);
        }
    }

    public void setFullScreenListener(FullscreenChromeClient.FullscreenListener listener) {
        if (mediaView != null) {
            mediaView.setFullScreenListener(listener);
        }
    }

    private void setTitleAndDescription(final DsApiPost post) {
        // Text and filters are cleared first, so the previous post's length caps cannot cut the
        // new text; in branches that set nothing, a view stays empty and is hidden below.
        setTextWithFilters(titleView, emptyFilters, null);
        setTextWithFilters(titleAltView, emptyFilters, null);
        setTextWithFilters(bodyView, emptyFilters, null);

        DsApiEnums.ChannelTypeEnum channelType;
        try {
            // Channel names that are not in the enum fall back to None, which reaches the default
            // branches and leaves the title empty, so it is hidden.
            channelType = DsApiEnums.ChannelTypeEnum.valueOf(PostHelper.resolveChannelType(post.provider));
        } catch (IllegalArgumentException e) {
            channelType = DsApiEnums.ChannelTypeEnum.None;
        }
        if (PostHelper.isKnownProvider(post.provider)) {
            if (hasLinks(post)) {
                switch (channelType) {
                    case Twitter:
                        String title = post.title;
                        // For Twitter, the first link's URL is appended unless the title already
                        // contains it; title T and link L not found in T give "T L", capped at
                        // 280.
                        String link = post.links.get(0).url;
                        if (!title.contains(link)) {
                            title = post.title + " " + link;
                        }
                        setTextWithFilters(titleView, socialTitleFilters, title);
                        break;
                    case Facebook:
                    case LinkedIn:
                        // With an alt title view present, the post text goes there under the 280
                        // cap, and the main title shows the first link's title under the 80 cap.
                        if (titleAltView != null) {
                            titleAltView.setFilters(socialTitleFilters);
                            titleAltView.setText(post.title);
                            setTextWithFilters(titleView, titleFilters, getLinkTitle(post));
                        } else {
                            // Passing null filters keeps the empty set installed above, so this
                            // title has no length cap.
                            setTextWithFilters(titleView, null, post.title);
                        }
                        break;
                    case Instagram:
                        setTextWithFilters(titleView, socialTitleFilters, post.title);
                        break;
                    default:
                        break;
                }
            } else {
                switch (channelType) {
                    case Twitter:
                        setTextWithFilters(titleView, socialTitleFilters, post.title);
                        break;
                    case YouTube:
                        setTextWithFilters(titleView, titleFilters, post.title);
                        setTextWithFilters(bodyView, descriptionFilters, post.description);
                        break;
                    case Facebook:
                    case InstagramBusiness:
                    case Instagram:
                    case LinkedIn:
                        setTextWithFilters(titleView, socialTitleFilters, post.title);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Posts from providers that are not known get an 80-character title and a
            // 300-character description.
            setTextWithFilters(titleView, titleFilters, post.title);
            if (bodyView != null) {
                setTextWithFilters(bodyView, descriptionFilters, post.description);
            }
        }

        //Hide the empty text view if posts has no title.
        if (titleView != null) {
            // The title is hidden when it is empty, or, for social posts, when it equals the body
            // text, so the same text is not shown twice.
            int visibility = !TextUtils.isEmpty(titleView.getText()) ? VISIBLE : GONE;
            if (visibility == VISIBLE && post.isSocialPost) {
                CharSequence titleText = titleView.getText();
                CharSequence bodyText = bodyView != null ? bodyView.getText() : null;
                if (Utilities.equalsCharSequence(titleText, bodyText)) {
                    visibility = GONE;
                }
            }
            titleView.setVisibility(visibility);
            //Let the user touch on it.
            titleView.setOnClickListener(this);
        }

        if (titleAltView != null) {
            titleAltView.setVisibility(TextUtils.isEmpty(titleAltView.getText()) ? GONE : VISIBLE);
            titleAltView.setOnClickListener(this);
        }

        if (bodyView != null) {
            bodyView.setVisibility(!TextUtils.isEmpty(bodyView.getText()) ? VISIBLE : GONE);
            bodyView.setOnClickListener(this);
        }
    }

    /**
     * Length caps through ViewUtils' surrogate-safe filter: 300 for descriptions, 280 for social
     * titles, 80 for titles; emptyFilters removes any cap.
     */
    InputFilter[] descriptionFilters = new InputFilter[]{new ViewUtils.SurrogateSafeLengthFilter(300)};
    InputFilter[] socialTitleFilters = new InputFilter[]{new ViewUtils.SurrogateSafeLengthFilter(280)};
    InputFilter[] titleFilters = new InputFilter[]{new ViewUtils.SurrogateSafeLengthFilter(80)};
    InputFilter[] emptyFilters = new InputFilter[0];

    /**
     * Needs both month and day views; the date container is shown only when the post has an
     * eventStartDate.
     */
    private void setScheduledDate(DsApiPost post) {
        if (scheduledMonthView == null || scheduledDayView == null) {
            return;
        }
        if (post != null && post.eventStartDate != null) {
            String dateFormattedText = DateHelper.LiveStreamDateFormat.formatShortDate(post.eventStartDate);
            // Assumes the short date holds the month and then the day, split by a space, since
            // indexes 0 and 1 are read.
            String[] monthAndDay = dateFormattedText.split(" ");
            String month = monthAndDay[0];
            String day = monthAndDay[1];
            ViewUtils.setTextOrHide(scheduledMonthView, month);
            scheduledMonthView.setTextColor(VoiceStormApp.getThemeColor());
            ViewUtils.setTextOrHide(scheduledDayView, day);
            scheduledDateContainer.setVisibility(VISIBLE);
        } else {
            scheduledDateContainer.setVisibility(GONE);
        }
    }

    /**
     * A null view is a no-op, and null filters keep the view's current ones. Filters are set
     * before the text because TextView applies input filters when text is set.
     */
    private static void setTextWithFilters(@Nullable TextView textView, @Nullable InputFilter[] filters, @Nullable CharSequence text) {
        if (textView != null) {
            if (filters != null) {
                textView.setFilters(filters);
            }
            textView.setText(text);
        }
    }

    public void setLiveStreamState(final DsApiPost post) {
        // Banner and badge text come from PostHelper and are passed to ViewUtils.setTextOrHide;
        // the badge color also depends on the post.
        ViewUtils.setTextOrHide(streamBannerView, PostHelper.getLiveStreamStatusText(getContext(), post));
        ViewUtils.setTextOrHide(liveStreamBadgeView, PostHelper.getLiveStreamBadgeText(getContext(), post));
        if (liveStreamBadgeView != null) {
            liveStreamBadgeView.setBackgroundColor(PostHelper.getLiveStreamBadgeColor(getContext(), post));
        }
        ViewUtils.setTextOrHide(watchLiveButton, getContext().getString(R.string.watch_live_button));
        if (watchLiveButton != null) {
            // Whatever setTextOrHide did, the watch button is visible only while the live stream
            // state is Running.
            watchLiveButton.setVisibility(post.getLiveStreamState() == DsApiEnums.LiveStreamStateEnum.Running ? VISIBLE : GONE);
        }
    }

    /**
     * Binds the tag line of the post as subtitle.
     *
     * @param post the DsApiPost response
     */
    private void setSubTitle(final DsApiPost post) {
        if (subtitleView != null) {
            if (!TextUtils.isEmpty(post.tagLine)) {
                subtitleView.setVisibility(VISIBLE);
                subtitleView.setText(post.tagLine);
                subtitleView.setOnClickListener(this);
            } else {
                // When there is no tag line, the text and click listener are removed along with
                // hiding the view.
                subtitleView.setText(null);
                subtitleView.setOnClickListener(null);
                subtitleView.setVisibility(GONE);
            }
        }
    }

    /**
     * Binds the creator comments of the post.
     *
     * @param post the DsApiPost response
     */
    protected void setNotes(final DsApiPost post) {
        if (noteView != null) {
            // Creator comments show the note view; an empty or null value hides it.
            if (!TextUtils.isEmpty(post.creatorComments)) {
                noteView.setNotes(post.creatorComments);
                noteView.setVisibility(VISIBLE);
            } else {
                noteView.setVisibility(GONE);
            }
        }
    }

    /**
     * Binds the author view.
     *
     * @param post the DsApiPost response
     */
    private void setAuthorView(final DsApiPost post) {
        if (authorView != null) {
            authorView.bind(post);
        }
    }

    private void setShareInfo(final DsApiPost post) {
        // One showsShareAction decision drives both the share count and the points banner.
        final boolean showShareInfo = PostHelper.showsShareAction(post);
        updateShareCount(post, showShareInfo);
        updateSharePoints(post, showShareInfo);
    }

    private void setDocumentsView(final DsApiPost post) {
        if (documentsView != null) {
            documentsView.setDocuments(post.documents);
        }
    }

    private void setPermalinkAndViewCount(final DsApiPost post) {
        // The permalink and view count appear only for posts not from a known provider; the shared
        // container follows the same flag.
        final boolean showPermalinkAndViewCount = !PostHelper.isKnownProvider(post.provider);
        updatePermalink(post, showPermalinkAndViewCount);
        updateViewCount(post, showPermalinkAndViewCount);
        if (permalinkViewCountContainer != null) {
            permalinkViewCountContainer.setVisibility(showPermalinkAndViewCount ? VISIBLE : GONE);
        }
    }

    private void updatePermalink(final DsApiPost post, boolean showPermalinkAndViewCount) {
        if (permalinkView != null) {
            if (showPermalinkAndViewCount && post.getDisplayMode() != DsApiEnums.DisplayModeEnum.DisplayInApp && !TextUtils.isEmpty(post.cleanPermaLink)) {
                permalinkView.setVisibility(VISIBLE);
                permalinkView.setText(Uri.parse(post.cleanPermaLink).getHost().replace("www.", ""));
                permalinkView.setTag(post.cleanPermaLink);
            } else {
                permalinkView.setVisibility(GONE);
            }
        }
    }

    private void updateViewCount(final DsApiPost post, boolean showPermalinkAndViewCount) {
        if (viewCountView != null) {
            // A view count of 0 hides the view even when the flag is set.
            if (showPermalinkAndViewCount && !PostHelper.isKnownProvider(post.provider) && post.statistics.viewedCount > 0) {
                viewCountView.setVisibility(VISIBLE);
                // Prefixed with ", " to follow the permalink text; the plural form uses the count
                // cast to int, and the number is formatted by Utilities.formatCount.
                viewCountView.setText(", " + getContext().getResources().
                        getQuantityString(R.plurals.post_views_count, (int) post.statistics.viewedCount, Utilities.formatCount(post.statistics.viewedCount)));
            } else {
                viewCountView.setVisibility(GONE);
            }
        }
    }

    public void setDocumentEventListener(DocumentsView.DocumentsEventListener listener) {
        if (documentsView != null) {
            documentsView.setEventListener(listener);
        }
    }

    /**
     * Assigns the categories for an article.
     *
     * @param post the DsApiPost response
     */
    private void setCategories(final DsApiPost post) {
        if (categoriesView != null) {
            // A null or empty category list hides the view.
            if (post.categories == null || post.categories.size() == 0) {
                categoriesView.setVisibility(GONE);
            } else {
                String categoriesText;
                String firstCategoryName = post.categories.get(0).name;
                // One category is cut to 35 chars; two are cut to 20 each and joined by ", ";
                // three or more show the first (35 chars) plus ", +" and the rest count, so A, B,
                // C gives "A, +2".
                switch (post.categories.size()) {
                    case 1:
                        categoriesText = truncate(firstCategoryName, 35);
                        break;
                    case 2:
                        categoriesText = truncate(firstCategoryName, 20) + ", " + truncate(post.categories.get(1).name, 20);
                        break;
                    default:
                        categoriesText = truncate(firstCategoryName, 35) + ", +" + (post.categories.size() - 1);
                        break;
                }
                categoriesView.setVisibility(VISIBLE);
                categoriesView.setText(categoriesText);
            }
        }
    }

    /**
     * Text at or under maxLength is returned unchanged; longer text goes to
     * ViewUtils.ellipsizeText over the range 0 to maxLength. text must be non-null.
     */
    private String truncate(String text, int maxLength) {
        if (text.length() > maxLength) {
            return ViewUtils.ellipsizeText(text, 0, maxLength).toString();
        }
        return text;
    }

    /**
     * Binds the publish date of the post.
     *
     * @param post the DsApiPost response
     */
    private void setPublishDate(final DsApiPost post) {
        if (publishDateView != null) {
            // Social posts are dated by startDate and others by publishDate, shown relative to now
            // by DateHelper.
            Date zuluDateTimeStamp = post.isSocialPost ? post.startDate : post.publishDate;
            publishDateView.setText(DateHelper.getRelativeTimeString(getContext(), zuluDateTimeStamp.getTime()));
        }
    }

    private void setLockIcon(final DsApiPost post) {
        if (lockButton != null) {
            //Lock icon is shown when posts are not sharable.
            if (post.sharable || post.isSocialPost) {
                lockButton.setVisibility(GONE);
            } else {
                lockButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Assigns the author for an article.
     *
     * @param post the DsApiPost response
     */
    private void setByline(final DsApiPost post) {
        if (authorTextView != null) {
            if (post.author != null && !TextUtils.isEmpty(post.author.author)) {
                authorTextView.setVisibility(VISIBLE);
                // The name is capped at 35 chars before it goes into the post_byline_by string.
                String name = truncate(post.author.author, 35);
                authorTextView.setText(getResources().getString(R.string.post_byline_by, name));
            } else {
                authorTextView.setVisibility(GONE);
            }
        }
    }

    /**
     * Assigns the creator for a post.
     *
     * @param post the DsApiPost response
     */
    private void setCreatorView(final DsApiPost post) {
        if (creatorView != null) {
            // The date is cleared on every bind; the creator overview is shown only when
            // creatorInfo exists.
            creatorView.setDate(null);
            if (post.creatorInfo != null) {
                creatorView.setUserOverview(post.creatorInfo);
                creatorView.setVisibility(VISIBLE);
            } else {
                creatorView.setVisibility(GONE);
            }
        }
    }

    /**
     * Shows or hides the pin icon of the post.
     *
     * @param post the DsApiPost response
     */
    private void setPin(final DsApiPost post) {
        if (pinnedView != null) {
            pinnedView.setVisibility(post.pinned ? VISIBLE : GONE);
        }
    }

    /**
     * Sets the user share count for the post.
     *
     * @param post the DsApiPost response
     */
    private void updateShareCount(final DsApiPost post, boolean showShareInfo) {
        if (shareCountView != null) {
            if (showShareInfo) {
                // PostHelper.bindShareCount fills the view and decides its visibility; without
                // share info the view is just hidden.
                PostHelper.bindShareCount(getContext(), shareCountView, post);
            } else {
                shareCountView.setVisibility(GONE);
            }
        }
    }

    /**
     * Bind the share points.
     *
     * @param post the DsApiPost response
     */
    private void updateSharePoints(@NonNull final DsApiPost post, boolean isShowingShareInfo) {
        // Points text is made only when share info is shown and sharePoints is positive; otherwise
        // null is passed, so sharePoints 0 gives null.
        final String sharePoints = isShowingShareInfo ?
                (post.sharePoints > 0 ? getContext().getString(R.string.post_share_points, post.sharePoints) : null)
                : null;
        ViewUtils.setTextOrHide(pointsBannerView, sharePoints);
    }

    public void setDiscussionHeaderView(@NonNull DsApiPost post) {
        if (discussionHeaderView != null) {
            discussionHeaderView.setPost(post);
        }
    }

    public void setShareView(@NonNull DsApiPost post) {
        if (shareView != null) {
            shareView.bindPost(post);
        }
    }

    private void setQuickPollView(DsApiPost post) {
        if (quickPollView != null) {
            quickPollView.setPost(post);
        }
    }

    /**
     * Public way to rebind the poll view with a post carrying newer results; it does the same as
     * setQuickPollView, which bind uses.
     */
    public void setQuickPollResults(DsApiPost post) {
        if (quickPollView != null) {
            quickPollView.setPost(post);
        }
    }

    private void updateForArticleType(DsApiEnums.ArticleTypeEnum type) {
        // Survey posts are quick polls: the inner and lower containers, view count and bookmark
        // are hidden and the poll is shown. Because this runs after the other setters in bind,
        // these visibilities win.
        boolean isQuickPoll = type == DsApiEnums.ArticleTypeEnum.Survey;
        if (innerViewContainer != null) {
            innerViewContainer.setVisibility(isQuickPoll ? GONE : VISIBLE);
        }
        if (lowerViewContainer != null) {
            lowerViewContainer.setVisibility(isQuickPoll ? GONE : VISIBLE);
        }
        if (viewCountView != null && isQuickPoll) {
            viewCountView.setVisibility(GONE);
        }
        if (quickPollView != null) {
            quickPollView.setVisibility(isQuickPoll ? VISIBLE : GONE);
        }
        if (bookmarkView != null) {
            bookmarkView.setVisibility(isQuickPoll ? GONE : VISIBLE);
        }
    }

    public void setBookmarkTint(DsApiPost post) {
        // Theme color when the user bookmarked the post, secondary gray otherwise; bookmarkView
        // must be an ImageView for the cast.
        int color = post.isBookmarkedByUser ? VoiceStormApp.getThemeColor() : ContextCompat.getColor(getContext(), R.color.secondary_gray);
        if (bookmarkView != null) {
            ((ImageView) bookmarkView).setColorFilter(color);
        }
    }

    public DiscussionHeaderView getDiscussionHeaderView() {
        return discussionHeaderView;
    }

    public boolean isMediaPlaying() {
        return mediaView != null && mediaView.isPlaying();
    }

    /**
     * Registers a callback with the view.
     *
     * @param callback the {@link ViewListener}.
     */
    public void setViewCallback(ViewListener callback) {
        // A non-null callback makes this view the inner container's click listener again; a null
        // one removes the listener and the clickability, so the container stops taking touches.
        // innerViewContainer must already be found by inflation.
        viewCallback = callback;
        if (viewCallback != null) {
            innerViewContainer.setOnClickListener(this);
            return;
        }
        innerViewContainer.setOnClickListener(null);
        innerViewContainer.setClickable(false);
    }

    /**
     * Registers a callback with the view to listen for reactions from external social providers.
     *
     * @param callback the {@link ReactionListener} with the view.
     */
    public void setShareCallback(ReactionListener callback) {
        shareCallback = callback;
    }

    public void setDiscussionCallback(DiscussionHeaderView.Callback callback) {
        if (discussionHeaderView != null) {
            discussionHeaderView.setCallback(callback);
        }
    }

    /**
     * Same name as setShareCallback(ReactionListener), but told apart by parameter type: this one
     * wires the share view's listener and stores nothing here.
     */
    public void setShareCallback(ShareView.ShareListener callback) {
        if (shareView != null) {
            shareView.setCallback(callback);
        }
    }

    public void setQuickPollCallback(QuickPollView.VoteListener callback) {
        if (quickPollView != null) {
            quickPollView.setListener(callback);
        }
    }

    public void setReactions(final DsApiPost post) {
        if (reactionsView != null) {
            reactionsView.bindReactions(post);
            reactionsView.setOnClickReactionListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Most ids, and any unknown id, become onPostClick; native video clicks are swallowed;
        // creator clicks open a profile when an id is known.
        switch (v.getId()) {
            case R.id.view_media_image:
            case R.id.post_permalink:
            case R.id.post_view_now:
            case R.id.post_publish_date:
            case R.id.post_inner_view_container:
                if (viewCallback != null) {
                    viewCallback.onPostClick(this);
                }
                break;
            //Native video clicks are not forwarded.
            case R.id.view_media_native_video:
                break;
            case R.id.post_creator_view:
                // A creatorUserId of 0 means no creator was bound, so the click falls back to a
                // post click.
                if (creatorUserId != 0)
                    ScreenNavigator.openProfile(getContext(), creatorUserId);
                else if (viewCallback != null) {
                    viewCallback.onPostClick(this);
                }
                break;
            default:
                if (viewCallback != null) {
                    viewCallback.onPostClick(this);
                }
                break;
        }
    }

    @Override
    public void onReactionClick(SocialReactionsView view, DsApiEnums.ProviderReactionTypeEnum type) {
        if (shareCallback != null) {
            // The reaction is forwarded with this post view as its source, not the reactions view.
            shareCallback.onReaction(this, type);
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // A long press on the media image toggles the points banner, but only when the banner has
        // text; the press is consumed either way, while other ids are not.
        if (R.id.view_media_image == v.getId()) {
            if (pointsBannerView != null && !TextUtils.isEmpty(pointsBannerView.getText())) {
                pointsBannerView.setVisibility(pointsBannerView.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
            return true;
        }
        return false;
    }

    public void pauseMedia() {
        if (mediaView != null) {
            // Stops media through the media view's release; without a media view this does
            // nothing.
            mediaView.release();
        }
    }

    @Override
    protected void onDisplayHint(int hint) {
        super.onDisplayHint(hint);
    }

    /**
     * A post view event listener.
     */
    public interface ViewListener {
        /**
         * Invoked when the post is touched.
         *
         * @param view the view that was touched.
         */
        void onPostClick(PostView view);

        /**
         * Called from the categories' long-click listener with the post bound at that time.
         */
        void onPostLongClick(PostView view, DsApiPost post);

        void onLinkClick(String link);
    }

    /**
     * A view event listener for external social share events.
     */
    public interface ReactionListener {
        /**
         * Invoked when the user chooses to react from an external social provider.
         *
         * @param view   the view that was touched.
         * @param action the user gesture.
         */
        void onReaction(View view, DsApiEnums.ProviderReactionTypeEnum action);

    }

}
