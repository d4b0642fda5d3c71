/*
 * Accepts Link/<id>/User/ForgotPassword paths and routes them to the login screen with
 * BUNDLE_START_PAGE set to ForgotPassword. The handler merges that value flat into the bundle it
 * starts with.
 */
package com.garlevio.android.voicestorm.applink;

import android.net.Uri;
import android.util.Log;

import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 *   Link/(ID)/User/ForgotPassword
 * </pre>
 */
class ForgotPasswordAppLinkMatcher extends AppLinkMatcher {
    /**
     * Only group 1, the sphere id, is captured; no other path value is read.
     */
    private static final Pattern pattern = Pattern.compile("[A-Z/]?Link/([0-9]{4,6})/User/ForgotPassword[.+]?", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean matches(Uri uri)
    {
        Matcher matcher = pattern.matcher(uri.getPath());
        if ( matcher.find() )
        {
            Log.d(LOG_TAG, "ForgotPasswordAppLinkMatcher matched:" + uri.getPath());
            setScreen(ScreenNavigator.Screen.Login);
            setMatcher(matcher);
            setUri(uri);
            // Query parameters are ignored here, apart from those the base getters read.
            setParams(ResultBundle.of()
                    .putString("BUNDLE_START_PAGE", "ForgotPassword"));
            return true;
        }
        return false;
    }
}
