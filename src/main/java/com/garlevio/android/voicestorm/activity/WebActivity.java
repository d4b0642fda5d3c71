/*
 * Shows a page in a WebFragment, titled from an intent extra, with the up button behaving like
 * back. The public-feed flag is a static field, shared by all instances and overwritten by each
 * onCreate. isPublicFeed therefore reports the most recently created WebActivity's extra.
 */
package com.garlevio.android.voicestorm.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

public class WebActivity extends BaseActivity {
    private static boolean publicFeed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        publicFeed = getIntent().getBooleanExtra("com.garlevio.android.voicestorm.PublicFeed", false);

        setTitle(getIntent().getStringExtra("com.garlevio.android.voicestorm.CustomPageName"));

        FragmentManager fm = getSupportFragmentManager();
        // On recreation the FragmentManager restores the tagged fragment, so a new one is added
        // only when none exists.
        if (null == fm.findFragmentByTag("WebFragment")) {
            String url = getIntent().getStringExtra("com.garlevio.android.voicestorm.PostUrl");
            Fragment fragment = WebFragment.newInstance(url, null);
            fm.beginTransaction().replace(R.id.container, fragment, "WebFragment").commit();
        }

        tintToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up acts like back, returning to whatever is beneath this activity rather than a
            // fixed parent.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**Whether the last opened page was flagged as a public feed.*/
    public static boolean isPublicFeed() {
        return publicFeed;
    }
}
