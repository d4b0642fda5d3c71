/*
 * Plays a post's live stream over RTSP through the Red5 Pro SDK. Stream details are fetched
 * through LiveStreamTaskFragment, and the reply calls connectStream, which either measures
 * bandwidth or goes straight to startStream to build and play an R5Stream. SDK connection events
 * arrive in onConnectionEvent, which posts UI work to a main-looper handler and starts or stops
 * two stats processors that sample the stream on a timer. The flags streamStarted, stopReported,
 * streamEnded, restartPending and errorPending link the ERROR and CLOSE events, stop reporting,
 * and the choice between an end dialog, a retry dialog or finishing.
 */
package com.garlevio.android.voicestorm.livestream;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.transition.Slide;
import android.support.transition.TransitionManager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.birbit.android.jobqueue.JobManager;
import com.garlevio.android.voicestorm.MessageDialogFragment;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ImmersiveActivity;
import com.garlevio.android.voicestorm.databinding.LiveStreamBaseBinding;
import com.garlevio.android.voicestorm.job.MediaViewEventJob;
import com.garlevio.android.voicestorm.util.ConnectivityUtils;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiStats;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiPersister;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiStartLiveStream;
import com.red5pro.streaming.R5BandwidthDetection;
import com.red5pro.streaming.R5Connection;
import com.red5pro.streaming.R5Stream;
import com.red5pro.streaming.R5StreamProtocol;
import com.red5pro.streaming.config.R5Configuration;
import com.red5pro.streaming.event.R5ConnectionEvent;
import com.red5pro.streaming.event.R5ConnectionListener;
import com.red5pro.streaming.media.R5AudioController;
import com.voicestorm.fiestanews.R;

import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements both SDK listener interfaces so it can receive checkBandwidth's speed results and the
 * stream's connection events.
 */
public class LiveStreamActivity extends ImmersiveActivity implements R5BandwidthDetection.CallbackListener, R5ConnectionListener {

  private static final String EXTRA_POST_ID = "com.garlevio.android.voicestorm.PostId";
  // Intent extras
  private static final String BUNDLE_LIVE_STREAM_ERROR_MESSAGE = "BUNDLE_LIVE_STREAM_ERROR_MESSAGE";

  // Saved instance extras
  private static final String SAVE_ENDED = "SAVE_ENDED";

  /**
   * Nothing shown assigns this, so connectStream goes to checkBandwidth only when it is set to
   * true elsewhere.
   */
  private static boolean bandwidthCheckEnabled;

