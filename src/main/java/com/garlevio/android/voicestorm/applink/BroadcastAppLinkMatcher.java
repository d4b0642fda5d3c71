/*
 * Accepts Link/<id>/broadcast/<digits> paths and routes them to the broadcast detail screen with
 * the digits as BroadcastId.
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
 *   /{lang}/Link/(ID)/broadcast/(broadcast-ID)
 * </pre>
 */
class BroadcastAppLinkMatcher extends AppLinkMatcher {
    /**
     * Broadcast ids are plain digits, not uuids as in the article and inbox patterns.
     */
    private static final Pattern pattern = Pattern.compile("[A-Z/]?Link/([0-9]{4,6})/broadcast/([0-9]+)[.+]?", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean matches(Uri uri)
    {
        Matcher matcher = pattern.matcher(uri.getPath());
        if ( matcher.find() )
        {
            Log.d(LOG_TAG, "BroadcastAppLinkMatcher matched: " + uri.getPath());
            setScreen(ScreenNavigator.Screen.ViewBroadcastDetail);
            setMatcher(matcher);
            setUri(uri);
            // E.g. /en/Link/1234/broadcast/987 gives BroadcastId 987 and sphere id 1234. A digit
            // run beyond the long range throws NumberFormatException.
            setParams(ResultBundle.of()
                    .putBoxedLong("com.garlevio.android.voicestorm.BroadcastId", Long.valueOf(matcher.group(2))));
            return true;
        }
        return false;
    }
}
