/*
 * Hosts the language settings fragment in the container with an up button, once the lifecycle
 * helper lets a signed-in user through.
 */
package com.garlevio.android.voicestorm.settings;

import android.os.Bundle;
import android.support.design.R;

import com.garlevio.android.voicestorm.activity.BaseActivity;

/**
 * Hosts the display and content language settings.
 */
public class LanguageSettingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup stops here when the helper has already sent the user away.
		if (getLifecycleHelper().redirectIfLoggedOut()) {
			return;
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// With a saved state the fragment manager brings the fragment back, so only a fresh start
		// adds one under its tag.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new LanguageSettingFragment(), LanguageSettingFragment.FRAGMENT_TAG).commit();
		}
		tintToolbar();
	}
}
