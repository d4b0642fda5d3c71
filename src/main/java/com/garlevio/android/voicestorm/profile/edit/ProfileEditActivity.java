/*
 * Hosts the profile edit screen. The activity shows a cross as its Up control and adds a single
 * ProfileEditFragment that carries the launching intent's extras. Back presses go to visible
 * BaseFragments before the default back behaviour runs.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.voicestorm.fiestanews.R;

import java.util.List;

public class ProfileEditActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cross replaces the Up arrow, and the content description gives that button an
        // accessible label.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
        getSupportActionBar().setHomeActionContentDescription(R.string.close_image_description);

        // This runs only on first creation. After a restore, the fragment manager re-adds the
        // existing fragment, so adding here again would stack a second copy.
        if (savedInstanceState == null) {
            ProfileEditFragment fragment = new ProfileEditFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                .beginTransaction()
                .add(android.support.design.R.id.container, fragment, ProfileEditFragment.TAG)
                .commit();
        }
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returning false leaves the home item to the fragments' own menu handling instead
                // of the activity's default.
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while any visible BaseFragment takes it in handleBackPressed; the default
        // back runs only otherwise.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment && fragment.isVisible()) {
                if (((BaseFragment)fragment).handleBackPressed()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }
}
