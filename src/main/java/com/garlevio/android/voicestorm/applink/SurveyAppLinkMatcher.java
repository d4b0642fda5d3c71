/*
 * Accepts Link/<id>/Survey/Begin/<digits> paths and routes them to the survey welcome screen, with
 * the digits as SurveyId and any actd value as ActivityId.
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
 *   /{lang}/Link/(ID)/Survey/Begin/(survey-ID)
 * </pre>
 */
class SurveyAppLinkMatcher extends AppLinkMatcher {
    private static final Pattern pattern = Pattern.compile("[A-Z/]?Link/([0-9]{4,6})/Survey/Begin/([0-9]+)[.+]?", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean matches(Uri uri)
    {
        Matcher matcher = pattern.matcher(uri.getPath());
        if ( matcher.find() )
        {
            Log.i(LOG_TAG, "SurveyAppLinkMatcher matched: " + uri.getPath());
            setScreen(ScreenNavigator.Screen.SurveyWelcome);
            setMatcher(matcher);
            // Stored before getActionData below, which reads this uri.
            setUri(uri);

            ResultBundle params = new ResultBundle();
            // E.g. /en/Link/1234/Survey/Begin/42?actd=7 gives SurveyId 42, ActivityId 7 and sphere
            // id 1234. Without actd only SurveyId is set.
            params.putBoxedLong("com.garlevio.android.voicestorm.SurveyId",
                    Long.valueOf(matcher.group(2)));

            if(null != getActionData()) {
                // Non-numeric actd throws NumberFormatException out of matches.
                params.putBoxedLong("com.garlevio.android.voicestorm.ActivityId",
                        Long.valueOf(getActionData()));
            }

            setParams(params);
            
            return true;
        }
        return false;
    }
}
