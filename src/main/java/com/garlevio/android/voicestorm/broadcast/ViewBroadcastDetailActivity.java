/*
 * Hosts ArticleBroadcastFragment with the launching intent's extras. Through setHomeUpEnabled,
 * other code can hide the up arrow and make back presses do nothing.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.BaseActivity;

public class ViewBroadcastDetailActivity extends BaseActivity {
	boolean homeUpEnabled = true;

	@Override
	protected int getTitleResId() {
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLifecycleHelper().redirectIfLoggedOut()) {
			return;
		}

		// Looked up by tag first, so a recreated activity reuses the restored fragment instead of
		// adding a second one.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(ArticleBroadcastFragment.CLASS_NAME);
		if (fragment == null) {
			fragment = ArticleBroadcastFragment.newInstance(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, ArticleBroadcastFragment.CLASS_NAME).commit();
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(homeUpEnabled);
		tintToolbar();
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Passing false hides the up arrow and makes onBackPressed ignore the key; each new instance
	 * starts with the flag true.
	 */
	public void setHomeUpEnabled(boolean enabled) {
		homeUpEnabled = enabled;
		getSupportActionBar().setDisplayHomeAsUpEnabled(homeUpEnabled);
	}

	@Override
	public void onBackPressed() {
		// While disabled, back presses are swallowed and the activity stays open.
		if (homeUpEnabled)
			super.onBackPressed();
	}

}
