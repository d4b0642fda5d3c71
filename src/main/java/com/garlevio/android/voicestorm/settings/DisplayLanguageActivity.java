package com.garlevio.android.voicestorm.settings;

import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.Fragment;

import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.BaseFragment;

/**
 * Picks one display language. The labels come in "BUNDLE_LANGUAGES" and the current index in
 * "BUNDLE_SELECTION"; LanguageSettingsFragment reads both from this activity's intent and sets the
 * result.
 */
public class DisplayLanguageActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLifecycleHelper().redirectIfLoggedOut()) {
			return;
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new LanguageSettingsFragment(), LanguageSettingsFragment.FRAGMENT_TAG).commit();
		}
		tintToolbar();
	}

	@Override
	public void onBackPressed() {
		// While the selection is unsaved the fragment asks first and takes the back press.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(LanguageSettingsFragment.FRAGMENT_TAG);
		if (fragment instanceof BaseFragment && ((BaseFragment) fragment).handleBackPressed()) {
			return;
		}
		super.onBackPressed();
	}
}
