/*
 * Reloads a single comment from the server and writes it into AppDataCache. ADD inserts the
 * comment or updates it if it is already cached, and EDIT updates it in place. The four-argument
 * constructor defaults to ADD; DeleteCommentJob uses EDIT to refresh a comment after deletion.
 */
package com.garlevio.android.voicestorm.job;

import android.content.Context;
import android.support.v4.util.Pair;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiDiscussionIndividualComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;

public class SaveCommentJob extends AbstractApiRequest<DsApiDiscussionIndividualComment> {
    private int requestId;
    private String postId;
    private Long commentId;
    private SaveMode mode;

    /**
     * Chooses how the fetched comment reaches the cache.
     */
    public enum SaveMode {
        ADD, EDIT
    }

    public SaveCommentJob(Context context, int requestId, String postId, Long commentId) {
        this(context, requestId, postId, commentId, SaveMode.ADD);
    }

    public SaveCommentJob(Context context, int requestId, String postId, Long commentId, SaveMode mode) {
        // Priority 0, below the 5 used by most of the other request jobs.
        super(context, new Params(0));
        this.requestId = requestId;
        this.postId = postId;
        this.commentId = commentId;
        this.mode = mode;
    }

    @Override
    public DsApiResponse<DsApiDiscussionIndividualComment> fetchResponse() {
        return DsApiRequests.getDiscussionComment(postId, DsApiEnums.UserActivitySourceEnum.Android, null, null, commentId, null);
    }

    @Override
    protected void onSuccess() {
        // The parent id comes from the response, not the caller; a comment with no parent is keyed
        // under 0, matching the other comment jobs.
        long parentCommentId = 0;
        if (response.result.parentComment != null) {
            parentCommentId = response.result.parentComment.commentId;
        }
        switch (mode) {
            case ADD:
                // If the comment is already cached under its post and parent, that entry is
                // updated; otherwise the server copy is added, so it is not inserted twice.
                Pair<Integer, DsApiDiscussionComment> posComment = AppDataCache.findCommentWithIndex(postId, parentCommentId, commentId);
                if (posComment != null) {
                    AppDataCache.updateCommentInPair(posComment);
                } else {
                    AppDataCache.addComment(postId, Long.valueOf(parentCommentId), response.result.comment, false);
                }
                break;
            case EDIT:
                AppDataCache.updateComment(postId, response.result.comment);
                break;
        }
    }

    @Override
    protected void onFailure() {
        // Failure is reported with parent 0, because the parent is only known from a successful
        // response.
        AppDataCache.notifyCommentsResponse(requestId, postId, 0L, getResponse());
    }

}
