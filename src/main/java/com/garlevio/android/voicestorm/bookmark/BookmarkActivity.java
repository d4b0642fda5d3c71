/*
 * Hosts the saved-items screen. After the base activity's setup and a logged-out check, it places
 * one BookmarkFragment in the container. It shows an up arrow that closes the screen and tints the
 * toolbar.
 */
package com.garlevio.android.voicestorm.bookmark;

import android.os.Bundle;
import android.support.design.R;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.BaseActivity;

public class BookmarkActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the helper redirects a logged-out user, the rest of setup is skipped.
        if (getLifecycleHelper().redirectIfLoggedOut()) {
            return;
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only a fresh start adds the fragment. After recreation the fragment manager restores it,
        // so adding it again would stack two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new BookmarkFragment())
                    .commit();
        }
        tintToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getTitleResId() {
        return com.voicestorm.fiestanews.R.string.profile_community_drawer_item_saved_items;
    }
}
