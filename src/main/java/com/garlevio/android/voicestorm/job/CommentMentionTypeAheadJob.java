/*
 * Looks up users to suggest while a comment mention is typed. fetchResponse takes the text of the
 * mention token, drops a leading '@' and runs a user-only type-ahead search. onSuccess then hands
 * the matches, with the original token, to the supplied callback. The callback fires only when one
 * was given and the job's context is an Activity; the other cases are just logged, and failures do
 * nothing.
 */
package com.garlevio.android.voicestorm.job;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;
import com.linkedin.android.spyglass.tokenization.QueryToken;

public class CommentMentionTypeAheadJob extends AbstractApiRequest<DsApiTypeAhead> {
    private QueryToken query;
    private Callback callback;

    public CommentMentionTypeAheadJob(Context context, String tag, QueryToken query, Callback callback) {
        // Priority 5, with the caller's tag attached to the queued job.
        super(context, new Params(5).addTags(new String[]{tag}));
        this.query = query;
        this.callback = callback;
    }

    @Override
    public DsApiResponse<DsApiTypeAhead> fetchResponse() {
        String queryText = query.getTokenString();
        // The isEmpty check guards charAt(0): "@ann" is sent as "ann", while "ann" or "" are sent
        // unchanged.
        if (!TextUtils.isEmpty(queryText) && queryText.charAt(0) == '@') {
            queryText = queryText.substring(1);
        }
        return DsApiUtils.logResponse("CommentMentionTypeAheadJob", "postTypeAhead", DsApiRequests.searchTypeAhead(queryText, DsApiEnums.SearchRequestType.User, null, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, null, Boolean.FALSE, 33, Boolean.valueOf(true)));
    }

    @Override
    protected void onSuccess() {
        if (callback != null) {
            Context context = getContext();
            if (context instanceof Activity) {
                // The callback gets the original token together with the results, so it receives
                // the query that produced them.
                callback.invoke((Activity) context, query, response.result.results);
            } else {
                Log.d("CommentMentionTypeAhead", "onSuccess: context is not Activity" + context);
            }
        } else {
            Log.d("CommentMentionTypeAhead", "onSuccess: null callback");
        }
    }

    @Override
    protected void onFailure() {}
}
