/*
 * Hosts a ProfileDivisionsFragment for a logged-in user, handing it the launching intent's extras
 * as arguments, under an up button and a tinted toolbar.
 */
package com.garlevio.android.voicestorm;

import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.Fragment;

import com.garlevio.android.voicestorm.activity.BaseActivity;

/**
 * Activity that hosts the ProfileDivisionsFragment.
 */
public class DivisionsActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Setup stops here when the helper redirects because the user is logged out, so no fragment is
    // added.
    if (getLifecycleHelper().redirectIfLoggedOut()) {
      return;
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Only a fresh start adds the fragment; after recreation the fragment manager restores the
    // existing one.
    if (null == savedInstanceState) {
      Fragment fragment = new ProfileDivisionsFragment();
      fragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, null).commit();
    }
    tintToolbar();
  }

  @Override
  protected int getTitleResId() {
    return com.voicestorm.fiestanews.R.string.title_activity_divisions;
  }
}
