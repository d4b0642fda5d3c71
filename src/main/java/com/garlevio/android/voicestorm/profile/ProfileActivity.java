package com.garlevio.android.voicestorm.profile;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.R;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.LeaderboardHistory;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.dsapi.v1.cache.DsApiHelper;

/**
 * Shell activity containing nothing more than a {@link ProfileFragment}.
 */
public class ProfileActivity extends BaseActivity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // When the base lifecycle helper says the activity is finishing, no views or fragments are
      // set up.
      if (getLifecycleHelper().redirectIfLoggedOut()) {
          return;
      }

      ActionBar actionBar = getSupportActionBar();
      // Show the Up button in the action bar.
      actionBar.setDisplayHomeAsUpEnabled(true);

      // Only on first creation. After recreation the fragment manager restores ProfileFragment
      // itself, and adding it again would stack a second copy.
      if (savedInstanceState == null) {
         // create the detail fragment and add it to the activity
         // using a fragment transaction
         ProfileFragment profileFragment = new ProfileFragment();
         // The fragment receives the launching intent's extras as its arguments.
         profileFragment.setArguments(getIntent().getExtras());
         // The container id comes from the imported android.support.design.R. The title uses the
         // app's R by its full name.
         getSupportFragmentManager().beginTransaction()
                 .add(R.id.container, profileFragment, ProfileFragment.FRAGMENT_TAG)
                 .commit();
      }

      tintToolbar();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      if (id == android.R.id.home) {
         DsApiHelper.getInstance(getActivityContext()).getSession();
         // The leaderboard history steps back before the activity finishes with RESULT_OK.
         LeaderboardHistory.getInstance().goBack();

         // This ID represents the Home or Up button.
         setResult(Activity.RESULT_OK);
         finish();
         return true;
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   protected int getTitleResId() {
      return com.voicestorm.fiestanews.R.string.title_activity_profile;
   }
}
