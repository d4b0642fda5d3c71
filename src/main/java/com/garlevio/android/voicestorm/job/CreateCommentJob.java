/*
 * Posts a new comment built from a local comment object. On success it inserts the server's copy
 * into AppDataCache under the post and parent comment. On failure it passes the error response to
 * the cache's listeners, tagged with the request id.
 */
package com.garlevio.android.voicestorm.job;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;

public class CreateCommentJob extends AbstractApiRequest<DsApiDiscussionComment> {
    int requestId;
    DsApiDiscussionComment comment;

    public CreateCommentJob(Context context, int requestId, DsApiDiscussionComment comment, String tag) {
        super(context, new Params(5).addTags(new String[]{tag}));
        this.requestId = requestId;
        this.comment = comment;
    }

    @Override
    public DsApiResponse<DsApiDiscussionComment> fetchResponse() {
        Long parentId = null;
        // A parentCommentId of 0 or less marks a top-level comment and is sent as null; a value of
        // 42 is sent as 42.
        if (0 < comment.parentCommentId) {
            parentId = Long.valueOf(comment.parentCommentId);
        }
        return DsApiRequests.createComment(comment.postId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, comment.commentText, comment.commentTextWithEntities, parentId, null);
    }

    @Override
    protected void onSuccess() {
        // The cache receives the server result, not the local object, keyed by the local
        // parentCommentId, which is 0 for a top-level comment.
        AppDataCache.addComment(comment.postId, Long.valueOf(comment.parentCommentId), response.result, false);
    }

    @Override
    protected void onFailure() {
        // The failed response is reported under the request id, post and parent comment, so the
        // screen showing that thread can react.
        AppDataCache.notifyCommentsResponse(requestId, comment.postId, comment.parentCommentId, getResponse());
    }

}
