/*
 * Accepts Link/<id>/Article/Redirect/<uuid> paths and routes them to the full post screen with the
 * uuid as PostId. An actd query value becomes ActivityId, and showDiscussions chooses between
 * liking the post and opening its comments.
 */
package com.garlevio.android.voicestorm.applink;

import android.net.Uri;
import android.util.Log;

import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.discussions.DiscussionCommentsFragment;
import com.garlevio.android.voicestorm.util.Utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 *   Link/(ID)/Article/Redirect/(ID)
 * </pre>
 */
class ArticleViewAppLinkMatcher extends AppLinkMatcher {
    private static final Pattern pattern = Pattern.compile("[A-Z/]?Link/([0-9]{4,6})/Article/Redirect/([0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12})[.+]?", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean matches(Uri uri)
    {
        Matcher matcher = pattern.matcher(uri.getPath());
        if ( matcher.find() )
        {
            Log.i(LOG_TAG, "ArticleViewAppLinkMatcher matched: "+uri.getPath());
            setScreen(ScreenNavigator.Screen.ViewPostFull);
            setMatcher(matcher);
            // Must come before getActionData below, which reads the stored uri.
            setUri(uri);

            ResultBundle params = new ResultBundle();
            params.putString("com.garlevio.android.voicestorm.PostId", matcher.group(2));

            if(null != getActionData()) {
                // actd must be numeric here; any other text throws NumberFormatException out of
                // matches.
                params.putBoxedLong("com.garlevio.android.voicestorm.ActivityId",
                        Long.valueOf(getActionData()));
            }

            // A missing showDiscussions counts as false, leaving only PostId and any ActivityId.
            if (uri.getBooleanQueryParameter("showDiscussions", false)) {
                // action=LikePost sets DoLikePost. Any other or missing action opens the comment
                // tab and names DiscussionCommentsFragment as the fragment to show.
                if (Utilities.objectsEqual("LikePost", uri.getQueryParameter("action"))) {
                    params.putBoolean("com.garlevio.android.voicestorm.DoLikePost", true);
                } else {
                    params.putBoolean("com.garlevio.android.voicestorm.OpenDiscussionCommentTab", true);
                    params.putString("BUNDLE_NAVIGATE_TO_FRAG",
                            DiscussionCommentsFragment.class.getName());
                }
            }

            setParams(params);
            
            return true;
        }

        return false;
    }
}
