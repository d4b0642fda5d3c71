/*
 * Tries each matcher in array order and returns the first whose matches accepts the URI, or null
 * when none does.
 */
package com.garlevio.android.voicestorm.applink;

import android.net.Uri;

public class AppLinkRouter {
    /**
     * Instances are static and shared, so each successful match overwrites the state the returned
     * matcher exposes.
     */
    private static final AppLinkMatcher[] matchers = {
            new ArticleShareAppLinkMatcher(),
            new ArticleViewAppLinkMatcher(),
            new BroadcastAppLinkMatcher(),
            new MessageAppLinkMatcher(),
            new NewsFeedAppLinkMatcher(),
            new ForgotPasswordAppLinkMatcher(),
            new SurveyAppLinkMatcher(),
            new RegisterAppLinkMatcher()
    };

    public static AppLinkMatcher match(Uri uri) {
        for (AppLinkMatcher matcher : matchers) {
            if (matcher.matches(uri)) {
                return matcher;
            }
        }
        return null;
    }
}
