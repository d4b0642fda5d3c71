/*
 * Accepts Link/<id>/User/Register paths and routes them to the login screen, marked as coming from
 * an invite, with the email and verificationCode query values passed on.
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
 *   /{lang}/Link/(ID)/User/Register
 * </pre>
 */
public class RegisterAppLinkMatcher extends AppLinkMatcher {
    /**
     * As in the forgot password pattern, only the sphere id is captured.
     */
    private static final Pattern pattern = Pattern.compile("[A-Z/]?Link/([0-9]{4,6})/User/Register[.+]?", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean matches(Uri uri)
    {
        Matcher matcher = pattern.matcher(uri.getPath());
        if ( matcher.find() )
        {
            Log.i(LOG_TAG, "RegisterAppLinkMatcher matched: " + uri.getPath());
            setScreen(ScreenNavigator.Screen.Login);
            setMatcher(matcher);
            setUri(uri);
            // Uri.getQueryParameter returns null for an absent parameter. A link without email or
            // verificationCode still matches and hands null to putString.
            setParams(ResultBundle.of()
                    .putBoolean("BUNDLE_FROM_INVITE", true)
                    .putString("com.garlevio.android.voicestorm.Email", uri.getQueryParameter("email"))
                    .putString("BUNDLE_VERIFICATION_CODE",
                            uri.getQueryParameter("verificationCode")));
            return true;
        }
        return false;
    }
}
