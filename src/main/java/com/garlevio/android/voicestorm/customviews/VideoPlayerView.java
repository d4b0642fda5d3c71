package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstraction of video playback views with common workflow (for view-specific controls).
 */
public abstract class VideoPlayerView extends FrameLayout {

    protected List<VideoPlayerListener> listeners;

    // the state of if each event has been fired.
    // index of array corresponds to respective event
    private boolean[] firedEvents;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initState();
    }

    private void initState() {
        listeners = new ArrayList<>();
        // Indexed by the EVENT_ID constants, which go up to 8.
        firedEvents = new boolean[9];
        resetOnEnd = false;
    }

    private boolean resetOnEnd;
    public void setResetOnEnd(boolean reset) {
        resetOnEnd = reset;
    }

    public void addListener(VideoPlayerListener listener) {
        if(listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(VideoPlayerListener listener) {
        if(listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Lets every event fire once more.
     */
    protected void resetFiredEvents() {
        firedEvents = new boolean[9];
    }

    /*** event firing methods ***/
    private static final int EVENT_ID_PLAY_STARTED = 0;
    public void firePlaybackStarted() {
        Log.d(VideoPlayerView.class.getSimpleName(), "fireEventPlaybackStarted: " + firedEvents[EVENT_ID_PLAY_STARTED]);
        // Each event fires at most once until resetFiredEvents. With no listeners the event is not
        // marked, so a listener added later can still receive it.
        if(listeners.size() <= 0 || firedEvents[EVENT_ID_PLAY_STARTED]) {
            return;
        }
        for(VideoPlayerListener listener: listeners) {
            listener.onPlayStarted();
        }
        firedEvents[EVENT_ID_PLAY_STARTED] = true;
    }

    private static final int EVENT_ID_PLAY_PAUSED = 1;
    public void firePlaybackPaused() {
        Log.d(VideoPlayerView.class.getSimpleName(), "fireEventPlaybackPaused: " + firedEvents[EVENT_ID_PLAY_PAUSED]);
        if(listeners.size() <= 0 || firedEvents[EVENT_ID_PLAY_PAUSED]) {
            return;
        }
        for(VideoPlayerListener listener: listeners) {
            listener.onPlayPaused();
        }
        firedEvents[EVENT_ID_PLAY_PAUSED] = true;
    }

    private static final int EVENT_ID_PLAY_ENDED = 2;
    public void firePlaybackEnded() {
        Log.d(VideoPlayerView.class.getSimpleName(), "fireEventPlaybackEnded: " + firedEvents[EVENT_ID_PLAY_ENDED]);
        if(listeners.size() <= 0 || firedEvents[EVENT_ID_PLAY_ENDED]) {
            return;
        }
        for(VideoPlayerListener listener: listeners) {
            listener.onPlayEnded();
        }
        firedEvents[EVENT_ID_PLAY_ENDED] = true;
    }

    private static final int EVENT_ID_PLAY_TWENTY_FIVE_PERCENT = 4;
    public void firePlaybackTwentyFivePercent() {
        Log.d(VideoPlayerView.class.getSimpleName(), "fireEventPlaybackTwentyFivePercent: " + firedEvents[EVENT_ID_PLAY_TWENTY_FIVE_PERCENT]);
        if(listeners.size() <= 0 || firedEvents[EVENT_ID_PLAY_TWENTY_FIVE_PERCENT]) {
            return;
        }
        for(VideoPlayerListener listener: listeners) {
            listener.onTwentyFivePercent();
        }
        firedEvents[EVENT_ID_PLAY_TWENTY_FIVE_PERCENT] = true;
    }

    private static final int EVENT_ID_PLAY_FIFTY_PERCENT = 5;
    public void firePlaybackFiftyPercent() {
        Log.d(VideoPlayerView.class.getSimpleName(), "fireEventPlaybackFiftyPercent: " + firedEvents[EVENT_ID_PLAY_FIFTY_PERCENT]);
        if(listeners.size() <= 0 || firedEvents[EVENT_ID_PLAY_FIFTY_PERCENT]) {
            return;
        }
        for(VideoPlayerListener listener: listeners) {
            listener.onFiftyPercent();
            firedEvents[EVENT_ID_PLAY_FIFTY_PERCENT] = true;
        }
    }

    private static final int EVENT_ID_PLAY_SEVENTY_FIVE_PERCENT = 6;
    public void firePlaybackSeventyFivePercent() {
        Log.d(VideoPlayerView.class.getSimpleName(), "fireEventPlaybackSeventyFivePercent: " + firedEvents[EVENT_ID_PLAY_SEVENTY_FIVE_PERCENT]);
        if(listeners.size() <= 0 || firedEvents[EVENT_ID_PLAY_SEVENTY_FIVE_PERCENT]) {
            return;
        }
        for(VideoPlayerListener listener: listeners) {
            listener.onSeventyFivePercent();
        }
        firedEvents[EVENT_ID_PLAY_SEVENTY_FIVE_PERCENT] = true;
    }

    private static final int EVENT_ID_SEEKED_FORWARD = 7;
    public void firePlaybackSeekedForward() {
        Log.d(VideoPlayerView.class.getSimpleName(), "fireEventPlaybackSeekedForward: " + firedEvents[EVENT_ID_SEEKED_FORWARD]);
        if(listeners.size() <= 0 || firedEvents[EVENT_ID_SEEKED_FORWARD]) {
            return;
        }
        for(VideoPlayerListener listener: listeners) {
            listener.onSeekedForward();
        }
        firedEvents[EVENT_ID_SEEKED_FORWARD] = true;
    }

    private static final int EVENT_ID_SEEKED_BACKWARD = 8;
    public void firePlaybackSeekedBackward() {
        Log.d(VideoPlayerView.class.getSimpleName(), "fireEventPlaybackSeekedBackward: " + firedEvents[EVENT_ID_SEEKED_BACKWARD]);
        if(listeners.size() <= 0 || firedEvents[EVENT_ID_SEEKED_BACKWARD]) {
            return;
        }
        for(VideoPlayerListener listener: listeners) {
            listener.onSeekedBackward();
        }
        firedEvents[EVENT_ID_SEEKED_BACKWARD] = true;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so
     * quartile checks run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable progressChecker = new Runnable() {
        @Override
        public void run() {
            // After each check, the next quartile mark is scheduled.
            fireQuartileIfReached();
            scheduleQuartileCheck();
        }
    };

    protected void onSeekHook() {
        // default no-op; subclasses may override
    }

    protected void onPlayStarted() {
        firePlaybackStarted();
        scheduleQuartileCheck();
        // make sure the view is visible
        setVisibility(VISIBLE);
    }

    protected void onPlayPaused() {
        firePlaybackPaused();
        // remove the task scheduled for firing quartile tracker events
        cancelQuartileCheck();
    }

    protected void onPlayEnded() {
        firePlaybackEnded();
        // remove the task scheduled for firing quartile tracker events
        cancelQuartileCheck();

        // hide video view if the reset flag is NOT set
        if(resetOnEnd) {
            showControls();
            setVisibility(VISIBLE);
        } else {
            resetControls();
            setVisibility(GONE);
        }
    }

    // check to see the current position of the video media
    // fire quartile event if any occurred as soon as it hits
    // the corresponding quartile mark.
    private void fireQuartileIfReached() {
        if(listeners.size() <= 0 || !isPlaying()) {
            return;
        }
        long currentPosition = getPosition();
        long duration = getDuration();
        // checking if current position is in one of the quartiles
        for (int i = 1; i < 4; i++) {
            // Example with a duration of 60000: the marks are 15000, 30000 and 45000. A position
            // from just past 10 before a mark to just under 10 before the next quarter step fires
            // it, e.g. 29995 or 30050 fires fifty percent.
            long position = i * duration / 4;
            long minThreshold = position - 10, maxThreshold = position + duration / 4 - 10;
            // Only the first matching quartile fires per check.
            if (minThreshold < currentPosition && currentPosition < maxThreshold) {
                switch (i) {
                    case 1:
                        firePlaybackTwentyFivePercent();
                        return;
                    case 2:
                        firePlaybackFiftyPercent();
                        return;
                    case 3:
                        firePlaybackSeventyFivePercent();
                        return;
                }
            }
        }
    }

    protected void scheduleQuartileCheck() {
        // remove any existing callback from the handler
        handler.removeCallbacks(progressChecker);

        // un-necessary to schedule the callback if there's no listeners.
        if(listeners.size() <= 0 || !isPlaying()) {
            return;
        }
        // schedule a callback for next upcoming quartile mark
        // from current position of video
        long duration = getDuration();
        long position = getPosition();
        long delta = 0;

        // an unknown or very short duration has no quartile steps to wait for
        if (duration / 4 <= 0) {
            return;
        }

        // Finds the first quarter mark strictly after the position. Duration 60000 with position
        // 20000 gives delta 30000, so the check is posted 10000 later.
        do {
            delta += duration / 4;
        } while (delta <= position);

        // The mark equal to the duration is never scheduled; the end of playback arrives through
        // onPlayEnded. Position 50000 in 60000 schedules nothing.
        if (delta < duration) {
            // postDelayed treats the delay as milliseconds, so getPosition and getDuration are
            // expected in milliseconds.
            handler.postDelayed(progressChecker, delta - position);
        }
    }

    protected void cancelQuartileCheck() {
        // remove the task scheduled for firing quartile tracker events
        handler.removeCallbacks(progressChecker);
    }

    /*** listener interface ***/

    public interface VideoPlayerListener {
        void onPlayStarted();

        void onPlayPaused();

        void onPlayEnded();

        void onTwentyFivePercent();

        void onFiftyPercent();

        void onSeventyFivePercent();

        void onSeekedForward();

        void onSeekedBackward();
    }

    /**
     * Extend this to override only the callbacks that are needed; the rest do nothing.
     */
    public static class VideoPlayerListenerAdapter implements VideoPlayerListener{

        @Override
        public void onPlayStarted() {

        }

        @Override
        public void onPlayPaused() {

        }

        @Override
        public void onPlayEnded() {

        }

        @Override
        public void onTwentyFivePercent() {

        }

        @Override
        public void onFiftyPercent() {

        }

        @Override
        public void onSeventyFivePercent() {

        }

        @Override
        public void onSeekedForward() {

        }

        @Override
        public void onSeekedBackward() {

        }
    }

    /***
     * Abstract methods to be implemented by sub classes
     * 1. resetControls - to reset UI of all possible custom play controls to their default states
     * 2. showControls - to show any possible custom play controls
     * 3. isPlaying - to check whether the player is playing
     * 4. getDuration - to return the total time of the playable item
     * 5. getPosition - to return the current position of the playback item.
     */
    public abstract void resetControls();

    public abstract void showControls();

    public abstract boolean isPlaying();

    public abstract long getDuration();

    public abstract long getPosition();
}
