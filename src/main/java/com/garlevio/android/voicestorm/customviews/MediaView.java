/*
 * Shows one post's media inside a height-capped frame: a still image, a video thumbnail that
 * starts native playback when tapped, a thumbnail that loads embedded web video HTML when tapped,
 * or a swipeable image gallery. bindMedia picks at most one mode per item, records it as bit flags
 * in playMode, and hides the child views that mode does not use; reset and release restore child
 * visibility and listeners for reuse. Clicks on the image, video, gallery container and the view
 * itself go through onClick, which passes them to an outside listener or the parent. Display
 * hints, detach and fullscreen callbacks pause and resume whichever player playMode names.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.garlevio.android.voicestorm.FullscreenChromeClient;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.Styleables;
import com.garlevio.android.voicestorm.VideoPostHelper;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.android.voicestorm.util.WebViewUtils;
import com.garlevio.android.voicestorm.viewpost.FullscreenVideoActivity;
import com.garlevio.android.voicestorm.viewpost.FullscreenWebViewActivity;
import com.garlevio.android.voicestorm.viewpost.ImagePagerAdapter;
import com.garlevio.android.voicestorm.viewpost.PostMediaItem;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;
import com.voicestorm.fiestanews.R;

@SuppressWarnings({"WeakerAccess", "ClickableViewAccessibility"})
public class MediaView extends MaxHeightFrameLayout implements View.OnClickListener, View.OnLongClickListener, FullscreenChromeClient.FullscreenListener {

  /* **************** VIEWS ****************************/
  ForegroundImageView   imageView;
  ExoPlayerView         videoView;
  private FrameLayout   galleryContainer;
  private ViewPager     imageViewer;
  private ImageButton   swipeLeftButton;
  private ImageButton   swipeRightButton;
  private ScrollingPagerIndicator pagerIndicator;
  // Kept so showGallery can remove the previous page listener before adding a new one, which stops
  // listeners from piling up when the view is bound again.
  private ViewPager.OnPageChangeListener galleryPageListener;
  private WebView       webView;

  private WebViewClient webViewClient;
  // Created only when a web view could be added; it becomes the web view's chrome client in
  // showWebVideo and reports fullscreen requests back to this view.
  private FullscreenChromeClient fullscreenController;

  /* **************** INPUT DATA ****************************/
  PostMediaItem         mediaInfo;
  // When false, isNativeVideo is never true, so playable media falls through to the web-video path
  // instead.
  private boolean       autoPlay;
  // global listeners
  private View.OnClickListener clickListener;
  // Stored rather than set on this view; reset registers this class as the image view's long-click
  // listener, and onLongClick forwards to this field.
  private View.OnLongClickListener longClickListener;
  private FullscreenChromeClient.FullscreenListener fullscreenListener;

  // True when the layout sets android:clickable to "true" or once setOnClickListener is called;
  // while false and no click listener is set, onClick hands taps to the parent view.
  private boolean       clickable;

  // UI state variables
  // play mode bit flags: 1 image, 2 native video, 4 web video, 8 image gallery
  private int playMode;
  // Set when a display hint hides the view during playback, so the next VISIBLE hint knows to
  // resume the same player.
  private boolean resumePending;
  // While true, onDisplayHint does not pause on hide, because the view is hidden behind fullscreen
  // playback.
  private boolean inFullscreen;

  public MediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  // Both video children exist only when showVideo is true; without them every path that touches
  // videoView or webView has to check for null.
  private void init(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, Styleables.FrameStyleables.MediaView, defStyleAttr, 0);

    // check if this media view was defined as clickable
    if (attrs != null) {
      // Boolean.valueOf returns false for a missing attribute, so clickable stays false unless the
      // layout sets it literally to "true".
      clickable = Boolean.valueOf(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "clickable"));
    }
    boolean showVideo = typedArray.getBoolean(R.styleable.MediaView_showVideo, true);
    autoPlay = typedArray.getBoolean(R.styleable.MediaView_autoPlay, true);
    typedArray.recycle();

    LayoutInflater.from(context).inflate(R.layout.view_media, this, true);

    imageView = findViewById(R.id.view_media_image);
    if (showVideo) {
      // WebViewUtils.addWebView may return null; the fullscreen controller is then never created,
      // and showWebVideo returns without changing the mode.
      webView = WebViewUtils.addWebView(this);
      if (webView != null) {
        //noinspection ResourceType
        webView.setId(R.id.view_media_web_video);
        fullscreenController = new FullscreenChromeClient();
        webViewClient = new WebViewClient();
      }
    }
    if (showVideo) {
      videoView = new ExoPlayerView(context, attrs, defStyleAttr);
      //noinspection ResourceType
      videoView.setId(R.id.view_media_native_video);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      videoView.setLayoutParams(layoutParams);
      // The gravity change still takes effect because layoutParams is the same object just handed
      // to the video view, and addView follows.
      layoutParams.gravity = Gravity.CENTER;
      addView(videoView);
    }

    imageViewer = findViewById(R.id.view_media_image_viewer);
    galleryContainer =  findViewById(R.id.view_media_image_gallery_container);
    swipeLeftButton =  findViewById(R.id.view_media_swipe_left);
    swipeRightButton =  findViewById(R.id.view_media_swipe_right);
    pagerIndicator = findViewById(R.id.view_media_image_viewer_indicator);

    // reset runs after all children are looked up, because it sets visibility and listeners on
    // each one it finds.
    reset();
    if (isInEditMode()) {
      setBackgroundResource(R.drawable.onboarding_static_image_content);
    } else {
      setBackgroundResource(R.color.white);
    }
  }

  /**
   * takes the media item and displays the media in it
   *
   * @param theMediaItem media item to bind to view
   * @return returns true if the media item has content to show
   */
  public boolean bindMedia(PostMediaItem theMediaItem) {
    mediaInfo = theMediaItem;
    playMode = 0;
    // A null or empty item hides every child and the whole view, and the caller gets false so it
    // can skip the slot.
    if (theMediaItem == null || !theMediaItem.hasContent()) {
      playMode = 0;
      ViewUtils.hideViews(imageView, webView, videoView, galleryContainer);
      setVisibility(View.GONE);
      return false;
    }

    // Order matters: isWebVideo is true for any item with media, so native video must be tested
    // first, and galleries are tested before single images.
    if (isNativeVideo()) {
      showNativeVideo();
    } else if (isWebVideo()) {
      showWebVideo();
    } else if (isGallery()) {
      showGallery();
    } else if (isImage()) {
      showImage();
    } else if (theMediaItem.isLiveStream) {
      setDefaultLiveStreamImage(theMediaItem);
    }
    setVisibility(View.VISIBLE);
    return true;
  }

  public void setDefaultLiveStreamImage(PostMediaItem theMediaItem) {
    imageView.setVisibility(View.VISIBLE);
    Drawable drawable = getResources().getDrawable(R.drawable.live_stream_filler, null);
    imageView.setImageDrawable(drawable);
    // The filler is scaled from its own intrinsic size; a zero or negative result leaves the image
    // view's current layout params in place.
    Size estimatedSize = computeSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), theMediaItem.maxWidth, getMaxHeight());
    if (estimatedSize.getWidth() > 0 && estimatedSize.getHeight() > 0) {
      imageView.setLayoutParams(new FrameLayout.LayoutParams(estimatedSize.getWidth(), estimatedSize.getHeight(), Gravity.CENTER));
    }
    // The play icon is shown only for a live stream that has finished; an ongoing stream has its
    // foreground cleared.
    if (theMediaItem.isLiveStream && theMediaItem.isCompletedLiveStream) {
      imageView.setForegroundResource(R.drawable.ic_play_circle);
    } else {
      imageView.setForeground(null);
    }
  }

  // determines if media should be played on native video surface
  private boolean isNativeVideo() {
    // Because the last clause is evaluated only when the media is playable, it reduces to
    // autoPlay, so this is true only for playable media with autoPlay on.
    return mediaInfo.hasMedia() &&
        VideoPostHelper.HostedVideoSource.isPlayableMedia(mediaInfo.media) &&
        (autoPlay || !VideoPostHelper.HostedVideoSource.isPlayableMedia(mediaInfo.media));
  }

  private void showNativeVideo() {
    if (videoView == null)
      return;
    // Mode 3 is bits 1 and 2: a thumbnail image plus the native video surface, which onDisplayHint
    // and openFullscreen read as native video.
    playMode = 3;
    setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
    if (mediaInfo.isLiveStream && !mediaInfo.isCompletedLiveStream) {
      imageView.setForegroundResource(R.drawable.ic_live_stream_overlay);
    } else {
      imageView.setForegroundResource(R.drawable.ic_play_circle);
    }
    videoView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
    ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
    // applyLayoutSize reads maxHeight from the item, so the view's cap is copied in first.
    mediaInfo.maxHeight = getMaxHeight();
    mediaInfo.applyLayoutSize(layoutParams);

    // show the rest of the video
    videoView.setVisibility(View.VISIBLE);

    // video has thumbnail
    ViewUtils.hideViews(imageView, webView, galleryContainer);
    if (mediaInfo.hasImage()) {

      Size estimatedSize = computeSize(mediaInfo.imageInfo.width, mediaInfo.imageInfo.height, mediaInfo.maxWidth, getMaxHeight());
      if (estimatedSize.getWidth() > 0 && estimatedSize.getHeight() > 0) {
        imageView.setLayoutParams(new FrameLayout.LayoutParams(estimatedSize.getWidth(), estimatedSize.getHeight(), Gravity.CENTER));
      }
      // The custom target keeps the default success handling of ImageTarget and only replaces
      // failure handling.
      Glide.with(MediaView.this).load(mediaInfo.imageInfo.url)
          .into(new ImageTarget() {
            @Override
            public void onLoadFailed(@Nullable Drawable drawable) {
              super.onLoadFailed(drawable);
              // super.onLoadFailed has already hidden the image view. This restores either the live-stream
              // filler or a thumbnail sized like the video.
              if (mediaInfo.isLiveStream) {
                setDefaultLiveStreamImage(mediaInfo);
              } else {
                // fall back to video dimension if the image fails to load
                ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
                imageParams.width = videoView.getLayoutParams().width;
                imageParams.height = videoView.getLayoutParams().height;
                imageView.setLayoutParams(imageParams);
              }
            }
          });
      imageView.setVisibility(View.VISIBLE);
      // The video surface stays hidden until the thumbnail is tapped; the thumbnail stands in for
      // it in the layout.
      videoView.setVisibility(View.GONE);
      // A tap on the thumbnail of playable media starts its playback.
      if (VideoPostHelper.HostedVideoSource.isPlayableMedia(mediaInfo.media)) {
        imageView.setOnClickListener(this::playNativeFullscreen);
      }
    } else {
      videoView.setVisibility(View.GONE);
      imageView.setVisibility(View.VISIBLE);
      if (mediaInfo.isLiveStream) {
        setDefaultLiveStreamImage(mediaInfo);
      } else {
        imageView.setImageDrawable(new ColorDrawable(0xfff8f8f8));
        imageView.setForegroundResource(R.drawable.ic_play_circle);
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        imageParams.width = mediaInfo.maxWidth;
        // With no thumbnail, a light grey 4:3 box is drawn at the item's maximum width, for
        // example 640 wide gives 640 * 3 / 4 = 480 high.
        imageParams.height = imageParams.width * 3 / 4;
        imageView.setLayoutParams(imageParams);
      }
    }
  }

  // Prepares the source only on tap, then swaps the thumbnail for the video surface; the added
  // listener shows the thumbnail again when playback ends.
  private void playNativeFullscreen(View v) {
    videoView.addListener(new VideoPlayerView.VideoPlayerListenerAdapter() {
      @Override
      public void onPlayEnded() {
        imageView.setVisibility(View.VISIBLE);
      }
    });
    // A height under 1 covers zero and the negative WRAP_CONTENT and MATCH_PARENT values, so the
    // video takes the thumbnail's pixel size instead.
    if (videoView.getLayoutParams().height < 1) {
      ViewUtils.copySize(imageView, videoView);
    }
    // The signed-in user's primary language wins; without a user the private community's default
    // interface language is used.
    String theLanguage = DsApiCurrentUser.getInstance().getUser() != null ? DsApiCurrentUser.getInstance().getUser().primaryLanguage :
        DsApiSession.getInstance().getPrivateCommunity().defaultInterfaceLanguage;
    videoView.setPreferredLanguage(theLanguage);
    videoView.setVideoSource(Uri.parse(mediaInfo.media.url), mediaInfo.media.mimeType, mediaInfo.media.cookies);
    imageView.setVisibility(View.INVISIBLE);
    videoView.setVisibility(View.VISIBLE);
    // The click reaches onClick through the listener set in reset, and onClick calls play because
    // the video view's id is view_media_native_video.
    videoView.performClick();
  }

  private boolean isWebVideo() {
    // Only reached after isNativeVideo failed, so this covers media that cannot be played natively
    // or any media when autoPlay is off.
    return mediaInfo.hasMedia();
  }

  private void showWebVideo() {
    if (webView == null)
      return;
    // Mode 5 is bits 1 and 4: a thumbnail image plus the web video player.
    playMode = 5;
    // video has thumbnail
    if (mediaInfo.isYouTube) {
      imageView.setForegroundResource(R.drawable.ic_youtube);
    } else {
      imageView.setForegroundResource(R.drawable.ic_play_circle);
    }
    mediaInfo.maxHeight = getMaxHeight();
    mediaInfo.applyLayoutSize(webView.getLayoutParams());
    webView.setVisibility(VISIBLE);
    ViewUtils.hideViews(imageView, videoView, galleryContainer);
    webView.setWebViewClient(new FinishedPageClient());
    webView.setWebChromeClient(fullscreenController);
    // JavaScript and DOM storage are enabled so embedded player HTML can run once loaded.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    Size estimatedSize = computeSize(mediaInfo.imageInfo.width, mediaInfo.imageInfo.height, mediaInfo.maxWidth, getMaxHeight());
    if (estimatedSize.getWidth() > 0 && estimatedSize.getHeight() > 0) {
      imageView.setLayoutParams(new FrameLayout.LayoutParams(estimatedSize.getWidth(), estimatedSize.getHeight(), Gravity.CENTER));
    }
    Glide.with(this).load(mediaInfo.imageInfo.url).into(new ImageTarget());
    imageView.setOnClickListener(this::loadWebContent);
    // The web view stays hidden, and the embed HTML loads only when the thumbnail is tapped
    // (loadWebContent). Bit 4 marks web video, and bit 1 the thumbnail.
    webView.setVisibility(GONE);
  }

  private void loadWebContent(View v) {
    if (webView.getLayoutParams().height < 1) {
      ViewUtils.copySize(imageView, webView);
    }
    // The embed markup is loaded from a string with no base URL, so relative links in it have
    // nothing to resolve against.
    webView.loadDataWithBaseURL(null, mediaInfo.embedHtml, "text/html", "utf-8", null);
    imageView.setVisibility(GONE);
    webView.setVisibility(VISIBLE);
  }

  private boolean isImage() {
    return mediaInfo.hasImage();
  }

  private void showImage() {
    playMode = 1;
    // showImageInfo clears the foreground, so the live-stream overlay has to be set after it.
    showImageInfo(mediaInfo.maxWidth, mediaInfo.imageInfo);
    if (mediaInfo.isLiveStream) {
      imageView.setForegroundResource(R.drawable.ic_live_stream_overlay);
    }
  }

  private boolean isGallery() {
    return mediaInfo.hasImageList();
  }

  private void showGallery() {
    // Mode 8 has no image bit, so code testing bit 1 treats a gallery as having no single image.
    playMode = 8;
    setVisibility(View.VISIBLE);
    ViewUtils.hideViews(imageView, webView, videoView);
    ImagePagerAdapter adapter = new ImagePagerAdapter(getContext(), mediaInfo.imageList);
    imageViewer.setAdapter(adapter);
    pagerIndicator.attachToPager(imageViewer);
    ViewUtils.showViews(galleryContainer, imageViewer, swipeLeftButton, swipeRightButton, pagerIndicator);
    if (galleryPageListener != null) {
      imageViewer.removeOnPageChangeListener(galleryPageListener);
    }
    galleryPageListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // onPageScrolled reports the leftmost visible page; with three images, position 0 hides
        // the left arrow and position 2 hides the right one.
        swipeLeftButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        swipeRightButton.setVisibility(position == mediaInfo.imageList.size() - 1 ? View.GONE : View.VISIBLE);
      }

      @Override
      public void onPageSelected(int position) { }

      @Override
      public void onPageScrollStateChanged(int state) { }
    };
    imageViewer.addOnPageChangeListener(galleryPageListener);
    swipeLeftButton.setOnClickListener(this::scrollLeft);
    swipeRightButton.setOnClickListener(this::scrollRight);
  }
  private void scrollLeft(View v) {
    // arrowScroll moves focus one page in the given direction, which the ViewPager turns into a
    // page change.
    imageViewer.arrowScroll(View.FOCUS_LEFT);
  }
  private void scrollRight(View v) {
    imageViewer.arrowScroll(View.FOCUS_RIGHT);
  }

  // Returns children to a neutral, hidden state and routes their clicks to this class; it does not
  // clear playMode, which only bindMedia resets.
  public void reset() {
    if (getBackground() == null) {
      // Black is applied only when no background exists, so a background set earlier or by the
      // caller is kept.
      setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
    }
    if (imageView != null) {
      imageView.setImageBitmap(null);
      imageView.setForeground(null);
      imageView.setVisibility(View.GONE);
      imageView.setOnClickListener(this);
      imageView.setOnLongClickListener(this);
      imageView.setFocusable(true);
    }
    if (webView != null) {
      webView.setVisibility(View.GONE);
      webView.setOnTouchListener(null);
      webView.setWebViewClient(null);
      webView.setWebChromeClient(null);
    }
    if (videoView != null) {
      videoView.setVisibility(View.GONE);
      videoView.setOnClickListener(this);
    }
    if (galleryContainer != null) {
      galleryContainer.setVisibility(View.GONE);
      imageViewer.setOnTouchListener(null);
      galleryContainer.setOnClickListener(this);
    }
    // Calls the superclass directly because the override below stores outside listeners instead of
    // installing them.
    super.setOnClickListener(this);
  }

  @Override
  public void setOnClickListener(OnClickListener clickListener) {
    this.clickListener = clickListener;
    clickable = true;
  }

  @Override
  public void setOnLongClickListener(OnLongClickListener longClickListener) {
    this.longClickListener = longClickListener;
  }

  // This class registers itself with both players so it can track inFullscreen before passing each
  // call on to the stored listener.
  public void setFullScreenListener(FullscreenChromeClient.FullscreenListener fullscreenListener) {
    // forward default web view listeners
    this.fullscreenListener = fullscreenListener;
    if (fullscreenController != null)
      fullscreenController.setFullscreenListener(this);
    if (videoView != null) {
      videoView.setFullscreenListener(this);
    }
  }

  @Override
  public void setOnTouchListener(OnTouchListener onTouchListener) {
    // The image view gets the listener too because it handles its own clicks and would otherwise
    // keep touches from reaching this view's listener.
    imageView.setOnTouchListener(onTouchListener);
    super.setOnTouchListener(onTouchListener);
  }

  public void setPlaybackListener(VideoPlayerView.VideoPlayerListener theListener) {
    if (videoView != null) {
      videoView.addListener(theListener);
    }
  }

  public void setAdapterListener(ImagePagerAdapter.ImageNavigationListener adapterListener) {
    // Has an effect only after a gallery bind has attached an ImagePagerAdapter; before that the
    // call does nothing.
    if (imageViewer != null && imageViewer.getAdapter() != null) {
      ((ImagePagerAdapter) imageViewer.getAdapter()).setListener(adapterListener);
    }
  }

  public void setMediaInfo(PostMediaItem theInfo) {
    // Unlike bindMedia, a null item is ignored here and the current content stays.
    if (theInfo != null) {
      bindMedia(theInfo);
    }
  }

  public void setImageInfo(DsApiImageInfo theInfo) {
    if (theInfo != null) {
      // Wraps a lone image in a media item with no other parts, so bindMedia normally shows it in
      // image mode.
      bindMedia(new PostMediaItem(theInfo, null, null));
    }
  }

  private void showImageInfo(int maxWidth, @NonNull DsApiImageInfo imageInfo) {
    // An empty URL hides the whole view; bindMedia then sets the view visible again after
    // showImage returns.
    if (!TextUtils.isEmpty(imageInfo.url)) {
      setVisibility(View.VISIBLE);
      ViewUtils.hideViews(webView, videoView, galleryContainer);
      imageView.setForeground(null);
      Size estimatedSize = computeSize(mediaInfo.imageInfo.width, mediaInfo.imageInfo.height, mediaInfo.maxWidth, getMaxHeight());
      if (estimatedSize.getWidth() > 0 && estimatedSize.getHeight() > 0) {
        imageView.setLayoutParams(new FrameLayout.LayoutParams(estimatedSize.getWidth(), estimatedSize.getHeight(), Gravity.CENTER));
      }
      Glide.with(this).load(imageInfo.url).into(new ImageTarget());

    } else {
      setVisibility(View.GONE);
    }
  }

  @SuppressWarnings("SuspiciousNameCombination")
  private static Size computeSize(int imageWidth, int imageHeight, int maxWidth, int maxHeight) {

    float scaleWidth = Utilities.intRatio(maxWidth, imageWidth);
    float scaleHeight = Utilities.intRatio(maxHeight, imageHeight);
    if (scaleHeight * 1.05 < scaleWidth) {
      scaleWidth = scaleHeight;
    }
    return new Size(Math.round(imageWidth * scaleWidth), Math.round(imageHeight * scaleWidth));
  }

  // Starts playback right away without touching the thumbnail; videoView exists only when
  // showVideo was true.
  public void playMedia(DsApiPostMedia theMedia) {
    String theLanguage = DsApiCurrentUser.getInstance().getUser() != null ? DsApiCurrentUser.getInstance().getUser().primaryLanguage :
        DsApiSession.getInstance().getPrivateCommunity().defaultInterfaceLanguage;
    videoView.setPreferredLanguage(theLanguage);
    videoView.setVideoSource(Uri.parse(theMedia.url), theMedia.mimeType, theMedia.cookies);
    videoView.setVisibility(View.VISIBLE);
    videoView.play();
  }

  public void pause() {
    videoView.clickPlayAndPause();
  }

  public boolean isPlaying() {
    return videoView.isPlaying();
  }

  public PostMediaItem getMediaInfo() {
    return mediaInfo;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Only native video is paused on detach; web video is left to onDisplayHint and release.
    if ((getPlayMode() & 2) != 0 && videoView.isPlaying()) {
      videoView.pause();
    }
  }

  // Simulates a click on the web view once the embedded page finishes loading.
  public static class FinishedPageClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      ViewUtils.simulateClick(view);
    }
  }

  @Override
  public void onClick(View view) {
    // The native video surface is started before the click is forwarded, so outside listeners see
    // the video already playing.
    if (view.getId() == R.id.view_media_native_video) {
      videoView.play();
    }
    if (clickListener != null) {
      clickListener.onClick(view);
    } else {
      // Taps pass to the parent only when the view is not itself clickable, so a clickable
      // MediaView with no listener swallows them.
      if (!clickable && getParent() instanceof View) {
        ((View) getParent()).performClick();
      }
    }
  }

  @Override
  public boolean onLongClick(View v) {
    if (longClickListener != null) {
      return longClickListener.onLongClick(v);
    }
    // Returning false leaves the long press unconsumed, so normal click handling can still follow.
    return false;
  }

  public void release() {
    // The web view is destroyed only after it has reported a URL, which means content has been
    // loaded into it.
    if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
      WebViewUtils.destroyWebView(webView);
    }
    if (videoView != null) {
      videoView.resetControls();
    }
    reset();
  }

  @Override
  protected void onDisplayHint(int hint) {
    super.onDisplayHint(hint);
    // Web video is checked before native video; the shown modes never set both bits, so at most
    // one player resumes.
    if (hint == View.VISIBLE && resumePending) {
      if ((getPlayMode() & 4) != 0) {
        webView.onResume();
      } else if ((getPlayMode() & 2) != 0) {
        videoView.play();
      }
      resumePending = false;
    } else if (hint != View.VISIBLE && !inFullscreen) {
      // Web video pauses only when the item still has media, and native video only while actually
      // playing; otherwise resumePending stays false.
      if ((getPlayMode() & 4) != 0 && mediaInfo.hasMedia()) {
        webView.onPause();
        resumePending = true;
      } else if ((getPlayMode() & 2) != 0 && videoView.isPlaying()) {
        videoView.pause();
        resumePending = true;
      }
    }
  }

  @Override
  public boolean acceptCustomView(View videoView) {
    if (fullscreenListener != null) {
      // The assignment records whether the outside listener accepted fullscreen, and that result
      // is returned to the caller.
      return inFullscreen = fullscreenListener.acceptCustomView(videoView);
    } else {
      inFullscreen = false;
      return false;
    }
  }

  @Override
  public void onExitFullScreen(View videoView) {
    // With no outside listener inFullscreen is left unchanged; acceptCustomView never sets it true
    // in that case.
    if (fullscreenListener != null) {
      fullscreenListener.onExitFullScreen(videoView);
      inFullscreen = false;
    }
  }

  public int getPlayMode() {
    return playMode;
  }

  // Glide target shared by every image load: failure hides the image view, and success shows the
  // drawable and starts it when it is animated.
  public class ImageTarget extends com.bumptech.glide.request.target.SimpleTarget<Drawable> {
    @Override
    public void onLoadFailed(@Nullable Drawable drawable) {
      if (imageView != null) {
        imageView.setVisibility(View.GONE);
      }
    }

    @Override
    public void onResourceReady(@NonNull Drawable drawable, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
      if (imageView != null) {
        imageView.setImageDrawable(drawable);
        if (drawable instanceof Animatable) {
          ((Animatable) drawable).start();
        }
        imageView.setVisibility(View.VISIBLE);
      }
    }
  }

  // Web mode hands the live web view to a fullscreen activity, landscape-locked when the media is
  // wider than tall; native mode starts FullscreenVideoActivity with the post ID. True is returned
  // even when neither mode bit is set and nothing opens.
  public static boolean openFullscreen(Context context, MediaView mediaView, View videoView, String postID) {
    if ((mediaView.getPlayMode() & 4) != 0) {
      FullscreenWebViewActivity.start(context, mediaView.webView, videoView,
          mediaView.getMediaInfo().media.width > mediaView.getMediaInfo().media.height ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
              ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    } else if ((mediaView.getPlayMode() & 2) != 0) {
      Bundle extras = ResultBundle
          .of()
          .putString("com.garlevio.android.voicestorm.PostId", postID)
          .merge(FullscreenVideoActivity.buildArguments(mediaView.getMediaInfo().media))
          .getBundle();
      Intent i = new Intent(context, FullscreenVideoActivity.class);
      i.putExtras(extras);
      context.startActivity(i);

      // shown fullscreen video
      LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
          ((ExoPlayerView) videoView).setFullscreenController(false);
          mediaView.onExitFullScreen(videoView);
          // The extra defaults to false, so a broadcast without it leaves playback as it is.
          if (intent.getBooleanExtra("BUNDLE_IS_VIDEO_PLAYING", false)) {
            mediaView.pause();
          }
        }
      }, new IntentFilter(FullscreenVideoActivity.destroyAction));
    }
    return true;
  }
}
