/*
 * Turns each VideoPlayerView playback callback into one call on a MediaPlaybackCallback, passing
 * the tracker and the matching MediaViewEventTypeEnum. The tag lets one callback serve many
 * trackers and tell which media reported. The static sendMediaViewEvent then records an event: it
 * always queues a MediaViewEventJob in the background, and for PlaybackStarted it also records a
 * post view through PostActionFragment.
 */
package com.garlevio.android.voicestorm;

import android.support.v7.app.AppCompatActivity;

import com.garlevio.android.voicestorm.activity.PostActionFragment;
import com.garlevio.android.voicestorm.customviews.VideoPlayerView;
import com.garlevio.android.voicestorm.job.MediaViewEventJob;
import com.garlevio.dsapi.v1.type.DsApiEnums;

public class MediaPlaybackTracker implements VideoPlayerView.VideoPlayerListener {

    /**
     * Each player callback calls this directly, so the callback passed to the constructor must not
     * be null.
     */
    private MediaPlaybackCallback listener;
    private Object tag;

    public MediaPlaybackTracker(MediaPlaybackCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns this so it can be chained, as in new MediaPlaybackTracker(callback).setTag(post).
     */
    public MediaPlaybackTracker setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public void onPlayStarted() {
        listener.onMediaViewEvent(this, DsApiEnums.MediaViewEventTypeEnum.PlaybackStarted);
    }

    @Override
    public void onPlayPaused() {
        listener.onMediaViewEvent(this, DsApiEnums.MediaViewEventTypeEnum.PlaybackPaused);
    }

    @Override
    public void onPlayEnded() {
        listener.onMediaViewEvent(this, DsApiEnums.MediaViewEventTypeEnum.PlaybackEnded);
    }

    @Override
    public void onTwentyFivePercent() {
        listener.onMediaViewEvent(this, DsApiEnums.MediaViewEventTypeEnum.PlaybackTwentyFivePercent);
    }

    @Override
    public void onFiftyPercent() {
        listener.onMediaViewEvent(this, DsApiEnums.MediaViewEventTypeEnum.PlaybackFiftyPercent);
    }

    @Override
    public void onSeventyFivePercent() {
        listener.onMediaViewEvent(this, DsApiEnums.MediaViewEventTypeEnum.PlaybackSeventyFivePercent);
    }

    @Override
    public void onSeekedForward() {
        listener.onMediaViewEvent(this, DsApiEnums.MediaViewEventTypeEnum.PlaybackSeekedForward);
    }

    @Override
    public void onSeekedBackward() {
        listener.onMediaViewEvent(this, DsApiEnums.MediaViewEventTypeEnum.PlaybackSeekedBackward);
    }

    /**
     * Receives the media playback events reported by a tracker.
     */
    public interface MediaPlaybackCallback {
        void onMediaViewEvent(MediaPlaybackTracker tracker, DsApiEnums.MediaViewEventTypeEnum mediaViewEventType);
    }

    /**
     * A null reason becomes Organic for both the post-view event and the queued job.
     */
    public static void sendMediaViewEvent(AppCompatActivity activity, DsApiEnums.MediaViewEventTypeEnum mediaViewEventType, String postCommentId, DsApiEnums.UserActivityReasonEnum reason, String communitySignalId) {
        // record a post view when playback starts
        if (mediaViewEventType == DsApiEnums.MediaViewEventTypeEnum.PlaybackStarted) {
            PostActionFragment postActionFragment = PostActionFragment.obtain(activity.getSupportFragmentManager());
            postActionFragment.sendEventPostViewed(postCommentId, reason != null ? reason.toString() : DsApiEnums.UserActivityReasonEnum.Organic.toString(), communitySignalId);
        }

        VoiceStormApp.fromActivity(activity).getJobManager().addJobInBackground(
        new MediaViewEventJob(activity, postCommentId, mediaViewEventType, reason == null ? DsApiEnums.UserActivityReasonEnum.Organic : reason, communitySignalId));
    }
}
