/*
 * Records a media view event with the server, using Android as the activity source and the
 * caller's reason and session id. The response is logged and otherwise ignored, since the success
 * and failure handlers are both empty.
 */
package com.garlevio.android.voicestorm.job;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

public class MediaViewEventJob extends AbstractApiRequest<DsApiSuccess> {
    private final String mediaId;
    private final DsApiEnums.MediaViewEventTypeEnum eventType;
    private final DsApiEnums.UserActivityReasonEnum reason;
    private final String sessionId;

    public MediaViewEventJob(Context context, String mediaId, DsApiEnums.MediaViewEventTypeEnum eventType, DsApiEnums.UserActivityReasonEnum reason, String sessionId) {
        // Priority 5 with no tag.
        super(context, new Params(5));
        this.mediaId = mediaId;
        this.eventType = eventType;
        this.reason = reason;
        this.sessionId = sessionId;
    }

    @Override
    public DsApiResponse<DsApiSuccess> fetchResponse() {
        // The third argument is sent as null; the response is logged and then returned unchanged.
        DsApiResponse<DsApiSuccess> response = DsApiRequests.recordMediaView(mediaId, eventType, null, DsApiEnums.UserActivitySourceEnum.Android, reason, sessionId);
        DsApiUtils.logResponse("MediaEventJob", "postEventPostMediaView", response);
        return response;
    }

    @Override
    protected void onSuccess() {
    }

    @Override
    protected void onFailure() {
    }

}
