/*
 * Deletes a comment on the server, then marks the local copy member-deleted and rewrites its
 * cached entry. It then queues a SaveCommentJob in EDIT mode that refetches the comment and
 * replaces the cached copy. Failure is reported through AppDataCache under the request id.
 */
package com.garlevio.android.voicestorm.job;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

public class DeleteCommentJob extends AbstractApiRequest<DsApiSuccess> {
    int requestId;
    DsApiDiscussionComment comment;

    public DeleteCommentJob(Context context, int requestId, DsApiDiscussionComment comment) {
        // Priority 5 and, unlike the create and edit jobs, no tag.
        super(context, new Params(5));
        this.requestId = requestId;
        this.comment = comment;
    }

    @Override
    public DsApiResponse<DsApiSuccess> fetchResponse() {
        return DsApiRequests.deleteComment(comment.postId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, comment.commentId, null);
    }

    @Override
    protected void onSuccess() {
        // The status is set on the job's comment object before the cache lookup, so the cached
        // entry shows it as deleted before the refetch returns.
        comment.setVisibilityStatus(DsApiEnums.CommentVisibilityStatus.MemberDeleted);
        AppDataCache.updateCommentInPair(AppDataCache.findCommentWithIndex(comment.postId, comment.parentCommentId, comment.commentId));
        // reload the comment from the server to refresh the cached copy
        SaveCommentJob getCommentJob = new SaveCommentJob(getContext(), requestId, comment.postId, comment.commentId, SaveCommentJob.SaveMode.EDIT);
        // The follow-up job reuses this job's request id, so a failed refetch is reported under
        // the same id.
        VoiceStormApp.fromContext(getContext()).getJobManager().addJob(getCommentJob);
    }

    @Override
    protected void onFailure() {
        // Reports the failed response under the request id, the post and this comment's own id.
        AppDataCache.notifyCommentsResponse(requestId, comment.postId, comment.commentId, getResponse());
    }
}
