/*
 * Fetches one page of comments for a post, or of the replies under a parent comment, and writes it
 * into AppDataCache. Which cache call runs depends on which paging cursor the job was given.
 * Failures go to cache listeners under the request id.
 */
package com.garlevio.android.voicestorm.job;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComments;

public class GetCommentsJob extends AbstractApiRequest<DsApiDiscussionComments> {
    private int requestId;
    private String postId;
    private Long afterId;
    private Long beforeId;
    /**
     * Null means the default page size of 10.
     */
    private Integer pageSize;
    private long parentCommentId;

    public GetCommentsJob(Context context, int requestId, String postId, long parentCommentId, Long afterId, Long beforeId, Integer pageSize) {
        super(context, new Params(5));
        this.requestId = requestId;
        this.postId = postId;
        this.afterId = afterId;
        this.beforeId = beforeId;
        this.pageSize = pageSize;
        this.parentCommentId = parentCommentId;
    }

    @Override
    public DsApiResponse<DsApiDiscussionComments> fetchResponse() {
        Long parentId = null;
        // A parentCommentId of 0 or less requests top-level comments, sent as a null parent.
        if (0 < parentCommentId) {
            parentId = parentCommentId;
        }
        return DsApiRequests.getComments(postId, parentId, afterId, beforeId, Integer.valueOf(pageSize == null ? 10 : pageSize));
    }

    @Override
    protected void onSuccess() {
        // With no cursor the whole result replaces the cached comments; with only afterId the page
        // is prepended; with only beforeId it is appended. With both set no branch matches and the
        // cache is left unchanged. Each cache call also stores the response cursors for the next
        // page.
        if (afterId == null && beforeId == null) {
            AppDataCache.putComments(postId, parentCommentId, response.result, response.result.cursors);
        } else if (afterId != null && beforeId == null) {
            AppDataCache.prependComments(postId, Long.valueOf(parentCommentId), response.result.comments, response.result.cursors);
        } else if (afterId == null) {
            AppDataCache.appendComments(postId, Long.valueOf(parentCommentId), response.result.comments, response.result.cursors);
        }
    }

    @Override
    protected void onFailure() {
        AppDataCache.notifyCommentsResponse(requestId, postId, parentCommentId, getResponse());
    }

}