  private static final int DROP_LEVEL_NONE = 0;
  private static final int DROP_LEVEL_MEDIUM = 1;
  private static final int DROP_LEVEL_HIGH = 2;
  private static final int RESULT_DISMISS = 1;
  private static final int RESULT_ERROR = 2;
  private static final int BANDWIDTH_DETECTION_INTERVAL = 5; // seconds
  private static final int SAMPLE_RATE_NORMAL = 44100;
  // Quality options
  private static final int KBPS_THRESHOLD_AUDIO_VIDEO = 1500; // 1500+ = audio & video
  private static final int KBPS_THRESHOLD_AUDIO_ONLY = 128; // 128 to 1500 audio only, below 128 give up
  // Stats options
  private static final long STATS_INTERVAL_INTERNAL_TRACKING_MILLIS = 30000;
  private static final long STATS_INTERVAL_CONNECTION_LEVEL_MILLIS = 3000;
  private static final float PERCENT_DROP_LEVEL_MEDIUM = 1.0f;
  private static final float PERCENT_DROP_LEVEL_HIGH = 5.0f;
  /**
   * Copied into bandwidthTesting when video rendering starts, and decides whether the repeating
   * bandwidth test loop runs.
   */
  private static boolean restartBandwidthTests;
  private boolean bandwidthTesting = false;
  private LiveStreamBaseBinding liveStreamBinding;
  private Handler handler;
  /**
   * Set by onStop and cleared by onStart and onRestart; onStreamClosed checks it so that no dialog
   * is shown and no finish happens while the activity is stopped.
   */
  private boolean stopped;
  /**
   * Set on START_STREAMING and never cleared. When a stream closes, this decides between showing a
   * dialog (it did start) and finishing with RESULT_ERROR (it never started).
   */
  private boolean streamStarted;
  /**
   * Makes stopStream report a stop event at most once per start, because stopStream can run from
   * onStop, onUnpublished and onStreamError. START_STREAMING resets it.
   */
  private boolean stopReported;
  /**
   * Saved across recreation. When true, onPostCreate and onRestart skip fetching the stream, and
   * stopStream reports LivestreamEnded instead of LivestreamStopped.
   */
  private boolean streamEnded;
  /**
   * Set by onStreamError for a retryable error and consumed by onStreamClosed, which schedules
   * restartStream after restartDelay milliseconds.
   */
  private boolean restartPending;
  private long restartDelay;
  private boolean errorPending;
  private String pendingError;
  /**
   * Counts restarts in a row for "No Valid Media Found"; onStreamError stops retrying at 10. It
   * resets on START_STREAMING and on any close that is not a restart.
   */
  private int restartCount;
  // Dynamic Signal API Live Stream
  private DsApiStartLiveStream liveStream;
  private R5Configuration streamConfiguration;
  private R5Stream stream;
  private Size videoSize;
  // Stats
  private final StatsProcessor internalStatsProcessor = new InternalTrackingStatsProcessor(this, STATS_INTERVAL_INTERNAL_TRACKING_MILLIS);
  private final StatsProcessor connectionStatsProcessor = new ConnectionLevelStatsProcessor(this, STATS_INTERVAL_CONNECTION_LEVEL_MILLIS);
  /**
   * Drop level from the previous sample. updateConnectionStatus compares against it to tell "back
   * to normal" apart from "was already normal".
   */
  private int dropLevel = DROP_LEVEL_NONE;
  private R5BandwidthDetection bandwidthDetection;
  private boolean bandwidthFailed = false;
  /**
   * Drives the repeating bandwidth test started by startBandwidthTest. Each two-speed success
   * schedules the next test 5 s later while bandwidthTesting holds, and stopStream clears that
   * flag to end the chain.
   */
  private R5BandwidthDetection.CallbackListener bandwidthCallback = new R5BandwidthDetection.CallbackListener() {

    @Override
    public void onSuccess(int downloadSpeedInKbps) {
      Log.d("R5BandwidthDetection", "onSuccess: downloadSpeedInKbps: " + downloadSpeedInKbps);
      bandwidthDetection = null;
    }

    @Override
    public void onSuccess(int downloadSpeed, int uploadSpeed) {
      Log.d("R5BandwidthDetection", "onSuccess: downloadSpeed: " + formatSpeed(downloadSpeed) + ", uploadSpeed: " + formatSpeed(uploadSpeed));
      if (bandwidthTesting) {
        handler.postDelayed(this::continueBandwidthTest, BANDWIDTH_DETECTION_INTERVAL * 1000);
      } else {
        Log.d("R5BandwidthDetection", "stopping bandwidth testing");
      }
      bandwidthDetection = null;
    }

    private void continueBandwidthTest() {
      Log.d("R5BandwidthDetection", "continuing bandwidth testing");
      startBandwidthTest();
    }

    @Override
    public void onFailure(Error error) {
      // bandwidthFailed and the non-null detection check make only the first failure per test do
      // anything; startBandwidthTest resets bandwidthFailed for the next one.
      if (!bandwidthFailed) {
        if (bandwidthDetection != null) {
          Log.e("R5BandwidthDetection", "onFailure: error: " + error, error);
          bandwidthFailed = true;
          bandwidthTesting = false;
          try {
            bandwidthDetection.checkSpeeds(liveStream.host, 0.001F);
          } catch (Exception e) {
            Log.e("R5BandwidthDetection", "Exception", e);
          }
          bandwidthDetection = null;
        }
      }
    }
  };
  private StreamState streamState = StreamState.NONE;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without a post id nothing can be requested, so the activity finishes at once and no binding,
    // handler or listeners are set up.
    String postId = getIntent().getStringExtra(EXTRA_POST_ID);
    if (TextUtils.isEmpty(postId)) {
      finishWithResult(RESULT_ERROR, null);
    } else {
      // Restores streamEnded so that onPostCreate does not request a stream that has already
      // ended.
      if (savedInstanceState != null) {
        streamEnded = savedInstanceState.getBoolean(SAVE_ENDED);
      }
      handler = new Handler(Looper.getMainLooper());
      liveStreamBinding = DataBindingUtil.setContentView(this, R.layout.activity_live_stream);
      liveStreamBinding.getRoot().setOnClickListener(this::onRootClicked);
      liveStreamBinding.bannerLayout.setOnClickListener(LiveStreamActivity::onEmptyClick);
      liveStreamBinding.bannerDismiss.setOnClickListener(this::onRetryClicked);
      // When the navigation bar is hidden, its bottom inset is treated as 0. For example, a 48 px
      // inset with the bar visible gives the banner 16dp + 48 px of bottom padding, and 16dp once
      // the bar is hidden.
      ViewCompat.setOnApplyWindowInsetsListener(liveStreamBinding.getRoot(), (v, insets) -> {
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        int systemWindowInsetBottom = insets.getSystemWindowInsetBottom();
        if ((systemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
          systemWindowInsetBottom = 0;
        }
        updateBottomPadding(systemWindowInsetBottom);
        return insets;
      });
    }
  }

  private void onRootClicked(View view) {
    toggleSystemUi();
  }

  private void onRetryClicked(View view) {
    // The banner's dismiss button hides the connection banner by resetting the drop level.
    resetDropLevel();
  }

  private void updateBottomPadding(int systemWindowInsetBottom) {
    /** @noinspection ConstantConditions*/
    TransitionManager.beginDelayedTransition((ViewGroup) liveStreamBinding.getRoot());
    if (liveStreamBinding.bannerLayout != null) {
      liveStreamBinding.bannerLayout.setPadding(
          liveStreamBinding.bannerLayout.getPaddingLeft(),
          liveStreamBinding.bannerLayout.getPaddingTop(),
          liveStreamBinding.bannerLayout.getPaddingRight(),
          Utilities.dpToPx(getActivityContext(), 16) + systemWindowInsetBottom);
    }
  }

