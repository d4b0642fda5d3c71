/*
 * Builds Intents for sharing posts and images: an email intent, chooser intents that list each
 * matching activity as its own target while dropping excluded apps, and Twitter web-intent URLs
 * derived from a post's permalink. createTextShareIntent and createImageShareIntent choose a base
 * ACTION_SEND or ACTION_SENDTO intent and pass it, with SHARE_PACKAGES, to createChooserIntent.
 * That method queries the package manager and returns null when no target is left. createChooser
 * turns such a null into an empty intent before wrapping it. The Twitter helpers only format
 * strings and never query the system.
 */
package com.garlevio.android.voicestorm.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.dsapi.v1.config.EndpointConfig;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.voicestorm.fiestanews.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareUtils {

    /**
     * Group 1 captures the numeric status id after /status/; matching ignores case and accepts
     * both http and https.
     */
    private static Pattern TWITTER_STATUS_PATTERN = Pattern.compile("https?://twitter\\.com/.+/status/([0-9]+)", Pattern.CASE_INSENSITIVE);
    // Activity names, packages and labels excluded from the share chooser
    static final String[] SHARE_PACKAGES = {"facebook", "linkedin", "twitter", "voicestorm", "com.instagram.direct", "com.instagram.share.common.StoryShareHandlerActivity"};

    @SuppressWarnings("unused")
    public static Intent createEmailIntent(Context context, @Nullable CharSequence subject, CharSequence text, String[] recipients, @Nullable Uri attachment) {

        // set up an intent for this email
        boolean voicestormEmail = false;
        Intent intent = null;
        // When EndpointConfig names a login-override package, mail goes to that package with
        // ACTION_SEND, but only if it has an activity for message/rfc822; otherwise the generic
        // mailto intent below is used.
        if (!TextUtils.isEmpty(EndpointConfig.getLoginOverride())) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(EndpointConfig.getLoginOverride());
            intent.setType("message/rfc822");
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            if (0 < resolveInfos.size()) {
                voicestormEmail = true;
            } else {
                intent = null;
            }
        }

        if (!voicestormEmail) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
        }

        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_SUBJECT, subject != null ? subject.toString() : null);
        bundle.putCharSequence(Intent.EXTRA_TEXT, text);
        // Recipients are added only when the first entry is non-empty; later entries are not
        // checked.
        if (recipients != null && 0 < recipients.length && !TextUtils.isEmpty(recipients[0])) {
            bundle.putStringArray(Intent.EXTRA_EMAIL, recipients);
        }
        if (text instanceof Spanned) {
            // Styled text is also sent as HTML, while EXTRA_TEXT keeps the original CharSequence.
            bundle.putString(Intent.EXTRA_HTML_TEXT, Html.toHtml((Spanned) text));
        }
        if (attachment != null) {
            bundle.putParcelable(Intent.EXTRA_STREAM, attachment);
            // The read-grant flag lets the receiving app open the attachment URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtras(bundle);

        return intent;
    }

    @Nullable
    @SuppressWarnings("unused")
    public static Intent createTextShareIntent(Activity activity, CharSequence shareSubject, CharSequence shareBody,
                                               boolean includeEmail, boolean includeSms, Intent... otherIntents)
    {
        Intent baseIntent = new Intent();
        baseIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        baseIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        // Email plus SMS uses a plain-text ACTION_SEND, which any text share target can resolve;
        // email alone uses a mailto: SENDTO, so only mail apps resolve.
        if (includeEmail && includeSms) {
            baseIntent.setAction(Intent.ACTION_SEND);
            baseIntent.setType("text/plain");
            return createChooserIntent(activity, baseIntent, null, SHARE_PACKAGES, otherIntents);
        } else if (includeEmail) {
            baseIntent.setAction(Intent.ACTION_SENDTO);
            baseIntent.setData(Uri.parse("mailto:"));
            return createChooserIntent(activity, baseIntent, null, SHARE_PACKAGES, otherIntents);
        } else if (includeSms) {
            baseIntent.setAction(Intent.ACTION_SEND);
            baseIntent.setType("text/plain");
            // SMS without email keeps the broad plain-text intent but removes every package that
            // handles mailto:.
            Intent excludeIntent = new Intent(Intent.ACTION_SENDTO);
            excludeIntent.setData(Uri.parse("mailto:"));
            return createChooserIntent(activity, baseIntent, excludeIntent, SHARE_PACKAGES, otherIntents);
        }

        // return an empty intent when neither email nor sms is included
        return new Intent();
    }

    @Nullable
    public static Intent createChooserIntent(@NonNull Activity activity, @NonNull Intent intent, Intent excludeIntent, String[] excludePackageNames, Intent... otherIntents) {

        Set<String> excludePackages = new HashSet<>();
        if (excludeIntent != null) {
            // Whole packages are collected, so an app is removed even if its share activity
            // differs from its mail activity.
            List<ResolveInfo> excludeResolveInfos = activity.getPackageManager().queryIntentActivities(excludeIntent, 0);
            for (int i = 0; i < excludeResolveInfos.size(); i++) {
                ResolveInfo resolveInfo = excludeResolveInfos.get(i);
                excludePackages.add(resolveInfo.activityInfo.packageName);
            }
        }

        List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);

        List<Intent> targetIntents = new ArrayList<>();

        // Caller-supplied intents go first and skip the name and package checks; null entries are
        // dropped.
        for (Intent otherIntent : otherIntents) {
            if (otherIntent != null) targetIntents.add(otherIntent);
        }

        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo resolveInfo = resolveInfos.get(i);

            String className = resolveInfo.activityInfo.name;
            String packageName = resolveInfo.activityInfo.packageName;
            // The label is lowercased before it is checked, together with the class and package
            // names, against excludePackageNames.
            String applicationLabel = resolveInfo.loadLabel(activity.getPackageManager()).toString().toLowerCase();

            // test for names we want to exclude
            if (Utilities.containsAnyOf(excludePackageNames, className, packageName, applicationLabel)) {
                continue;
            }

            // test for packages we want to exclude
            if (excludePackages.contains(packageName)) {
                continue;
            }

            // Each copy is pinned to one component so the chooser lists that activity as its own
            // entry. Only action, type, data, extras and flags are carried over.
            Intent friendlyIntent = new Intent(intent.getAction());
            friendlyIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
            friendlyIntent.setPackage(packageName);
            friendlyIntent.setDataAndType(intent.getData(), intent.getType());
            friendlyIntent.addFlags(intent.getFlags());

            if (intent.getExtras() != null)
                friendlyIntent.putExtras(intent.getExtras());
            targetIntents.add(friendlyIntent);
        }

        if (0 < targetIntents.size()) {
            // Example: one other intent A and resolved targets B and C give the list A, B, C; C
            // becomes the chooser's main intent and A and B go into EXTRA_INITIAL_INTENTS.
            Intent mainIntent = targetIntents.remove(targetIntents.size() - 1);

            Intent chooserIntent = Intent.createChooser(mainIntent, activity.getString(R.string.dialog_title_share));
            Intent[] extraIntents = targetIntents.toArray(new Intent[targetIntents.size()]);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            return chooserIntent;
        }

        // Null when no target remains after exclusion and no other intents were given.
        return null;
    }

    public static Intent createChooser(Intent intent, CharSequence title) {

        Intent safeIntent = intent == null ? new Intent() : intent;
        return Intent.createChooser(safeIntent, title);
    }

    // Builds a chooser for sharing an image, leaving out the apps that handle mailto: links
    public static Intent createImageShareIntent(Activity activity, Uri imageUri) {

        Intent newsImagePlainIntent = new Intent();
        newsImagePlainIntent.setAction(Intent.ACTION_SEND);
        newsImagePlainIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        newsImagePlainIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        newsImagePlainIntent.setType("image/*");

        Intent excludeIntent = new Intent(Intent.ACTION_SENDTO);
        excludeIntent.setData(Uri.parse("mailto:"));

        Intent baseIntent = createChooserIntent(activity, newsImagePlainIntent, excludeIntent, SHARE_PACKAGES);
        // createChooserIntent may have returned null; createChooser substitutes an empty intent,
        // so the result here and on the next line is never null.
        baseIntent = createChooser(baseIntent, activity.getString(R.string.dialog_title_share));
        baseIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.share_sheet_image_only));

        return baseIntent;
    }

    public static String buildTwitterActionUrl(DsApiPost dsApiPost, DsApiEnums.ProviderReactionTypeEnum actionType) {
        // Action URLs are built only when actionType is set, the native Twitter provider is
        // configured, the plain Twitter provider is not, the post comes from a Twitter channel and
        // it has a clean permalink; otherwise the result is null.
        if (actionType != null && ChannelTypeHelper.isProviderConfigured(DsApiEnums.ChannelTypeEnum.TwitterNative)
                && !ChannelTypeHelper.isProviderConfigured(DsApiEnums.ChannelTypeEnum.Twitter)
                && ChannelTypeHelper.isTwitterChannel(dsApiPost.provider)
                && !TextUtils.isEmpty(dsApiPost.cleanPermaLink)) {
            String tweetActionUrl;
            switch (actionType) {
                case Comment:
                    tweetActionUrl = "https://twitter.com/intent/tweet?in_reply_to=%s";
                    break;
                case Like:
                    tweetActionUrl = "https://twitter.com/intent/like?tweet_id=%s";
                    break;
                default:
                    // For other reaction types, video posts get a retweet intent and all other
                    // posts get a bare tweet intent with no placeholder, so String.format ignores
                    // the extra id argument.
                    if (dsApiPost.getPostType() == DsApiEnums.ArticleTypeEnum.Video) {
                        tweetActionUrl = "https://twitter.com/intent/retweet?tweet_id=%s";
                    } else {
                        tweetActionUrl = "https://twitter.com/intent/tweet?";
                    }
                    break;
            }
            Matcher m = ShareUtils.TWITTER_STATUS_PATTERN.matcher(dsApiPost.cleanPermaLink);
            if (m.find()) {
                // Example: a permalink ending in /status/12345 with actionType Like gives the like
                // intent with tweet_id=12345; a permalink the pattern does not match gives null.
                return String.format(tweetActionUrl, m.group(1));
            }
        }
        return null;
    }

    /**
     * Both postUrl and the title are URL-encoded, and "a b" becomes "a+b". If
     * encoding throws, the raw values are used.
     */
    public static String buildTwitterTweetUrl(String postUrl, String postTitle) {
        try {
            postUrl = URLEncoder.encode(postUrl, "UTF-8");
            postTitle = URLEncoder.encode(postTitle, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return String.format("https://twitter.com/intent/tweet/?url=%s&text=%s", postUrl, postTitle);
    }
}
