/*
 * Hosts one LeaderboardFragment, passing this activity's intent extras to it as arguments.
 * Logged-out users are redirected before anything is set up, and the up button closes the
 * activity.
 */
package com.garlevio.android.voicestorm.leaderboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.BaseActivity;

public class LeaderboardActivity extends BaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When a redirect happens, setup stops here and no fragment is added.
        if (getLifecycleHelper().redirectIfLoggedOut())
            return;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would stack two copies.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            LeaderboardFragment fragment = new LeaderboardFragment();
            fragment.setArguments(getIntent().getExtras());
            manager.beginTransaction()
                    .add(R.id.container, fragment, LeaderboardFragment.FRAGMENT_TAG)
                    .commit();
        }
    }
    @Override
    protected void onPostCreate(@Nullable final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Clears the title after post-create so the toolbar shows the leaderboard spinner that the
        // fragment installs.
        setTitle(null);
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;

        // The home button finishes this activity; every other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected int getTitleResId() {
        return com.voicestorm.fiestanews.R.string.app_name;
    }
}
