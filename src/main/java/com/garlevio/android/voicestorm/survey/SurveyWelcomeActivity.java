/*
 * Entry screen for a survey: hosts SurveyDetailFragment with the intent extras as its arguments,
 * and shows an up button that finishes the activity instead of navigating to a parent.
 */
package com.garlevio.android.voicestorm.survey;

import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.BaseActivity;

public class SurveyWelcomeActivity extends BaseActivity {

    @Override
    protected int getTitleResId() {
        return com.voicestorm.fiestanews.R.string.title_activity_survey_welcome;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged-out users are redirected, and nothing else is set up.
        if (getLifecycleHelper().redirectIfLoggedOut()) {
            return;
        }
        // Added only on a fresh start; after recreation the restored fragment is kept, which
        // avoids two stacked copies.
        if (savedInstanceState == null) {

            Fragment fragment = new SurveyDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, SurveyDetailFragment.FRAGMENT_TAG)
                    .commit();

        }

        // Unlike the questions screen, this keeps the default up indicator.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        tintToolbar();
    }


}
