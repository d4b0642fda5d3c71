/*
 * Hosts the notification settings fragment under an up-enabled, tinted toolbar, after sending
 * logged-out users away.
 */
package com.garlevio.android.voicestorm.notification;

import android.os.Bundle;
import android.support.design.R;

import com.garlevio.android.voicestorm.activity.BaseActivity;

public class NotificationSettingsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns early when a redirect happened, skipping the rest of the setup.
		if (getLifecycleHelper().redirectIfLoggedOut()) {
			return;
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Adds the fragment only on first creation, because after recreation the fragment manager
		// restores it and adding it again would duplicate it.
		if (savedInstanceState == null) {
			NotificationSettingsFragment fragment = new NotificationSettingsFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment, NotificationSettingsFragment.fragmentTag).commit();
		}
		tintToolbar();
	}

	@Override
	protected int getTitleResId() {
		return com.voicestorm.fiestanews.R.string.fragment_title_notification_settings;
	}
}
