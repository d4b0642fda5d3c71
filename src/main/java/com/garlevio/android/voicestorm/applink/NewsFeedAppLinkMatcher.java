/*
 * Accepts Link/<id>/News/Feed paths and routes them to the Home screen. It never calls setParams,
 * so this link supplies only the screen and the ids read by the base getters.
 */
package com.garlevio.android.voicestorm.applink;

import android.net.Uri;
import android.util.Log;

import com.garlevio.android.voicestorm.activity.ScreenNavigator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 *   /{lang}/Link/(ID)/News/Feed
 * </pre>
 */
class NewsFeedAppLinkMatcher extends AppLinkMatcher {
    private static final Pattern pattern = Pattern.compile("[A-Z/]?Link/([0-9]{4,6})/News/Feed[.+]?", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean matches(Uri uri)
    {
        Matcher matcher = pattern.matcher(uri.getPath());
        if ( matcher.find() )
        {
            Log.d(LOG_TAG, "NewsFeedAppLinkMatcher matched: " + uri.getPath());
            setScreen(ScreenNavigator.Screen.Home);
            setMatcher(matcher);
            setUri(uri);
            // Stores matcher and uri first, which getSphereId and trackClick then read.
            return true;
        }

        return false;
    }
}
