/*
 * Hosts the member directory screen. After the logged-out check, it enables the up button and
 * attaches the directory fragment under its tag on first creation, or finds the existing one after
 * recreation. It also forwards letter taps to that fragment.
 */
package com.garlevio.android.voicestorm.directory;

import android.os.Bundle;
import android.support.design.R;
import android.view.MenuItem;
import android.view.View;

import com.garlevio.android.voicestorm.activity.BaseActivity;

public class UserDirectoryActivity extends BaseActivity {
    private UserDirectoryFragment directoryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the helper redirects, setup stops here, so directoryFragment stays null and
        // quickScroll ignores taps.
        if (getLifecycleHelper().redirectIfLoggedOut()) {
            return;
        }

        // initialize action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            directoryFragment = new UserDirectoryFragment();
            directoryFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                                       .add(R.id.container, directoryFragment, UserDirectoryFragment.FRAGMENT_TAG)
                                       .commit();
        } else {
            // After recreation the fragment manager has already restored the fragment, so it is
            // looked up by tag instead of being added a second time.
            directoryFragment = (UserDirectoryFragment) getSupportFragmentManager()
                    .findFragmentByTag(UserDirectoryFragment.FRAGMENT_TAG);
        }

        tintToolbar();
    }

    @Override
    protected int getTitleResId() {
        return com.voicestorm.fiestanews.R.string.title_activity_user_directory;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow finishes this screen rather than navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the tapped view on, and the fragment reads the view's tag as the letter to list.
     */
    public void quickScroll(View view) {
        if (directoryFragment != null) {
            directoryFragment.onLetterClick(view);
        }
    }
}
