/*
 * Swaps in a dark theme with no title, hides the action bar shadow, always paints the toolbar
 * white, and on Lollipop and later turns the status bar black when no color is given or the given
 * color is light.
 */
package com.garlevio.android.voicestorm.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.view.View;

import com.garlevio.android.voicestorm.util.Utilities;
import com.voicestorm.fiestanews.R;

public class DarkThemeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getBinding().actionBarShadow.setVisibility(View.GONE);
	}

	@Override
	public void setToolbarColor(@ColorInt Integer toolbarColor) {
		// The argument is ignored; every caller gets a white toolbar.
		binding.setColor(Color.WHITE);
	}

	@Override
	public void setStatusBarColor(@ColorInt Integer statusBarColor) {
		// Below API 21 this does nothing, so the system status bar color stays.
		if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
			// Use black when no color is given or the color is light.
			if (statusBarColor == null || Utilities.isLightColor(statusBarColor)) {
				statusBarColor = Color.BLACK;
			}

			ScreenNavigator.setStatusBarColor(this, statusBarColor);
		}
	}

	@Override
	public int getThemeResId()
	{
		return R.style.AppTheme_Dark;
	}

	@Override
	protected int getTitleResId() {
		return 0;
	}
}
