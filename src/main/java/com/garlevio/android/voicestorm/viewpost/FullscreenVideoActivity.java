/*
 * Plays one video full screen with ExoPlayerView. onCreate resolves the video Uri, MIME type and
 * cookies from the intent extras, or finishes if there is no Uri. It then wires playback-end,
 * error and fullscreen-exit callbacks to finish(), ties the system UI to the visibility of the
 * playback controls, and starts playback. A window-insets listener moves the bottom system inset
 * onto the controls' padding and picks the navigation bar colour. onPause either pauses playback
 * and flags it for onResume, or, when finishing, broadcasts destroyAction and detaches the
 * listener.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.FullscreenChromeClient;
import com.garlevio.android.voicestorm.MessageDialogFragment;
import com.garlevio.android.voicestorm.MediaPlaybackTracker;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ImmersiveActivity;
import com.garlevio.android.voicestorm.customviews.ExoPlayerView;
import com.garlevio.android.voicestorm.customviews.VideoPlayerView;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.voicestorm.fiestanews.R;

import java.io.File;
import java.util.Map;

public class FullscreenVideoActivity extends ImmersiveActivity implements FullscreenChromeClient.FullscreenListener, ExoPlayerView.PlaybackErrorListener, MediaPlaybackTracker.MediaPlaybackCallback
{
	/**
	 * Local broadcast sent from onPause when the activity is finishing. Its
	 * BUNDLE_IS_VIDEO_PLAYING extra records whether the video was still playing.
	 */
	public static final String destroyAction = "INTENT.ACTION_DESTROY." + FullscreenVideoActivity.class.getName();

	/**
	 * Packs the extras under the same keys that onCreate reads back for URL, MIME type and
	 * cookies.
	 */
	public static Bundle buildArguments(DsApiPostMedia video)
	{
		return ResultBundle.of()
			.putString("com.garlevio.android.voicestorm.VideoUrl", video.url)
			.putString("com.garlevio.android.voicestorm.VideoMime", video.mimeType)
			.putSerializable("com.garlevio.android.voicestorm.VideoCookies", video.cookies)
			.getBundle();
	}

	/**
	 * Set by onPause when a non-finishing pause interrupts playback. onResume then calls play()
	 * and clears the flag.
	 */
	private boolean pendingResume;
	private ExoPlayerView exoPlayerView;
	private PlayerControlView playbackControlView;
	private VideoPlayerView.VideoPlayerListener playerCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getIntent().getExtras();
		Uri videoUri = getVideoUri(args);
		if (videoUri == null)
		{
			Log.d("FullscreenVideoActivity", "onCreate: no videoUri");
			finish();
			return;
		}
		// args is non-null here, because getVideoUri returns null for null extras and that path
		// has already returned.
		String videoMimeType = args.getString("com.garlevio.android.voicestorm.VideoMime");
		Map<String, String> videoCookies = (Map<String, String>)args.getSerializable("com.garlevio.android.voicestorm.VideoCookies");
		Log.d("FullscreenVideoActivity", "onCreate: mimeType: " + videoMimeType + ", cookies: " + videoCookies + ", videoUri: " + videoUri);

		// Exiting full screen stays enabled unless the caller passes false.
		boolean isExitFullScreenEnabled = args.getBoolean("BUNDLE_ENABLE_FULLSCREEN_EXIT", true);
		setHideDelay(0);
		setContentView(R.layout.activity_fullscreen_video);

		exoPlayerView = (ExoPlayerView)findViewById(R.id.fullscreen_video);
		exoPlayerView.setFullscreenListener(this);
		exoPlayerView.setOnPlaybackErrorListener(this);

		// Reports view events through onMediaViewEvent and also closes the activity when playback
		// ends.
		playerCallback = new MediaPlaybackTracker(this)
		{
			@Override
			public void onPlayEnded()
			{
				super.onPlayEnded();
				FullscreenVideoActivity.this.finish();
			}
		};
		exoPlayerView.addListener(playerCallback);

		playbackControlView = exoPlayerView.getPlaybackControlView();
		// Starts with no bottom padding. The insets listener sets the real value later.
		setControlsBottomPadding(0);
		playbackControlView.addVisibilityListener(new PlayerControlView.VisibilityListener(){
			@Override
			public void onVisibilityChange(int visibility)
			{
				if (visibility == View.VISIBLE)
				{
					showSystemUiWithDefaultDelay();
				}
				else
				{
					FullscreenVideoActivity.this.hideSystemUi();
				}
			}
		});
		ViewCompat.setOnApplyWindowInsetsListener(exoPlayerView.getExoPlayerView(), new OnApplyWindowInsetsListener(){
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets)
			{
				// The gap below the inner player view already clears part of the bottom inset, so
				// only the rest pads the controls. For example, an inset of 120 with a gap of 40
				// gives 80; a gap of 150 gives 0.
				int playerViewBottom = exoPlayerView.getBottom() - exoPlayerView.getExoPlayerView().getBottom();
				int bottomPadding = Math.max(0, insets.getSystemWindowInsetBottom() - playerViewBottom);
				WindowInsetsCompat playerInsets = applyBottomInset(insets, bottomPadding);

				// When padded controls overlap the navigation bar, the bar is made transparent.
				// Otherwise it is black with partial alpha (0xcc).
				if (bottomPadding > 0)
				{
					getWindow().setNavigationBarColor(Color.TRANSPARENT);
				}
				else
				{
					getWindow().setNavigationBarColor(0xcc000000);
				}

				setControlsBottomPadding(bottomPadding);
				// The returned insets have a zero bottom, so the inner view gets no bottom inset
				// of its own; that space is handled by the controls' padding.
				return applyBottomInset(playerInsets, 0);
			}
		});

		DsApiUser nativeUser = DsApiCurrentUser.getInstance().getUser();
		//force use of the DS user's preferred language
		if (nativeUser != null && !TextUtils.isEmpty(nativeUser.primaryLanguage))
		{
			// The player is given the current user's primary language only when a user exists and
			// the language is non-empty.
			exoPlayerView.setPreferredLanguage(nativeUser.primaryLanguage);
		}
		exoPlayerView.setFullscreenEnabled(isExitFullScreenEnabled);
		exoPlayerView.setVideoSource(videoUri, videoMimeType, videoCookies);
		exoPlayerView.play();
		exoPlayerView.setFullscreenController(true);
	}

	/**
	 * Uses the same precedence as the image activity: a String or Parcelable URL, overridden by a
	 * non-empty VideoPath file path.
	 */
	private static Uri getVideoUri(Bundle args)
	{
		Uri videoUri = null;
		if (args != null)
		{
			Object urlArg = args.get("com.garlevio.android.voicestorm.VideoUrl");

			if (urlArg instanceof String && !TextUtils.isEmpty((String) urlArg))
			{
				videoUri = Uri.parse((String) urlArg);
			}
			else if (urlArg instanceof Parcelable)
			{
				videoUri = (Uri)urlArg;
			}
			else if (urlArg != null)
			{
				Log.e("FullscreenVideoActivity", "getVideoUri: URL argument wrong type: " + urlArg);
			}

			String videoPathArg = args.getString("com.garlevio.android.voicestorm.VideoPath");
			if (!TextUtils.isEmpty(videoPathArg))
			{
				videoUri = Uri.fromFile(new File(videoPathArg));
			}
		}
		return videoUri;
	}

	private void setControlsBottomPadding(int bottomPadding)
	{
		if (playbackControlView != null)
		{
			// Pads the first child of the control view, cast to LinearLayout, and keeps its other
			// three paddings.
			LinearLayout linearLayout = (LinearLayout)playbackControlView.getChildAt(0);
			if (linearLayout != null)
			{
				linearLayout.setPadding(linearLayout.getPaddingLeft(), linearLayout.getPaddingTop(), linearLayout.getPaddingRight(), bottomPadding);
			}
		}
	}

	private WindowInsetsCompat applyBottomInset(WindowInsetsCompat insets, int bottom)
	{
		// Copies the left, top and right system insets and replaces only the bottom one.
		return insets.replaceSystemWindowInsets(new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), bottom));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Resets the padding and the bar colour to their defaults when the configuration changes.
		setControlsBottomPadding(0);
		getWindow().setNavigationBarColor(0xcc000000);
	}

	@Override
	public void onMediaViewEvent(MediaPlaybackTracker mediaPlaybackTracker, DsApiEnums.MediaViewEventTypeEnum eventType)
	{
		Bundle args = getIntent().getExtras();
		if (args != null)
		{
			// Events are sent only when the intent carries a non-empty PostId.
			String postId = args.getString("com.garlevio.android.voicestorm.PostId");
			if(!TextUtils.isEmpty(postId))
			{
				DsApiEnums.UserActivityReasonEnum reason = BaseFragment.getEnumArgument(DsApiEnums.UserActivityReasonEnum.class, args, "com.garlevio.android.voicestorm.Reason");
				long publishActivityId = args.getLong("com.garlevio.android.voicestorm.ActivityId", 0L);
				// An activity id of 0 or less is sent as null. For example, 0 gives null and 42
				// gives "42".
				String publishActivityIdStr = 0L < publishActivityId ? String.valueOf(publishActivityId) : null;
				MediaPlaybackTracker.sendMediaViewEvent(FullscreenVideoActivity.this, eventType, postId, reason, publishActivityIdStr);
			}
		}
	}

	@Override
	public void onPlaybackError(ExoPlaybackException error)
	{
		new MessageDialogFragment.Builder()
			.setMessageRes(R.string.submit_video_error_playback)
			.setPositiveButtonRes(R.string.ok)
			.setCallback(newActivityCallback("onPlaybackErrorAlert"))
			.show(getSupportFragmentManager());
	}

	@CallbackKeep
	private void onPlaybackErrorAlert(int which)
	{
		finish();
	}



	@Override
	public void onExitFullScreen(View caller)
	{
		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (pendingResume)
		{
			exoPlayerView.play();
			pendingResume = false;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean acceptCustomView(View view)
	{
		// Always declines custom views from the chrome client.
		return false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// When finishing, the playing state is broadcast before the controls are reset and the
		// tracker is removed. A plain pause of a playing video instead marks it for resumption.
		if (isFinishing())
		{
			LocalBroadcastManager.getInstance(getActivityContext()).sendBroadcast(new Intent(destroyAction)
				.putExtra("BUNDLE_IS_VIDEO_PLAYING", exoPlayerView.isPlaying()));

			if (exoPlayerView != null)
			{
				exoPlayerView.resetControls();
				if (playerCallback != null)
				{
					exoPlayerView.removeListener(playerCallback);
				}
			}
		}
		else if (exoPlayerView.isPlaying())
		{
			pendingResume = true;
			exoPlayerView.pause();
		}
	}
}
