/*
 * Hosts ManagerBroadcastListFragment in the container, passing the launching intent's extras as
 * its arguments, unless the login check redirects away.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.support.design.R;

import com.garlevio.android.voicestorm.activity.BaseActivity;

public class ManagerBroadcastActivity extends BaseActivity {
	@Override protected int getTitleResId() {
		return com.voicestorm.fiestanews.R.string.title_activity_manager_broadcast;
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLifecycleHelper().redirectIfLoggedOut()) {
			return;
		}
		// Adds the fragment only on a fresh start; after recreation the fragment manager restores
		// it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			ManagerBroadcastListFragment fragment = new ManagerBroadcastListFragment();
			fragment.setArguments(extras);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment, ManagerBroadcastListFragment.FRAGMENT_TAG).commit();
		}
	}
}
