/*
 * Hosts FingerprintFragment as a screen that reports its outcome through the activity result. It
 * starts as cancelled, and the fragment sets OK on success. The up button instead saves account
 * state, opens the accounts screen and returns RESULT_FIRST_USER.
 */
package com.garlevio.android.voicestorm.fingerprint;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.R;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.DarkThemeActivity;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.cache.DsApiPersister;
import com.garlevio.dsapi.v1.config.EndpointConfig;

@RequiresApi(Build.VERSION_CODES.M)
public class FingerprintActivity extends DarkThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the lifecycle helper redirects a logged-out user, no UI or result is set up here.
        if (getLifecycleHelper().redirectIfLoggedOut()) {
            return;
        }

        setResult(Activity.RESULT_CANCELED);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Up navigation is offered only when no URL template is configured and at least one
            // account is stored.
            actionBar.setDisplayHomeAsUpEnabled(EndpointConfig.getUrlTemplate() == null &&
                    DsApiPersister.getAccountCount(getActivityContext()) > 0);
        }
        // After recreation, the fragment manager restores the existing fragment, so it is added
        // only on a fresh start to avoid a duplicate.
        if (savedInstanceState == null) {
            FingerprintFragment fragment = new FingerprintFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, FingerprintFragment.fragmentTag)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        DsApiHelper.saveAccountState(this);
        ScreenNavigator.startActivity(this, ScreenNavigator.Screen.Accounts);
        setResult(Activity.RESULT_FIRST_USER);
        finish();
        return true;
    }
}
