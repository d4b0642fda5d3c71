/*
 * Adds or removes the user's reaction on a comment depending on active, then mirrors the new liked
 * state in AppDataCache. A failure goes to cache listeners under the request id.
 */
package com.garlevio.android.voicestorm.job;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

public class ToggleReactionJob extends AbstractApiRequest<DsApiSuccess> {
    private String postId;
    private int requestId;
    /**
     * Never sent to the server; it only keys the cache update and the failure notification.
     */
    private long sourceId;
    /**
     * The id sent to the add or remove call.
     */
    private long targetId;
    private boolean active;

    public ToggleReactionJob(Context context, int requestId, String postId, long sourceId, long targetId, boolean active) {
        super(context, new Params(0));
        this.postId = postId;
        this.requestId = requestId;
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.active = active;
    }

    @Override
    public DsApiResponse<DsApiSuccess> fetchResponse() {
        // True calls addReaction and false calls removeReaction, both with the Android source and
        // Organic reason.
        if (active) {
            return DsApiRequests.addReaction(postId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, targetId, null);
        } else {
            return DsApiRequests.removeReaction(postId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, targetId, null);
        }
    }

    @Override
    protected void onSuccess() {
        // The cache changes only after the server call succeeds, so a failed toggle leaves the
        // cached state as it was.
        AppDataCache.setCommentLiked(postId, sourceId, targetId, active);
    }

    @Override
    protected void onFailure() {
        AppDataCache.notifyCommentsResponse(requestId, postId, sourceId, getResponse());
    }
}
