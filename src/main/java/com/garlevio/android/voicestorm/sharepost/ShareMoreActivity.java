package com.garlevio.android.voicestorm.sharepost;

import android.support.design.R;

/**
 * This Activity shows the new sharing More OTHER option screen
 */
public class ShareMoreActivity extends SharePostBaseActivity {
    /**
     * Called by the base class once the Post is cached, so the fragment can look it up by the
     * PostId in these extras.
     */
    @Override
    protected void onPostAvailable() {
        // Build our fragment
        ShareMoreFragment fragment = new ShareMoreFragment();
        fragment.setArguments(getIntent().getExtras());
        // Add the fragment
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, ShareMoreFragment.FRAGMENT_TAG).commit();
    }
}
