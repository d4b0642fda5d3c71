package com.garlevio.android.voicestorm.sharepost;

import android.support.design.R;

/**
 * This Activity shows the new sharing screen.
 */
public class SharePostV8Activity extends SharePostBaseActivity {
	/**
	 * Called once the Post is cached; the fragment reads it through the PostId in the same extras.
	 */
	@Override
	protected void onPostAvailable() {
		// Build our fragment
		SharePostV8Fragment fragment = new SharePostV8Fragment();
		fragment.setArguments(getIntent().getExtras());
		// Add the fragment
		getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, SharePostV8Fragment.FRAGMENT_TAG).commit();
	}
}
