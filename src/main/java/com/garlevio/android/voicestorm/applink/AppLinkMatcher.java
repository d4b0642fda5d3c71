/*
 * Holds the Uri and regex Matcher stored by a subclass's successful matches call, and reads ids
 * from them. Calling a getter before any match finds uri or matcher still null. getSphereId takes
 * capture group 1, so every subclass pattern must capture the sphere id first.
 */
package com.garlevio.android.voicestorm.applink;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.garlevio.android.voicestorm.util.DeepLinkHandler;

import java.util.regex.Matcher;

public abstract class AppLinkMatcher extends DeepLinkHandler.LinkMatcher {
    static final String LOG_TAG = "com.garlevio.android.voicestorm.applink.b";

    private Uri uri;
    private Matcher matcher;

    public String getCampaignId()
    {
        return uri.getQueryParameter("__c");
    }

    public String getActionData() {
        return uri.getQueryParameter("actd");
    }

    public long getUserId() {
        String formattedId = uri.getQueryParameter("uid");

        // -5 marks a missing uid; a non-numeric value throws NumberFormatException.
        return formattedId == null ? -5 : Long.valueOf(formattedId);
    }

    @NonNull
    public Long getSphereId() {
        return Long.valueOf(matcher.group(1));
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setMatcher(Matcher matcher) {
        this.matcher = matcher;
    }

    @Override
    abstract public boolean matches(Uri uri);
}
