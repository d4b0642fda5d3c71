/*
 * Subscribes to or unsubscribes from a post depending on the subscribe flag. On success it records
 * the new state in AppDataCache through setPostLiked. A failure is reported as a post response
 * under the request id.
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

public class ToggleSubscriptionJob extends AbstractApiRequest<DsApiSuccess> {
    private int requestId;
    private String postId;
    private boolean subscribe;

    public ToggleSubscriptionJob(Context context, int requestId, String postId, boolean subscribe, String tag) {
        // Priority 5, with the caller's tag attached.
        super(context, new Params(5).addTags(new String[]{tag}));
        this.requestId = requestId;
        this.postId = postId;
        this.subscribe = subscribe;
    }

    @Override
    public DsApiResponse<DsApiSuccess> fetchResponse() {
        // True calls subscribe and false calls unsubscribe, both with the Android source and
        // Organic reason.
        if (subscribe) {
            return DsApiRequests.subscribe(postId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, null);
        } else {
            return DsApiRequests.unsubscribe(postId, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null, null);
        }
    }

    @Override
    protected void onSuccess() {
        // The cached post state is set to the subscribe flag only after the server call succeeds.
        AppDataCache.setPostLiked(postId, subscribe);
    }

    @Override
    protected void onFailure() {
        AppDataCache.notifyPostResponse(requestId, postId, getResponse());
    }
}
