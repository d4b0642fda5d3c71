/*
 * Shows in a full-screen, keep-screen-on window a content view that start() hands over through
 * static weak references, together with the WebView that owns it. The WebView is paused and
 * resumed with the activity unless the activity is finishing. The requested screen orientation is
 * locked, and once the device has reached that orientation, turning away from it sends a synthetic
 * back press. onDestroy clears the static references.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.garlevio.android.voicestorm.OrientationHelper;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.voicestorm.fiestanews.R;

import java.lang.ref.WeakReference;

public class FullscreenWebViewActivity extends BaseActivity
		implements OrientationHelper.OrientationListener
{
	boolean pausedWebView;
	OrientationHelper orientationListener;
	int orientation;
	boolean orientationMatched;
	public static WeakReference<WebView> webViewRef;
	public static String screenOrientationExtra = "BUNDLE_SCREEN_ORIENTATION";
	public static WeakReference<View> contentViewRef;

	public static void start(Context context, WebView webView, View contentView, int screenOrientation)
	{
		// The references are assigned right after the launch request, and onCreate reads them when
		// the activity is created.
		context.startActivity(new Intent(context, FullscreenWebViewActivity.class).
				putExtra(screenOrientationExtra, screenOrientation));
		contentViewRef = new WeakReference<>(contentView);
		webViewRef = new WeakReference<>(webView);
	}

	public static void finishOpenInstance()
	{
		FullscreenWebViewActivity currentActivity =
				(FullscreenWebViewActivity) BaseActivity.findActivity(FullscreenWebViewActivity.class);
		if (currentActivity != null)
		{
			currentActivity.finish();
		}
	}

	@Override
	protected int getTitleResId()
	{
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window flags are set before super.onCreate and setContentView.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_web_view);
		ViewGroup rootContainer = (ViewGroup) findViewById(R.id.full_screen_web_view_root);
		View contentView = contentViewRef == null ? null : contentViewRef.get();
		// Finishes if start() never supplied a view or the view is no longer held.
		if (contentView == null)
		{
			finish();
			return;
		}
		rootContainer.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// -1 is SCREEN_ORIENTATION_UNSPECIFIED, and that value also turns off the rotate-away
		// check below.
		orientation = getIntent().getIntExtra(screenOrientationExtra, -1);
		setRequestedOrientation(orientation);

		orientationListener = new OrientationHelper(getActivityContext(), this);
		orientationListener.enable();
	}

	@Override
	public void onOrientationChanged(int orientation)
	{
		// The check arms only after the device first reports the requested orientation. After
		// that, any other reading sends back down and up once and stops the listener.
		if (this.orientation != -1)
		{
			// If we match
			if (orientation == OrientationHelper.toScreenOrientation(this.orientation))
			{
				orientationMatched = true;
			}
			// If we are moving away
			else if (orientationMatched)
			{
				// mimic back key press
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				orientationListener.disable();
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// The WebView is paused only for a pause that does not end the activity, and onResume
		// resumes it only if it was paused here.
		if(!isFinishing())
		{
			webViewRef.get().onPause();
			pausedWebView = true;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(pausedWebView)
		{
			webViewRef.get().onResume();
			pausedWebView = false;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (orientationListener != null)
		{
			orientationListener.disable();
		}
		// Drops the static references so that later launches do not reuse these views.
		contentViewRef = null;
		webViewRef = null;
	}
}
