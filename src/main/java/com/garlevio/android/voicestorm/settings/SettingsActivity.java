/*
 * Shows the settings fragment in the container under an up-enabled toolbar, stops early when the
 * logged-out check returns true, and supplies its own title resource.
 */
package com.garlevio.android.voicestorm.settings;

import android.os.Bundle;
import android.support.design.R;

import com.garlevio.android.voicestorm.activity.BaseActivity;

/**
 * Hosts the settings list.
 */
public class SettingsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning here skips the action bar, fragment and toolbar setup.
		if (getLifecycleHelper().redirectIfLoggedOut()) {
			return;
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// After recreation the fragment manager restores the fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new SettingsFragment(), SettingsFragment.FRAGMENT_TAG).commit();
		}
		tintToolbar();
	}

	@Override
	protected int getTitleResId() {
		// The title comes from the app's R class, not from the design library R imported above.
		return com.voicestorm.fiestanews.R.string.profile_community_drawer_item_settings;
	}
}
