package com.garlevio.android.voicestorm.leaderboard;

import android.os.Bundle;
import android.support.design.R;

import com.garlevio.android.voicestorm.activity.BaseActivity;

/**
 * Hosts the table of all leaderboards for the user named by the UserId extra, which
 * AllLeaderboardsFragment reads from this activity's intent.
 */
public class AllLeaderboardsActivity extends BaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().redirectIfLoggedOut())
            return;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new AllLeaderboardsFragment())
                    .commit();
        }
        tintToolbar();
    }

    @Override
    protected int getTitleResId() {
        return com.voicestorm.fiestanews.R.string.profile_community_drawer_item_leaderboards;
    }
}
