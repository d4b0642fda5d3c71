/*
 * Accepts paths like /en/Link/1234/Widget/FullSharing/<uuid> and routes them to the full post
 * screen, with the uuid as PostId and the share dialog set to open. find searches anywhere in the
 * path, so a language prefix or trailing text does not stop a match.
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
 *   Link/<id>/Widget/FullSharing/<guid>
 * </pre>
 */
class ArticleShareAppLinkMatcher extends AppLinkMatcher {
    /**
     * Group 1 is the 4-6 digit sphere id; group 2 is the 8-4-4-4-12 hex uuid.
     */
    private static final Pattern pattern = Pattern.compile("[A-Z/]?Link/([0-9]{4,6})/Widget/FullSharing/([0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12})[.+]?", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean matches(Uri uri)
    {
        Matcher matcher = pattern.matcher(uri.getPath());
        if ( matcher.find() )
        {
            Log.i(LOG_TAG, "ArticleShareAppLinkMatcher matched: "+uri.getPath());
            setScreen(ScreenNavigator.Screen.ViewPostFull);
            setMatcher(matcher);
            setUri(uri);
            setParams(ResultBundle.of()
                    .putString("com.garlevio.android.voicestorm.PostId", matcher.group(2))
                    .putBoolean("com.garlevio.android.voicestorm.OpenShareDialog", true));
            return true;
        }
        return false;
    }
}
