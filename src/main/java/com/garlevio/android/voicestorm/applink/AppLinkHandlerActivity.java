/*
 * Sends an incoming VIEW intent to a screen. AppLinkRouter picks the first matcher that accepts
 * the URI path, and that matcher's sphere and user ids go into a bundle. ScreenNavigator then
 * starts the chosen screen before this activity finishes. Login matches start the login screen
 * with the matcher's params merged flat into that bundle. Other matches start Main and nest the
 * target screen name and params under BUNDLE_APP_LINK_ARGS, the key hasAppLinkArgs tests for. A
 * non-VIEW intent, a missing URI or an unmatched path still starts Main with an empty bundle.
 */
package com.garlevio.android.voicestorm.applink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.submit.SubmitJob;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;

/**
 * Routes an incoming app link to its screen, reports the click, then finishes.
 */
public class AppLinkHandlerActivity extends AppCompatActivity {
    public static final String TAG = AppLinkHandlerActivity.class.getName();

    /**
     * True only for a non-null intent carrying the nested bundle that onCreate builds for
     * non-login links.
     */
    public static boolean hasAppLinkArgs(Intent intent) {
        return intent != null && intent.getBundleExtra("BUNDLE_APP_LINK_ARGS") != null;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        // Main stays the fallback, so an intent that fails validation or matching still opens the
        // app.
        ScreenNavigator.Screen nextScreen = ScreenNavigator.Screen.Main;

        Bundle bMain = new Bundle();

        if (isValidAppLinkIntent(getIntent()))
        {
            AppLinkMatcher appLinkMatcher = AppLinkRouter.match(getIntent().getData());
            if ( appLinkMatcher != null )
            {
                // Sphere id is the 4-6 digit segment after Link/, e.g. 1234 in
                // /en/Link/1234/News/Feed. User id is -5 when the uid query parameter is absent.
                bMain.putLong("com.garlevio.android.voicestorm.SphereId", appLinkMatcher.getSphereId());
                bMain.putLong("com.garlevio.android.voicestorm.UserId", appLinkMatcher.getUserId());

                if (appLinkMatcher.getScreen() == ScreenNavigator.Screen.Login )
                {
                    nextScreen = ScreenNavigator.Screen.Login;
                    bMain.putAll(appLinkMatcher.getParams().getBundle());
                }
                else
                {
                    // Forward normal app links to screen on main activity
                    nextScreen = ScreenNavigator.Screen.Main;
                    Bundle bAppLinkArgs = new Bundle();
                    bAppLinkArgs.putString("com.garlevio.android.voicestorm.NavigationTo",
                            appLinkMatcher.getScreen().toString());
                    if ( appLinkMatcher.getParams() != null )
                    {
                        bAppLinkArgs.putAll(appLinkMatcher.getParams().getBundle());
                    }

                    bMain.putBundle("BUNDLE_APP_LINK_ARGS", bAppLinkArgs);
                }
                // Reported only for matched links, and queued as a background job so starting the
                // next screen does not wait for the report.
                trackClick(appLinkMatcher);
            }
        }

        ScreenNavigator.startActivityWithBundle(this, nextScreen, bMain);
        this.finish();
    }

    /**
     * ACTION_VIEW is compared case-insensitively, and the intent must also carry a data URI.
     */
    private boolean isValidAppLinkIntent(Intent intent) {
        if (null != intent && Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
            Uri data = intent.getData();
            Log.d(TAG, "isValidAppLinkIntent" + (data != null ? data.getPath() : null));
            return getIntent().getData() != null;
        }

        return false;
    }

    private void trackClick(final AppLinkMatcher matcher) {
        VoiceStormApp.getInstance().getJobManager().addJobInBackground(new SubmitJob() {
            @Override
            public void
            onRun() {
                DsApiResponse dsApiResponse = DsApiRequests
                        .sendClickEvent(matcher.getCampaignId());
                Log.v(TAG, "Click event send: " +
                        (dsApiResponse.error == null ? "success" : "fail") + " :" + matcher.getUri().getPath());
            }
        });
    }
}
