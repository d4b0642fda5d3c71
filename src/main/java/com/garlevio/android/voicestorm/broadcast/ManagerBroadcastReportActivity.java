/*
 * Hosts BroadcastDetailFragment with the launching intent's extras after the login check, and
 * shows an up arrow that simply closes this screen.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.support.design.R;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.BaseActivity;

public class ManagerBroadcastReportActivity extends BaseActivity {
	@Override protected int getTitleResId() {
		return 0;
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLifecycleHelper().redirectIfLoggedOut()) {
			return;
		}
		// Adds the fragment only on a fresh start, because the fragment manager restores it after
		// recreation.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			BroadcastDetailFragment fragment = new BroadcastDetailFragment();
			fragment.setArguments(extras);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment, BroadcastDetailFragment.FRAGMENT_TAG).commit();
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		tintToolbar();
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Up finishes this activity and returns to whatever lies beneath it in the back stack,
			// rather than opening a parent screen.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
