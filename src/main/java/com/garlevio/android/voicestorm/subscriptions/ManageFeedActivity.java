/*
 * Hosts the subscription-management screen. After the logged-out check it adds a
 * ManageFeedFragment that receives the launching intent's extras, and it supplies the
 * manage-subscription title.
 */
package com.garlevio.android.voicestorm.subscriptions;

import android.os.Bundle;
import android.support.design.R;

import com.garlevio.android.voicestorm.activity.BaseActivity;

public class ManageFeedActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here when redirectIfLoggedOut reports a redirect, so no fragment is added.
        if (getLifecycleHelper().redirectIfLoggedOut()) return;

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras();
            ManageFeedFragment fragment = new ManageFeedFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, ManageFeedFragment.FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override protected int getTitleResId() {
        return com.voicestorm.fiestanews.R.string.manage_subscription;
    }
}
