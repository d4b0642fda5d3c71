package com.garlevio.android.voicestorm.analytics;

import android.content.Intent;
import android.os.SystemClock;

import com.garlevio.android.voicestorm.applink.AppLinkHandlerActivity;
import com.garlevio.android.voicestorm.fcm.DsApiFcmListenerService;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;

/**
 * Tracks app sessions and post views. A session runs from an app start to the next stop; a post
 * view from recordPostViewStart to recordPostViewStop for the same post. Events go out through
 * Analytics.
 */
public class AppEventTracker {
    private static AppEventTracker instance;

    /** 0 while no session is running. */
    private long sessionStart;
    /** Set at each session start and cleared once the first feed load of that session is logged. */
    private boolean feedLoadPending;

    private String viewedPostId;
    private DsApiEnums.UserActivityReasonEnum viewReason;
    private String viewActivityId;
    private long viewStart;

    public static AppEventTracker getInstance() {
        if (instance == null) {
            instance = new AppEventTracker();
        }
        return instance;
    }

    private AppEventTracker() {
    }

    /**
     * The app was launched through the splash screen.
     */
    public void trackAppStarted(Intent intent) {
        startSession();
        Analytics.track("App Started", "Source", getSource(intent));
    }

    /**
     * The app came to the foreground; the intent is the one of the first started screen.
     */
    public void trackAppStartedFromIntent(Intent intent) {
        startSession();
        Analytics.track("App Foreground", "Source", getSource(intent));
    }

    public void trackAppStopped() {
        if (sessionStart == 0) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - sessionStart;
        sessionStart = 0;
        feedLoadPending = false;
        Analytics.track("App Stopped", "Duration", String.valueOf(duration / 1000));
    }

    /**
     * Logs the time from the session start to the first loaded feed, once per session.
     */
    public void logFeedLoaded() {
        if (!feedLoadPending || sessionStart == 0) {
            return;
        }
        feedLoadPending = false;
        Analytics.track("Feed Loaded", "Load Time", String.valueOf(SystemClock.elapsedRealtime() - sessionStart));
    }

    public void recordPostViewStart(DsApiPost post, DsApiEnums.UserActivityReasonEnum reason, String activityId) {
        if (post == null) {
            return;
        }
        viewedPostId = post.postId;
        viewReason = reason;
        viewActivityId = activityId;
        viewStart = SystemClock.elapsedRealtime();
    }

    /**
     * Only a stop for the post whose view was started is logged.
     */
    public void recordPostViewStop(DsApiPost post) {
        if (post == null || viewedPostId == null || !viewedPostId.equals(post.postId)) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - viewStart;
        Analytics.track("Post Viewed",
                "Post Id", viewedPostId,
                "Reason", viewReason != null ? viewReason.name() : null,
                "Activity Id", viewActivityId,
                "Duration", String.valueOf(duration / 1000));
        viewedPostId = null;
        viewReason = null;
        viewActivityId = null;
    }

    private void startSession() {
        sessionStart = SystemClock.elapsedRealtime();
        feedLoadPending = true;
    }

    private static String getSource(Intent intent) {
        if (intent == null) {
            return "Launcher";
        } else if (DsApiFcmListenerService.hasNotificationId(intent)) {
            return "Notification";
        } else if (AppLinkHandlerActivity.hasAppLinkArgs(intent)) {
            return "App Link";
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            return "Share";
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            return "Deep Link";
        }
        return "Launcher";
    }
}
