/*
 * Recognizes links to posts, surveys and broadcasts and turns each into a target screen plus a
 * bundle of parameters. matchLink URL-decodes the string and requires it to start with the API
 * prefix or the link prefix, both built at construction from the DsApiSession singleton. It then
 * tries the static matchers in order and keeps the first whose path pattern finds a hit. getScreen
 * and getParams read from that kept matcher, so they are only usable after matchLink returned
 * true. The matchers are shared by every handler instance, so each successful match overwrites
 * their stored screen and params.
 */
package com.garlevio.android.voicestorm.util;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.dsapi.v1.DsApiSession;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepLinkHandler {

    /**
     * Subclasses test the URI path in matches and, on a hit, store the screen and params through
     * the setters; the stored values stay until the next hit on the same instance.
     */
    public abstract static class LinkMatcher {

        public final static String TAG = DeepLinkHandler.LinkMatcher.class.getName();

        private ScreenNavigator.Screen screen;

        private ResultBundle params;

        public abstract boolean matches(Uri uri);

        public ScreenNavigator.Screen getScreen() {
            return screen;
        }

        public void setScreen(ScreenNavigator.Screen screen) {
            this.screen = screen;
        }

        public ResultBundle getParams() {
            return params;
        }

        /**
         * The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
         * uses the result. This needs a prior successful match, because params stays null until
         * then.
         */
        public <T> T getParam(String key, T defaultVal) {
            if (params.getBundle().containsKey(key)) {
                return (T) params.getBundle().get(key);
            }
            return defaultVal;
        }

        public void setParams(ResultBundle params) {
            this.params = params;
        }
    }

    static
    class PostLinkMatcher extends DeepLinkHandler.LinkMatcher {

        /**
         * find lets the pattern match anywhere in the path. Group 1 captures a hex id in
         * 8-4-4-4-12 form after a post/ segment and one segment of letters, digits, commas,
         * percent signs, spaces or hyphens; for example
         * "/post/News/123e4567-e89b-12d3-a456-426614174000" yields that id.
         */
        private static final Pattern pattern =
                Pattern.compile("[A-Z/]?post/[0-9A-Z,%\\s-]+/([0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12})", Pattern.CASE_INSENSITIVE);

        @Override
        public boolean matches(Uri uri) {

            Matcher matcher = pattern.matcher(uri.getPath());

            if (matcher.find()) {
                setParams(ResultBundle.of()
                        .putString("com.garlevio.android.voicestorm.PostId", matcher.group(1))
                );
                setScreen(ScreenNavigator.Screen.ViewPostFull);
                return true;
            }
            return false;
        }
    }

    static
    class SurveyLinkMatcher extends DeepLinkHandler.LinkMatcher {

        /**
         * For example, "/Survey/Begin/42" yields SurveyId 42. A digit run too long for a long
         * makes Long.valueOf throw NumberFormatException out of matchLink.
         */
        private static final Pattern pattern =
                Pattern.compile("[A-Z/]?Survey/Begin/([0-9]+)", Pattern.CASE_INSENSITIVE);

        @Override
        public boolean matches(Uri uri) {

            Matcher matcher = pattern.matcher(uri.getPath());

            if (matcher.find()) {
                setParams(ResultBundle.of()
                        .putBoxedLong("com.garlevio.android.voicestorm.SurveyId", Long.valueOf(matcher.group(1)))
                );
                setScreen(ScreenNavigator.Screen.SurveyWelcome);
                return true;
            }
            return false;
        }
    }

    static
    class BroadcastLinkMatcher extends DeepLinkHandler.LinkMatcher {

        /**
         * The leading character is optional, and find searches the whole path, so "/Broadcast/7"
         * yields BroadcastId 7.
         */
        private static final Pattern pattern =
                Pattern.compile("[A-Z/]??Broadcast/([0-9]+)", Pattern.CASE_INSENSITIVE);

        @Override
        public boolean matches(Uri uri) {

            Matcher matcher = pattern.matcher(uri.getPath());

            if (matcher.find()) {
                setParams(ResultBundle.of()
                        .putBoxedLong("com.garlevio.android.voicestorm.BroadcastId", Long.valueOf(matcher.group(1)))
                );
                setScreen(ScreenNavigator.Screen.ViewBroadcastDetail);
                return true;
            }
            return false;
        }
    }

    /**
     * Order decides which matcher wins when more than one pattern could match, because matchLink
     * stops at the first hit.
     */
    private final static LinkMatcher[] matchers = new LinkMatcher[]{
        new PostLinkMatcher(),
        new SurveyLinkMatcher(),
        new BroadcastLinkMatcher()
    };

    private final String apiPrefix;
    private final String linkPrefix;

    private LinkMatcher matched;

    public DeepLinkHandler() {
        // Both prefixes are computed once into final fields, so a later change to the session's
        // URL or tenant is not seen by this instance.
        apiPrefix = buildApiPrefix();
        linkPrefix = buildLinkPrefix();
    }

    public boolean matchLink(@Nullable String link) {
        // Cleared first so that a failed call never leaves the getters pointing at an earlier
        // match.
        matched = null;
        if (link == null || link.length() == 0) {
            return false;
        }

        try {
            // Decoded before the prefix check so percent-encoded links still compare. UTF-8 is a
            // charset every Java platform must support; if it were ever missing, the raw link is
            // used. A malformed escape sequence matches nothing.
            link = URLDecoder.decode(link, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            return false;
        }

        // startsWith is case-sensitive and compares against the decoded link.
        if (link.startsWith(apiPrefix) || link.startsWith(linkPrefix)) {
            Uri uri = Uri.parse(link);

            for (LinkMatcher matcher : matchers) {
                if (matcher.matches(uri)) {
                    matched = matcher;
                    return true;
                }
            }
        }
        return false;
    }

    public ScreenNavigator.Screen getScreen() {
        return matched.getScreen();
    }

    public ResultBundle getParams() {
        return matched.getParams();
    }

    public String buildApiPrefix() {
        // replace removes every occurrence of "v1" in the URL, not only a version segment.
        return DsApiSession.getInstance().buildUrl().replace("v1", "");
    }

    public String buildLinkPrefix() {
        return "https://link." + DsApiSession.getInstance().getTenant();
    }
}
