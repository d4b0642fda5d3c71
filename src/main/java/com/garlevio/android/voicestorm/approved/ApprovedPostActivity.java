/*
 * Hosts the approved-post list screen: after the logged-out check, it enables the Up button. On
 * first creation only, it adds an ApprovedPostFragment that carries the launch intent's extras,
 * under that fragment's tag.
 */
package com.garlevio.android.voicestorm.approved;

import android.os.Bundle;
import android.support.design.R;

import com.garlevio.android.voicestorm.activity.BaseActivity;

public class ApprovedPostActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the helper redirects, the method returns at once, so no fragment is added and the
		// toolbar is not tinted.
		if (getLifecycleHelper().redirectIfLoggedOut())
			return;

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Skipped when the activity is recreated, because the fragment manager restores the
		// earlier fragment and adding another would give two copies in the container.
		if (savedInstanceState == null) {
			Bundle args = getIntent().getExtras();
			ApprovedPostFragment approvedPostFragment = ApprovedPostFragment.newInstance();
			approvedPostFragment.setArguments(args);

			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, approvedPostFragment, ApprovedPostFragment.FRAGMENT_TAG)
					.commit();
		}
		tintToolbar();
	}

    @Override protected int getTitleResId() {
        return com.voicestorm.fiestanews.R.string.title_activity_approved_post;
    }
}