  @Override
  protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    if (!streamEnded) {
      requestLiveStream();
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // onStart runs next and calls connectStream. With liveStream now null, startStream does
    // nothing there, and the stream really starts when the new request's reply calls connectStream
    // again.
    stopped = false;
    // Clears the old details and stream so requestLiveStream fetches fresh ones. startStream builds a
    // stream only when stream is null, so it then creates a new one.
    liveStream = null;
    streamConfiguration = null;
    stream = null;
    if (!streamEnded) {
      requestLiveStream();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    stopped = false;
    // On first launch liveStream is still null here, so this only shows the connecting text;
    // playback begins from onLiveStreamStartView.
    connectStream();
  }

  @Override
  public void onStop() {
    stopped = true;
    stopStream();
    super.onStop();
  }

  private void requestLiveStream() {
    liveStreamBinding.progress.setVisibility(View.VISIBLE);
    String postId = getIntent().getStringExtra(EXTRA_POST_ID);
    // The request goes through a task fragment and the callback is bound by method name.
    // onLiveStreamStartView therefore needs @CallbackKeep and must keep its name and parameter
    // type.
    LiveStreamTaskFragment taskFragment = LiveStreamTaskFragment.findOrCreate(getSupportFragmentManager());
    taskFragment.startLiveStream(postId, ConnectivityUtils.getConnectionType(this), newActivityCallback("onLiveStreamStartView"));
  }

  @SuppressWarnings("WeakerAccess")
  @CallbackKeep
  private void onLiveStreamStartView(DsApiResponse<DsApiStartLiveStream> response) {
    liveStreamBinding.progress.setVisibility(View.INVISIBLE);
    if (DsApiUtils.isSuccessful(response)) {
      liveStream = response.result;
      // Stats reporting is pointed at the host given in this reply before the stream connects,
      // which is the point where stats processors can start.
      DsApiStats.initialize(liveStream.statisticsHost);
      connectStream();
    } else {
      // If handleErrors does not take the error, the activity finishes with a message unless the
      // error code is "already_completed". In that case it stays open with the progress spinner
      // hidden.
      if (!handleErrors(false, null, null, response.error)) {
        if (response.error == null || !"already_completed".equals(response.error.code)) {
          finishWithResult(RESULT_ERROR, ErrorMessages.getMessage(this, R.string.live_stream_error_default, response.error));
        }
      }
    }
  }

  private void connectStream() {
    liveStreamBinding.text1.setText(R.string.live_stream_connecting);
    liveStreamBinding.text1.setVisibility(View.VISIBLE);
    // With bandwidth checking on, the stream starts later from applyBandwidth, which runs on the
    // main thread after this activity's onSuccess receives the speeds.
    if (bandwidthCheckEnabled) {
      checkBandwidth();
    } else {
      startStream(StreamState.AUDIO_VIDEO, SAMPLE_RATE_NORMAL);
    }
  }

  private void checkBandwidth() {
    if (liveStream != null && !TextUtils.isEmpty(liveStream.host)) {
      // The listener is this activity, not bandwidthCallback, so results arrive in the activity's
      // own onSuccess and onFailure.
      R5BandwidthDetection bandwidthDetection = new R5BandwidthDetection(this);
      try {
        bandwidthDetection.checkSpeeds(liveStream.host, 2F);
      } catch (Exception e) {
        Log.e("LiveStreamActivity", "Exception", e);
      }
    }
  }

  @MainThread
  public void applyBandwidth(int downloadSpeed, int uploadSpeed) {
    // A measured download speed of 0 is treated as unknown and plays audio and video.
    if (downloadSpeed == 0) {
      startStream(StreamState.AUDIO_VIDEO, SAMPLE_RATE_NORMAL);
    } else if (KBPS_THRESHOLD_AUDIO_ONLY < downloadSpeed) {
      if (KBPS_THRESHOLD_AUDIO_VIDEO <= downloadSpeed) {
        startStream(StreamState.AUDIO_VIDEO, SAMPLE_RATE_NORMAL);
      } else {
        liveStreamBinding.text1.setText(R.string.live_stream_connecting_audio_only);
        // In audio-only mode the sample rate is derived from the measured speed. For example, 512
        // Kbps gives 512*1000/8 = 64000 bytes per second, halved to a 32000 sample rate. Speeds of
        // 128 Kbps or less show the insufficient bandwidth error instead.
        int bytesPerSecond = downloadSpeed * 1000 / Byte.SIZE;
        int sampleRate = bytesPerSecond / 2;
        startStream(StreamState.AUDIO_ONLY, sampleRate);
      }
    } else {
      showError(getString(R.string.live_stream_error_insufficent_bandwidth));
      liveStreamBinding.text1.setVisibility(View.INVISIBLE);
      liveStreamBinding.text2.setVisibility(View.INVISIBLE);
    }
  }

  private static String formatSpeed(int speed) {
    // Values above 1000 are shown in Mbps with three decimals, and values from 1 to 1000 in Kbps,
    // so exactly 1000 prints "1000 Kbps". Zero and negative values print "0".
    if (1000 < speed) {
      return String.format(Locale.US, "%.03f Mbps", Utilities.intRatio(speed, 1000));
    } else if (0 < speed) {
      return String.format(Locale.US, "%d Kbps", speed);
    } else {
      return "0";
    }
  }

  @Override
  public void onSuccess(int downloadSpeedInKbps, int uploadSpeedInKbps) {
    Log.d("LiveStreamActivity", "onSuccess: downloadSpeedInKbps: " + downloadSpeedInKbps + ", uploadSpeedInKbps: " + uploadSpeedInKbps);
    // The SDK callback is moved onto the main looper because applyBandwidth changes views and
    // builds the stream.
    handler.post(() -> handleBandwidthResult(downloadSpeedInKbps, uploadSpeedInKbps));
  }

  private void handleBandwidthResult(int downloadSpeedInKbps, int uploadSpeedInKbps) {
    applyBandwidth(downloadSpeedInKbps, uploadSpeedInKbps);
  }

  @Override
  public void onSuccess(int speedInKbps) {
    Log.d("LiveStreamActivity", "onSuccess: speedInKbps: " + speedInKbps);
  }

  @Override
  public void onFailure(Error error) {
    Log.e("LiveStreamActivity", "Error measuring bandwidth for: " + (liveStream != null ? liveStream.host : null) + ": " + error
        .toString());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    relayoutIfReady();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only streamEnded survives recreation; stream details are fetched again.
    outState.putBoolean(SAVE_ENDED, streamEnded);
  }

  private R5Configuration getStreamConfiguration() {
    // The configuration is cached until onRestart clears it, so a restart after an error reuses
    // the same host, token and stream name.
    if (streamConfiguration == null) {
      streamConfiguration = createConfiguration(getActivityContext(), liveStream);
    }
    return streamConfiguration;
  }

  private static R5Configuration createConfiguration(@NonNull Context context, @NonNull DsApiStartLiveStream liveStream) {
    // Uses the server's "rtsp" port entry when there is one, and 8554 otherwise.
    int port = liveStream.ports.containsKey("rtsp") ? liveStream.ports.get("rtsp") : 8554;
    R5Configuration streamConfiguration = new R5Configuration(R5StreamProtocol.RTSP, liveStream.host, port, liveStream.contextName);
    streamConfiguration.setBufferTime(liveStream.bufferTimeSeconds);
    streamConfiguration.setStreamName(liveStream.streamName);
    streamConfiguration.setLicenseKey(liveStream.licenseKey);
    streamConfiguration.setParameters(buildParameters(liveStream));
    PackageInfo packageInfo = DsApiPersister.getPackageInfo(context);
    if (packageInfo != null) {
      streamConfiguration.setBundleID(packageInfo.packageName);
    }
    return streamConfiguration;
  }

  @NonNull
  private static String buildParameters(@NonNull DsApiStartLiveStream liveStream) {
    // Produces "token=<token>;stream=<streamName>;activitySource=Android" from the stream details.
    return "token=" + liveStream.token + ";" + "stream=" + liveStream.streamName + ";" + "activitySource=Android";
  }

  private static R5Stream createStream(@NonNull R5Configuration configuration) {
    R5Connection connection = new R5Connection(configuration);
    R5Stream stream = new R5Stream(connection);
    stream.setLogLevel(R5Stream.LOG_LEVEL_INFO);
    return stream;
  }

  @SuppressWarnings({"unused", "WeakerAccess"})
  @Keep
  public void onMetaData(String metadata) {
    Map<String, String> map = parseMetaData(metadata);
    int orientation = parseOrientation(map);
    Size videoSize = parseResolution(map);
    // A 90-degree orientation swaps the dimensions, so "resolution=640,480;orientation=90" becomes
    // a 480x640 size. Any other orientation keeps the size as sent.
    if (orientation == 90) {
      videoSize = new Size(videoSize.getHeight(), videoSize.getWidth());
    }
    // Video size is only applied while in AUDIO_VIDEO; in the other states the video view has no
    // stream attached.
    if (streamState == StreamState.AUDIO_VIDEO) {
      postVideoSize(videoSize);
    }
  }

  private void postVideoSize(Size videoSize) {
    handler.post(() -> updateVideoSize(videoSize));
  }

  private void updateVideoSize(Size videoSize) {
    // Layout is redone only when the size changes. A 0x0 size, which parseResolution returns for a
    // missing or bad value, is stored but never laid out.
    if (this.videoSize == null || !this.videoSize.equals(videoSize)) {
      this.videoSize = videoSize;
      if (0 < videoSize.getWidth() && 0 < videoSize.getHeight()) {
        applyVideoLayout();
      }
    }
  }

  @MainThread
  private void relayoutIfReady() {
    if (streamState == StreamState.AUDIO_VIDEO) {
      if (videoSize != null && 0 < videoSize.getWidth() && 0 < videoSize.getHeight()) {
        applyVideoLayout();
      }
    }
  }

  @MainThread
  private void applyVideoLayout() {
    liveStreamBinding.videoView.setStreamRotation(180F);
    DisplayMetrics screenSize = Utilities.getScreenMetrics(getActivityContext());
    // Scales by the smaller of the screen-to-video ratios so the video fits the screen with its
    // aspect kept. If intRatio is the plain quotient, a 640x480 video on a 1080x1920 screen gives
    // 1.6875 and 4.0, so factor 1.6875 and a 1080x810 view.
    float widthRatio = Utilities.intRatio(screenSize.widthPixels, videoSize.getWidth());
    float heightRatio = Utilities.intRatio(screenSize.heightPixels, videoSize.getHeight());
    float factor = Math.min(widthRatio, heightRatio);
    ViewGroup.LayoutParams layoutParams = liveStreamBinding.videoView.getLayoutParams();
    layoutParams.width = Math.round(videoSize.getWidth() * factor);
    layoutParams.height = Math.round(videoSize.getHeight() * factor);
    liveStreamBinding.videoView.setLayoutParams(layoutParams);
  }

  private static Map<String, String> parseMetaData(String metadata) {
    Map<String, String> map = new TreeMap<>();
    // Metadata is "key=value" pairs separated by ';'. The TreeMap keeps the last value when a key
    // repeats.
    String[] params = metadata.split(";");
    for (String param : params) {
      String[] tokens = param.split("=");
      map.put(tokens[0], tokens[1]);
    }
    return map;
  }

  private static int parseOrientation(Map<String, String> map) {
    int orientation = 0;
    String orientationStr = map.get("orientation");
    if (!TextUtils.isEmpty(orientationStr)) {
      // A value that is not a number is logged and leaves orientation at 0.
      try {
        orientation = Integer.parseInt(orientationStr);
      } catch (NumberFormatException e) {
        Log.e("LiveStreamActivity", e.getClass().getName(), e);
      }
    }
    return orientation;
  }

  private static Size parseResolution(Map<String, String> map) {
    int width = 0;
    int height = 0;
    String resolution = map.get("resolution");
    if (!TextUtils.isEmpty(resolution)) {
      // Expects "width,height"; anything shorter, empty or non-numeric gives a 0x0 size.
      String[] dims = resolution.split(",");
      if (2 <= dims.length) {
        if (!TextUtils.isEmpty(dims[0]) && !TextUtils.isEmpty(dims[1])) {
          try {
            width = Integer.parseInt(dims[0]);
            height = Integer.parseInt(dims[1]);
          } catch (NumberFormatException e) {
            Log.e("LiveStreamActivity", e.getClass().getName(), e);
          }
        }
      }
    }
    return new Size(width, height);
  }

  @MainThread
  private void startStream(StreamState state, int sampleRate) {
    // The state is recorded even when no stream is built, so a later call while a stream already
    // exists only changes streamState.
    streamState = state;
    if (streamState != StreamState.NONE && liveStream != null) {
      // A new stream is built only after releaseStream or onRestart has cleared the old one, so
      // repeated connectStream calls do not open a second connection.
      if (stream == null) {
        stream = createStream(getStreamConfiguration());
        // The client and listener are set before play so that metadata and the first connection
        // events reach this activity.
        stream.client = this;
        stream.setListener(this);
        stream.audioController = new R5AudioController();
        stream.audioController.sampleRate = sampleRate;
        if (streamState == StreamState.AUDIO_VIDEO) {
          liveStreamBinding.videoView.attachStream(stream);
          liveStreamBinding.videoView.showDebugView(false);
        }
        stream.play(liveStream.streamName);
        // A start event is queued every time a new stream is built, including each automatic
        // restart.
        reportUserActivity(liveStream.id, DsApiEnums.MediaViewEventTypeEnum.LivestreamStarted, null, null);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
    }
  }

  @MainThread
  private void setStreamState(StreamState newState) {
    // The view is attached or detached only when the state really changes, so repeated bandwidth
    // events for the same state leave the video view alone.
    if (streamState != newState) {
      streamState = newState;
      if (streamState == StreamState.AUDIO_VIDEO) {
        liveStreamBinding.videoView.attachStream(stream);
        liveStreamBinding.videoView.showDebugView(false);
      } else {
        liveStreamBinding.videoView.attachStream(null);
      }
    }
  }

  @MainThread
  private void updateViewState() {
    liveStreamBinding.progress.setVisibility(View.INVISIBLE);
    liveStreamBinding.text2.setVisibility(View.INVISIBLE);
    if (streamState == StreamState.AUDIO_VIDEO) {
      liveStreamBinding.videoView.setVisibility(View.VISIBLE);
      liveStreamBinding.text1.setVisibility(View.INVISIBLE);
    } else {
      if (streamState == StreamState.AUDIO_ONLY) {
        liveStreamBinding.text1.setText(R.string.live_stream_playing_audio_only);
        liveStreamBinding.text1.setVisibility(View.VISIBLE);
      } else {
        liveStreamBinding.text1.setText(R.string.live_stream_error_no_connection);
        liveStreamBinding.text1.setVisibility(View.VISIBLE);
      }
    }
  }

  @MainThread
  private void stopStream() {
    // Clearing this makes the next bandwidth success end the repeating test instead of scheduling
    // another.
    bandwidthTesting = false;
    if (stream != null) {
      stream.stop();
    }
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // A stop is reported only if the stream reached START_STREAMING and no stop has been reported
    // since. The event type is Ended after an unpublish notice and Stopped otherwise.
    if (liveStream != null && streamStarted && !stopReported) {
      stopReported = true;
      reportUserActivity(liveStream.id, streamEnded ? DsApiEnums.MediaViewEventTypeEnum.LivestreamEnded
          : DsApiEnums.MediaViewEventTypeEnum.LivestreamStopped, null, null);
    }
  }

  @MainThread
  private void releaseStream() {
    if (stream != null) {
      // Detaches the view, client and listener before dropping the stream so the released stream
      // delivers no more callbacks here. startStream then builds a fresh one.
      stream.setView(null);
      stream.client = null;
      stream.removeListener();
      stream = null;
      liveStreamBinding.videoView.attachStream(null);
    }
  }

  @Override
  public void onConnectionEvent(R5ConnectionEvent event) {
    Log.e("LiveStreamActivity", "onConnectionEvent: " + event.name() + ": " + "\"" + event.message + "\"");
    if (stream != null) {
      Log.d("LiveStreamActivity", stream.getDebugInfo());
    }
    // UI work is posted to the main-looper handler. The stats processors are started and stopped
    // directly, since they only post or remove handler callbacks.
    switch (event) {
      case VIDEO_RENDER_START: {
        handler.post(this::onVideoRenderStart);
        // Stats sampling begins only once video rendering has started; startStatsProcessors reads
        // liveStream.statisticsHost.
        startStatsProcessors();
        break;
      }
      case NET_STATUS: {
        if (event.message.contains(".UnpublishNotify")) {
          // Set before posting onUnpublished so that its stopStream reports LivestreamEnded.
          streamEnded = true;
          handler.post(this::onUnpublished);
        } else if (event.message.contains(".StreamDry")) {
          handler.post(this::onStreamDry);
        } else if (event.message.contains(".InSufficientBW")) {
          handler.post(() -> onInsufficientBandwidth(event));
        } else if (event.message.contains(".SufficientBW")) {
          handler.post(() -> onSufficientBandwidth(event));
        } else {
          Log.w("LiveStreamActivity", "onConnectionEvent: unhandled NET_STATUS event: " + "\"" + event.message + "\"");
        }
        break;
      }
      case DISCONNECTED: {
        stopStatsProcessors();
        break;
      }
      case CLOSE: {
        stopStatsProcessors();
        handler.post(this::onStreamClosed);
        break;
      }
      case ERROR: {
        stopStatsProcessors();
        handler.post(() -> onStreamError(event));
        break;
      }
      // A successful start clears the stop, ended and restart bookkeeping for the new session.
      case START_STREAMING: {
        streamStarted = true;
        stopReported = false;
        streamEnded = false;
        restartCount = 0;
        break;
      }
      case STOP_STREAMING: {
        stopStatsProcessors();
        break;
      }
    }
  }

  /**
   * Runs for ERROR, before the CLOSE event's onStreamClosed. This method only records what
   * onStreamClosed should do: restart, or show pendingError.
   */
  private void onStreamError(R5ConnectionEvent event) {
    stopStream();
    if (event.message.equals("No Valid Media Found")) {
      // "No Valid Media Found" is retried up to 10 times in a row, each after 1000 ms; on the 11th
      // error in a row it becomes a pending error.
      if (restartCount < 10) {
        restartPending = true;
        restartDelay = 1000;
        Log.d("LiveStreamActivity", "onConnectionEvent: restarting stream on close");
      } else {
        Log.d("LiveStreamActivity", "onConnectionEvent: too many restarts");
        errorPending = true;
        pendingError = event.message;
      }
    } else {
      Log.d("LiveStreamActivity", "onConnectionEvent: some other error: " + event.message);
      errorPending = true;
      pendingError = event.message;
    }
  }

  private void onStreamClosed() {
    releaseStream();
    if (restartPending) {
      Log.w("LiveStreamActivity", "onConnectionEvent: restarting stream: restartCount: " + restartCount
          + ", restartDelay: " + restartDelay);
      // restartCount goes up only here and goes back to 0 on START_STREAMING, so only failures in
      // a row count toward the limit of 10.
      restartCount++;
      handler.postDelayed(this::restartStream, restartDelay);
      restartPending = false;
      restartDelay = 0;
    } else {
      restartCount = 0;
      // No dialog or finish while stopped or finishing. If the stream never started, the activity
      // finishes with RESULT_ERROR and pendingError, which may be null.
      if (!stopped && !isFinishing()) {
        if (streamStarted) {
          if (errorPending) {
            errorPending = false;
            showError(pendingError);
          } else {
            showStreamEndedMessage();
          }
        } else {
          finishWithResult(RESULT_ERROR, pendingError);
        }
      }
    }
    // The pending message is cleared on every close, so a later close cannot show an old error.
    pendingError = null;
  }

  private void restartStream() {
    connectStream();
  }

  private void onUnpublished() {
    stopStream();
  }

  private void onStreamDry() {
    // A dry stream detaches the video view and shows the no-connection text until a
    // sufficient-bandwidth event brings back a state.
    setStreamState(StreamState.NONE);
    updateViewState();
  }

  private void onInsufficientBandwidth(R5ConnectionEvent event) {
    // A ".Video" shortfall drops to audio only; any other shortfall drops to no media. In
    // onSufficientBandwidth, ".Video" restores audio and video and anything else restores audio
    // only.
    setStreamState(event.message.endsWith(".Video") ? StreamState.AUDIO_ONLY : StreamState.NONE);
    updateViewState();
  }

  private void onSufficientBandwidth(R5ConnectionEvent event) {
    setStreamState(event.message.endsWith(".Video") ? StreamState.AUDIO_VIDEO : StreamState.AUDIO_ONLY);
    updateViewState();
  }

  private void onVideoRenderStart() {
    updateViewState();
    // Repeated bandwidth tests run only if restartBandwidthTests is set.
    bandwidthTesting = restartBandwidthTests;
    if (bandwidthTesting) {
      startBandwidthTest();
    }
  }

  void sendStatsReport(long totalPackets, long droppedPackets, long uploadSpeed, long downloadSpeed, Date intervalStartTime, Date intervalEndTime) {
    LiveStreamTaskFragment taskFragment = LiveStreamTaskFragment.findOrCreate(getSupportFragmentManager());
    // The report is sent as a Subscriber for the current user and sphere. It needs liveStream to
    // be set, which holds once stats processing has started.
    taskFragment.postIntervals(
        DsApiCurrentUser.getInstance().getUserId(),
        DsApiSession.getInstance().getSphereId(),
        DsApiStats.UserRole.Subscriber.name(),
        liveStream.id,
        totalPackets,
        droppedPackets,
        uploadSpeed,
        downloadSpeed,
        intervalStartTime,
        intervalEndTime);
  }

  /**
   * The new level is stored only after updateConnectionStatus, which needs the previous level to
   * decide whether to show "Connection Available".
   */
  void onPacketStats(long intervalTotalPackets, long intervalDroppedPackets) {
    int dropLevel = computeDropLevel(intervalDroppedPackets, intervalTotalPackets);
    updateConnectionStatus(dropLevel);
    this.dropLevel = dropLevel;
  }

  private int computeDropLevel(long intervalDroppedPackets, long intervalTotalPackets) {
    int dropLevel = DROP_LEVEL_NONE;
    if (0 < intervalTotalPackets) {
      // The percent is cut down to an int. For 200 packets, 1 dropped gives 0.5% and level NONE, 3
      // dropped gives 1.5%, read as 1, and level MEDIUM, and 12 dropped gives 6% and level HIGH.
      // An interval with no packets is NONE and skips the division.
      int percent = (int) (Utilities.longRatio(intervalDroppedPackets, intervalTotalPackets) * 100F);
      if (0 < percent) {
        Log.i("LiveStreamActivity", "percent dropped packets: " + percent + "%");
      }
      if (PERCENT_DROP_LEVEL_HIGH <= percent) {
        dropLevel = DROP_LEVEL_HIGH;
      } else if (PERCENT_DROP_LEVEL_MEDIUM > percent) {
        dropLevel = DROP_LEVEL_NONE;
      } else {
        dropLevel = DROP_LEVEL_MEDIUM;
      }
    } else {
      dropLevel = DROP_LEVEL_NONE;
    }
    return dropLevel;
  }

  @SuppressLint("SetTextI18n")
  private void updateConnectionStatus(int dropLevel) {
    String message = null;
    int visibility = View.VISIBLE;
    int dismissVisibility = View.INVISIBLE;
    // Going from MEDIUM or HIGH back to NONE shows "Connection Available", and NONE after NONE
    // hides the banner. Only MEDIUM shows the dismiss button, and an unknown level hides the
    // banner.
    switch (dropLevel) {
      default: {
        visibility = View.INVISIBLE;
        break;
      }
      case DROP_LEVEL_NONE: {
        if (this.dropLevel == DROP_LEVEL_NONE) {
          visibility = View.INVISIBLE;
        } else {
          message = "Connection Available";
        }
        break;
      }
      case DROP_LEVEL_MEDIUM: {
        message = "Low Network Connection";
        dismissVisibility = View.VISIBLE;
        break;
      }
      case DROP_LEVEL_HIGH: {
        message = "Low Network Connection";
        break;
      }
    }
    // The slide transition runs only when the banner's visibility really changes, so a repeated
    // message does not animate again.
    if (liveStreamBinding.bannerLayout.getVisibility() != visibility) {
      Slide slideTransition = new Slide();
      slideTransition.setSlideEdge(Gravity.BOTTOM);
      slideTransition.setDuration(500);
      /** @noinspection ConstantConditions*/
      TransitionManager.beginDelayedTransition((ViewGroup) liveStreamBinding.getRoot(), slideTransition);
      liveStreamBinding.bannerLayout.setVisibility(visibility);
    }
    if (visibility == View.VISIBLE) {
      liveStreamBinding.bannerText.setText(message);
    }
    if (liveStreamBinding.bannerDismiss.getVisibility() != dismissVisibility) {
      /** @noinspection ConstantConditions*/
      TransitionManager.beginDelayedTransition((ViewGroup) liveStreamBinding.getRoot());
      liveStreamBinding.bannerDismiss.setVisibility(dismissVisibility);
    }
  }

  private void resetDropLevel() {
    // The level is cleared before updateConnectionStatus runs, so it sees NONE after NONE and
    // hides the banner instead of showing "Connection Available".
    dropLevel = DROP_LEVEL_NONE;
    updateConnectionStatus(DROP_LEVEL_NONE);
  }

  private void stopStatsProcessors() {
    internalStatsProcessor.stopProcessing();
    connectionStatsProcessor.stopProcessing();
  }

  private void startStatsProcessors() {
    // Internal tracking runs only when a statistics host was given. Connection-level sampling
    // always runs.
    if (!TextUtils.isEmpty(liveStream.statisticsHost)) {
      internalStatsProcessor.startProcessing();
    }
    connectionStatsProcessor.startProcessing();
  }

  private void showStreamEndedMessage() {
    new MessageDialogFragment.Builder()
        .setMessageRes(R.string.live_stream_message_ended)
        .setPositiveButtonRes(R.string.ok)
        .setCallback(newActivityCallback("onShowEndMessage"))
        .show(getSupportFragmentManager());
  }

  @SuppressWarnings("WeakerAccess")
  @CallbackKeep
  private void onShowEndMessage(int resultCode) {
    // Either the positive button or a code of 0 finishes with RESULT_OK. Any other code leaves the
    // activity open.
    switch (resultCode) {
      case DialogInterface.BUTTON_POSITIVE:
      case 0: {
        finishWithResult(RESULT_OK, null);
        break;
      }
    }
  }

  private void showError(String message) {
    Log.i("LiveStreamActivity", "showError: message: " + message);
    new MessageDialogFragment.Builder()
        .setMessage(message)
        .setPositiveButtonRes(R.string.live_stream_button_retry)
        .setNegativeButtonRes(R.string.live_stream_button_end)
        .setCallback(newActivityCallback("onShowError"))
        .show(getSupportFragmentManager());
  }

  /**
   * Retry starts over from connectStream and End finishes with RESULT_ERROR. Other codes leave the
   * activity open.
   */
  @SuppressWarnings("WeakerAccess")
  @CallbackKeep
  private void onShowError(int resultCode) {
    switch (resultCode) {
      case DialogInterface.BUTTON_POSITIVE: {
        connectStream();
        break;
      }
      case DialogInterface.BUTTON_NEGATIVE: {
        finishWithResult(RESULT_ERROR, null);
        break;
      }
    }
  }

  private void reportUserActivity(String id,
                                  DsApiEnums.MediaViewEventTypeEnum eventType,
                                  DsApiEnums.UserActivityReasonEnum reason,
                                  String extra) {
    JobManager jobManager = VoiceStormApp.fromContext(getActivityContext()).getJobManager();
    MediaViewEventJob job = new MediaViewEventJob(getActivityContext(), id, eventType,
        reason == null ? DsApiEnums.UserActivityReasonEnum.Organic : reason, extra);
    jobManager.addJobInBackground(job);
  }

  private void finishWithResult(int resultCode, String potentialError) {
    Log.d("LiveStreamActivity", "finish: resultCode: " + resultCodeToString(resultCode) + ", potentialError: " + "\""
        + potentialError + "\"");
    // The error message is attached as an extra only when it is non-empty; otherwise just the
    // result code is set.
    if (!TextUtils.isEmpty(potentialError)) {
      Intent intent = new Intent();
      intent.putExtra(BUNDLE_LIVE_STREAM_ERROR_MESSAGE, potentialError);
      setResult(resultCode, intent);
    } else {
      setResult(resultCode);
    }
    finish();
  }

  private static void onEmptyClick(View view) {
    // block clicks from propagating
  }

  /**
   * RESULT_DISMISS and RESULT_CANCELED both log as "RESULT_CANCELED", and unknown codes include
   * the number.
   */
  public static String resultCodeToString(int resultCode) {
    final String result;
    switch (resultCode) {
      case Activity.RESULT_OK: {
        result = "RESULT_OK";
        break;
      }
      case RESULT_DISMISS: {
        result = "RESULT_CANCELED";
        break;
      }
      case Activity.RESULT_CANCELED: {
        result = "RESULT_CANCELED";
        break;
      }
      case RESULT_ERROR: {
        result = "RESULT_ERROR";
        break;
      }
      default: {
        result = "unknown resultCode: " + resultCode;
      }
    }
    return result;
  }

  private void startBandwidthTest() {
    if (liveStream != null) {
      // Each test gets a new detection object, and bandwidthFailed is reset so that a failure in
      // this test is handled.
      bandwidthFailed = false;
      bandwidthDetection = new R5BandwidthDetection(bandwidthCallback);
      try {
        bandwidthDetection.checkSpeeds(liveStream.host, (float) BANDWIDTH_DETECTION_INTERVAL);
      } catch (Exception e) {
        Log.e("R5BandwidthDetection", "Exception", e);
      }
    }
  }

  /**
   * NONE means no media is playing. AUDIO_ONLY keeps the video view detached, and AUDIO_VIDEO
   * attaches it.
   */
  private enum StreamState {
    NONE, AUDIO_ONLY, AUDIO_VIDEO,
  }

  /**
   * Samples the stream's stats on the activity's handler and turns cumulative counters into
   * per-interval figures for subclasses. It is an inner class because it uses the activity's
   * handler and stream.
   */
  abstract class StatsProcessor implements Runnable {

    private long statsInterval;

    private int intervalIndex = 0;
    private long lastDroppedPackets = 0;
    private long lastTotalPackets = 0;
    private Date lastStatsTime = null;

    public StatsProcessor(long statsInterval) {
      this.statsInterval = statsInterval;
    }

    public void startProcessing() {
      // Removes any pending run and resets the counters, so starting twice does not run two
      // sampling loops or mix up old baselines.
      handler.removeCallbacks(this);
      intervalIndex = 0;
      lastDroppedPackets = 0;
      lastTotalPackets = 0;
      lastStatsTime = null;
      handler.post(this);
    }

    public void stopProcessing() {
      handler.removeCallbacks(this);
    }

    @Override
    public void run() {
      // The loop goes on only while a stream exists, is not idle and returns stats. Otherwise no
      // new run is scheduled, and only startProcessing restarts sampling.
      if (stream != null && stream.getStreamMode() != R5Stream.StreamMode.Idle) {
        R5Stream.R5Stats stats = stream.getStats();
        if (stats != null) {
          Date statsTime = new Date();
          processStats(stats, statsTime);
          intervalIndex++;
          lastStatsTime = statsTime;
          handler.postDelayed(this, statsInterval);
        }
      } else {
        Log.e("LiveStreamActivity.StatsProcessor" + getClass().getSimpleName(), "startStats: no stream");
      }
    }

    private void processStats(@NonNull R5Stream.R5Stats stats, Date statsTime) {
      Log.i("LiveStreamActivity.StatsProcessor", "onStats: cumulative: "
          + "\npkts_audio_dropped: " + stats.pkts_audio_dropped
          + "\npkts_video_dropped: " + stats.pkts_video_dropped
          + "\npkts_received: " + stats.pkts_received
          + "\npkts_sent: " + stats.pkts_sent
      );
      // Dropped packets are added to the received count to give the total. Each interval is this
      // sample minus the last one: cumulative drops going from 10 to 15 give 5 dropped for the
      // interval.
      long cumulativeDroppedPackets = stats.pkts_audio_dropped + stats.pkts_video_dropped;
      long cumulativeTotalPackets = stats.pkts_received + cumulativeDroppedPackets;
      long intervalDroppedPackets = cumulativeDroppedPackets - lastDroppedPackets;
      lastDroppedPackets = cumulativeDroppedPackets;
      long intervalTotalPackets = cumulativeTotalPackets - lastTotalPackets;
      lastTotalPackets = cumulativeTotalPackets;
      Log.i("LiveStreamActivity.StatsProcessor", "onStats: during interval:\n"
          + "packets dropped: " + intervalDroppedPackets + "\n"
          + "total packets: " + intervalTotalPackets);
      // Samples 0 and 1 only set the baselines and the start time. Reporting starts with sample 2,
      // covering the time from the previous sample to this one.
      if (1 < intervalIndex) {
        onIntervalStats(
            intervalIndex,
            intervalTotalPackets,
            intervalDroppedPackets,
            Math.round(stats.publish_bitrate),
            Math.round(stats.subscribe_bitrate),
            lastStatsTime,
            statsTime);
      }
    }

    abstract void onIntervalStats(int intervalIndex,
                                  long intervalTotalPackets,
                                  long intervalDroppedPackets,
                                  long uploadSpeed,
                                  long downloadSpeed,
                                  Date intervalStartTime,
                                  Date intervalEndTime);
  }

}
