/*
 * A video view that wraps an ExoPlayer PlayerView, adds fullscreen and closed-caption toggle
 * buttons to its controller, and reports playback milestones to the VideoPlayerView base class.
 * setVideoSource must run before the methods that use mediaPlayer without a null check: caption
 * clicks, getPosition, getDuration, showControls and onSeekHook. It creates a CachedMediaSource,
 * attaches one PlayerEventListener and binds the source to the PlayerView. The listener uses
 * isPlaybackStarted to turn state changes into start, pause, end and seek callbacks, refreshes the
 * caption buttons when tracks change, and on errors notifies errorListener and detaches through
 * resetControls. SeekTrackingDispatcher sorts seeks made through the controller into forward and
 * backward.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import com.garlevio.android.voicestorm.FullscreenChromeClient;
import com.garlevio.android.voicestorm.media.CachedMediaSource;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.Timeline;
import com.voicestorm.fiestanews.R;

import java.util.Map;

public class ExoPlayerView extends VideoPlayerView implements View.OnClickListener {
	private static final String TAG = "ExoPlayerView";
	private PlayerView playerView;

	private CachedMediaSource mediaPlayer;
	private PlaybackErrorListener errorListener;
	private FullscreenChromeClient.FullscreenListener fullscreenListener;
	private ImageButton playButton;
	private ImageButton pauseButton;

	private ImageButton fullscreenEnterButton;
	private ImageButton fullscreenExitButton;

	private ImageButton captionsOnButton;
	private ImageButton captionsOffButton;
	private PlayerEventListener playerEventListener;

	/**
	 * When false, the fullscreen buttons are hidden and setFullscreenController no longer changes
	 * them.
	 */
	private boolean fullscreenEnabled = true;
	/**
	 * When false, the caption buttons are hidden and updateCaptionsState keeps them hidden.
	 */
	private boolean captionsEnabled = true;

	/**
	 * True from the first ready-and-playing state until playback ends; it tells a first start
	 * apart from later ready-and-playing states.
	 */
	private boolean isPlaybackStarted;
	/**
	 * Kept so that sources created later by setVideoSource receive it; it is also pushed to the
	 * current source when changed.
	 */
	private String preferredLanguage;

	public ExoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.exo_player_view, this);
		playerView = (PlayerView) findViewById(R.id.exo_player_view);

		if (!isInEditMode()) {
			// The layout editor gets the default dispatcher, so no seek tracking runs in previews.
			playerView.setControlDispatcher(new SeekTrackingDispatcher());
		}
		initControls();
	}

	private void initControls() {
		// Buttons are only looked up when the controller is a direct child of the PlayerView;
		// otherwise every button field stays null.
		com.google.android.exoplayer2.ui.PlayerControlView playbackController = findPlaybackControlView(playerView);
		if (playbackController != null) {
			playButton = (ImageButton) playbackController.findViewById(R.id.exo_play);
			pauseButton = (ImageButton) playbackController.findViewById(R.id.exo_pause);
			fullscreenEnterButton = (ImageButton) playbackController.findViewById(R.id.fullscreen_enter);
			fullscreenExitButton = (ImageButton) playbackController.findViewById(R.id.fullscreen_exit);
			captionsOnButton = (ImageButton) playbackController.findViewById(R.id.closed_caption_on);
			captionsOffButton = (ImageButton) playbackController.findViewById(R.id.closed_caption_off);

			// The view starts with the enter-fullscreen and captions-off buttons showing;
			// updateCaptionsState corrects the caption pair once a source is set.
			fullscreenExitButton.setVisibility(GONE);
			captionsOnButton.setVisibility(GONE);

			fullscreenEnterButton.setOnClickListener(this);
			fullscreenExitButton.setOnClickListener(this);
			captionsOnButton.setOnClickListener(this);
			captionsOffButton.setOnClickListener(this);
		}
	}

	private static com.google.android.exoplayer2.ui.PlayerControlView findPlaybackControlView(PlayerView view) {
		// Searches direct children only and returns null when none is a PlayerControlView.
		int childCount = view.getChildCount();
		for (int i=0; i < childCount; i++) {
			View child = view.getChildAt(i);
			if (child instanceof com.google.android.exoplayer2.ui.PlayerControlView) {
				return (com.google.android.exoplayer2.ui.PlayerControlView) child;
			}
		}
		return null;
	}

	@Override
	public void onClick(View view) {
		// Each id either changes fullscreen mode through the listener or toggles text tracks and
		// flips which caption button of the pair is visible.
		if (view instanceof ImageButton) {
			switch(view.getId()) {
				case R.id.fullscreen_enter:
					changeFullscreenMode(true);
					break;

				case R.id.fullscreen_exit:
					changeFullscreenMode(false);
					break;

				case  R.id.closed_caption_on:
					mediaPlayer.setTextEnabled(true);
					setCaptionsController(true);
					break;

				case R.id.closed_caption_off:
					mediaPlayer.setTextEnabled(false);
					setCaptionsController(false);
					break;

				default:
					Log.e(TAG, "onClick: unknown ID: " + view);
					return;
			}
		}
	}

	public void setFullscreenEnabled(boolean on) {
		this.fullscreenEnabled = on;
		// Turning it back on does not re-show the buttons; they only reappear on the next
		// setFullscreenController call.
		if (!this.fullscreenEnabled) {
			hideFullscreenButtons();
		}
	}

	@SuppressWarnings("WeakerAccess")
	public void hideFullscreenButtons() {
		fullscreenEnterButton.setVisibility(GONE);
		fullscreenExitButton.setVisibility(GONE);
	}

	@SuppressWarnings("WeakerAccess")
	public void setFullscreenController(boolean shownFullScreen) {
		if (fullscreenEnabled) {
			fullscreenEnterButton.setVisibility(shownFullScreen ? GONE : VISIBLE);
			fullscreenExitButton.setVisibility(shownFullScreen ? VISIBLE : GONE);
		}
	}

	public void setFullscreenListener(FullscreenChromeClient.FullscreenListener listener) {
		this.fullscreenListener = listener;
	}

	/**
	 * Entering hands this view to the fullscreen listener; exiting first hides the playback
	 * controller and then notifies the listener. With no listener set, only an error is logged.
	 */
	private void changeFullscreenMode(boolean enter) {
		if (fullscreenListener != null) {
			if (enter) {
				fullscreenListener.acceptCustomView(this);
			} else {
				playerView.hideController();
				fullscreenListener.onExitFullScreen(this);
			}
		} else {
			Log.e(TAG, "changeFullscreenMode: " + (enter ? "enter" : "exit") + ", no fullscreen listener");
		}
	}

	public void setCaptionsEnabled(boolean on) {
		this.captionsEnabled = on;
		if (!captionsEnabled)
			hideCaptionButtons();
	}

	@SuppressWarnings("WeakerAccess")
	public void hideCaptionButtons() {
		captionsOnButton.setVisibility(GONE);
		captionsOffButton.setVisibility(GONE);
	}

	private void setCaptionsController(boolean shownCaptions) {
		captionsOnButton.setVisibility(shownCaptions ? GONE : VISIBLE);
		captionsOffButton.setVisibility(shownCaptions ? VISIBLE : GONE);
	}

	private void updateCaptionsState() {
		// Show closed-captions controls only if the captions are enabled in the UI, and if this particular
		// video has caption tracks.
		if (captionsEnabled && mediaPlayer.hasTextTracks()) {
			// The pair shows captions-off while text is enabled and captions-on while it is
			// disabled.
			boolean enabled = mediaPlayer.isTextEnabled();
			setCaptionsController(enabled);
		} else {
			hideCaptionButtons();
		}
	}

	private static final String[] stateNames = {
		"", "STATE_IDLE", "STATE_BUFFERING", "STATE_READY", "STATE_ENDED"
	};

	@SuppressWarnings("WeakerAccess")
	public PlayerView getExoPlayerView() {
		return playerView;
	}

	@SuppressWarnings({"unused"})
	public com.google.android.exoplayer2.ui.PlayerControlView getPlaybackControlView() {
		return findPlaybackControlView(playerView);
	}

	public void setPreferredLanguage(String language) {
		this.preferredLanguage = language;
		if (mediaPlayer != null)
			mediaPlayer.setLanguage(preferredLanguage);
	}

	public void setOnPlaybackErrorListener(PlaybackErrorListener listener) {
		this.errorListener = listener;
	}

	@SuppressWarnings("unused")
	public PlaybackErrorListener getOnPlaybackErrorListener() {
		return errorListener;
	}

	/**
	 * Replaces the current source. The old listener is detached from the old source, the new
	 * source is created with preferredLanguage, and the caption buttons are refreshed from its
	 * text tracks.
	 */
	public void setVideoSource(@NonNull Uri uri, @Nullable String extension, @Nullable Map<String, String> headers) {
		if (mediaPlayer != null)
			mediaPlayer.removeListener(playerEventListener);
		mediaPlayer = CachedMediaSource.create(getContext(), uri, extension, headers, preferredLanguage);
		// The listener from any previous source is removed from that source and from the returned
		// source before a fresh one is added. This view therefore keeps a single listener on it.
		mediaPlayer.removeListener(playerEventListener);
		playerEventListener = new PlayerEventListener();
		mediaPlayer.addListener(playerEventListener);
		playerView.setPlayer(mediaPlayer);

		updateCaptionsState();
	}

	private class PlayerEventListener implements Player.EventListener {
		@SuppressWarnings("ConstantConditions")
		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			// 4: playback ended, 3: ready
			if (playbackState == Player.STATE_ENDED) {
				onPlayEnded();
				// Clearing the flag lets the next ready-and-playing state count as a new start.
				isPlaybackStarted = false;
				CachedMediaSource.removeFromCache(mediaPlayer);
			} else if (playbackState == Player.STATE_READY) {
				// Ready with playWhenReady true: the first time is a start and also shows the
				// controller; later ones, while still started, go to onSeekHook.
				if (playWhenReady) {
					if(!isPlaybackStarted) {
						isPlaybackStarted = true;
						onPlayStarted();
						playerView.showController();
					} else {
						onSeekHook();
					}

				} else {
					// Ready but not playing is reported as a pause only after playback has
					// started, so an initial load without autoplay reports nothing.
					if(isPlaybackStarted) {
						onPlayPaused();
					}
				}
			}
			Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
		}

		@Override public void onSeekProcessed() { Player.EventListener.super.onSeekProcessed(); }
		@Override public void onPositionDiscontinuity(int repeatMode) { Player.EventListener.super.onPositionDiscontinuity(repeatMode); }
		@Override public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) { Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled); }
		@Override public void onPlaybackParametersChanged(PlaybackParameters playbackParams) { Player.EventListener.super.onPlaybackParametersChanged(playbackParams); }
		@Override public void onTimelineChanged(Timeline timeline, Object manifest, int reason) { Player.EventListener.super.onTimelineChanged(timeline, manifest, reason); }
		@Override public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
			Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
			// Caption buttons are refreshed because a track change can add or remove text tracks.
			updateCaptionsState();
		}
		@Override public void onRepeatModeChanged(int repeatMode) { Player.EventListener.super.onRepeatModeChanged(repeatMode); }
		@Override public void onLoadingChanged(boolean isLoading) { Player.EventListener.super.onLoadingChanged(isLoading); }

		@Override
		public void onPlayerError(ExoPlaybackException error) {
			Log.e(TAG, "EventListener.onPlayerError: exception: " + error, error);
			Player.EventListener.super.onPlayerError(error);
			if (errorListener != null) {
				errorListener.onPlaybackError(error);
			}
			// Detaches the listener and the player from the view, so no further events arrive from
			// this source until setVideoSource is called again.
			resetControls();
		}
	}

	// Reports seeks forward or backward, to another window or within the same window.
	private class SeekTrackingDispatcher extends DefaultControlDispatcher {

		@Override
		public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
			return super.dispatchSetPlayWhenReady(player, playWhenReady);
		}

		@Override
		public boolean dispatchSeekTo(Player player, int windowIndex,
		                 long positionMs) {
			if (player == null)
				return false;

			// Window index and position are captured before the seek so that the direction can be
			// compared afterwards.
			long prevWindowIndex = player.getCurrentWindowIndex();
			long prevPositionMs = player.getCurrentPosition();

			boolean seekTo = super.dispatchSeekTo(player, windowIndex, positionMs);
			if (seekTo) {
				// The window comparison takes precedence over position. Example: staying in window
				// 0 and moving from 30000 ms to 10000 ms reports backward, and a seek to the same
				// position reports nothing.
				if (prevWindowIndex < windowIndex) {
					// moved ahead to a later window
					firePlaybackSeekedForward();
				} else if (windowIndex < prevWindowIndex) {
					// moved back to an earlier window
					firePlaybackSeekedBackward();
				} else if (prevPositionMs > positionMs) {
					// moved backwards within the same window
					firePlaybackSeekedBackward();
				} else if (positionMs > prevPositionMs) {
					// moved forward within the same window
					firePlaybackSeekedForward();
				}
			}
			return seekTo;
		}

		@Override
		public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
			return super.dispatchSetRepeatMode(player, repeatMode);
		}

		@Override
		public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
			return super.dispatchSetShuffleModeEnabled(player, shuffleModeEnabled);
		}
	}

	@SuppressWarnings("WeakerAccess")
	public interface PlaybackErrorListener {
		void onPlaybackError(ExoPlaybackException error);
	}


	@Override
	public void resetControls() {
		if (mediaPlayer != null) {
			resetFiredEvents();
			mediaPlayer.removeListener(playerEventListener);
			playerView.setPlayer(null);
			if (mediaPlayer.getPlaybackState() == Player.STATE_READY && mediaPlayer.getPlayWhenReady()) {
				mediaPlayer.setPlayWhenReady(false);
			}
		}
	}

	@Override
	public long getPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		return mediaPlayer.getDuration();
	}

	public void play() {
		if (mediaPlayer != null) {
			mediaPlayer.setPlayWhenReady(true);
		}
	}

	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.setPlayWhenReady(false);
		}
	}

	@Override
	public void showControls() {
		// Stops the source and clears playWhenReady.
		mediaPlayer.stop();
		mediaPlayer.setPlayWhenReady(false);
	}

	@Override
	public boolean isPlaying() {
		// Playing means ready with playWhenReady set, so buffering while playWhenReady is set
		// counts as not playing.
		return mediaPlayer != null && mediaPlayer.getPlaybackState() == Player.STATE_READY
				&& mediaPlayer.getPlayWhenReady();
	}

	@Override
	protected void onSeekHook() {
		super.onSeekHook();
		// The video surface is reattached only when isMostRecentOfType returns true for this
		// view's listener.
		if (mediaPlayer.isMostRecentOfType(playerEventListener)) {
			attachVideoSurface();
		}
	}

	@SuppressWarnings("WeakerAccess")
	public void attachVideoSurface() {
		mediaPlayer.setVideoSurfaceView((SurfaceView) playerView.getVideoSurfaceView());
	}

	public void clickPlayAndPause(){
		// Performs a pause click followed by a play click; both buttons must have been found by
		// initControls.
		pauseButton.performClick();
		playButton.performClick();
	}
}
