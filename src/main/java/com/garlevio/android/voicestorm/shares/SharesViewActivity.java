/*
 * Hosts either the shared-posts fragment or the scheduled-posts fragment. The choice comes from a
 * ShareMode name in the launching intent's extras, and the toolbar title is set to match.
 */
package com.garlevio.android.voicestorm.shares;

import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.activity.BaseActivity;

public class SharesViewActivity extends BaseActivity {
	private ShareMode shareType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Fragments are added only on first creation. After a restore, the fragment manager
		// already holds the earlier fragment.
		if (savedInstanceState == null) {
			if (getIntent().getExtras() != null) {
				// valueOf throws if the extra is missing or does not match a ShareMode name. With
				// no extras at all, shareType stays null and no fragment is added.
				this.shareType = ShareMode.valueOf(getIntent().getExtras()
						.getString("com.garlevio.android.voicestorm.ShareScheduleType"));
				setTitle(getTitleResId());
			}

			FragmentManager fm = getSupportFragmentManager();

			if (this.shareType == ShareMode.SHARED) {
				fm.beginTransaction().add(R.id.container, SharedPostFragment.newInstance(), SharedPostFragment.TAG)
						.commit();
			}
			if (this.shareType == ShareMode.SCHEDULED) {
				fm.beginTransaction()
						.add(R.id.container, ScheduledPostFragment.newInstance(), ScheduledPostFragment.TAG).commit();
			}
		}
		tintToolbar();
	}

	@Override
	protected int getTitleResId() {
		if (this.shareType == ShareMode.SHARED) {
			return com.voicestorm.fiestanews.R.string.title_activity_shares;
		} else if (this.shareType == ShareMode.SCHEDULED) {
			return com.voicestorm.fiestanews.R.string.title_activity_shares_scheduled;
		} else {
			return 0;
		}
	}
}
