/*
 * Accepts Link/<id>/Inbox/<uuid> paths and routes them to the messaging screen, with the uuid as
 * ConversationId and OpenConversation set.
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
 *   /{lang}/Link/(ID)/Inbox/(MessageId)
 * </pre>
 */
class MessageAppLinkMatcher extends AppLinkMatcher {
    /**
     * Group 2 must be a full 8-4-4-4-12 hex uuid. A message id in any other form does not match,
     * and the router then tries the next matcher.
     */
    private static Pattern pattern = Pattern.compile("[A-Z/]?Link/([0-9]{4,6})/Inbox/([0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12})[.+]?", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean matches(Uri uri)
    {
        Matcher matcher = pattern.matcher(uri.getPath());
        if ( matcher.find() )
        {
            Log.d(LOG_TAG, "MessageAppLinkMatcher matched: " + uri.getPath());
            setScreen(ScreenNavigator.Screen.Messaging);
            setMatcher(matcher);
            setUri(uri);

            // The conversation id is kept as the matched text, with no numeric parsing.
            setParams(ResultBundle.of()
                    .putString("com.garlevio.android.voicestorm.ConversationId", matcher.group(2))
                    .putBoolean("com.garlevio.android.voicestorm.OpenConversation", true));

            return true;
        }
        return false;
    }
}
