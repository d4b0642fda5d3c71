/*
 * Requests a page of the user's notifications in the New, Read and Acknowledged states and hands
 * the response to AppDataCache. The first page replaces the stored list, and later pages are
 * merged into it. Failures are reported to cache listeners and logged.
 */
package com.garlevio.android.voicestorm.job;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserNotifications;

import java.util.Arrays;
import java.util.List;

public class GetNotificationsJob extends AbstractApiRequest<DsApiUserNotifications> {
    private int requestId;
    private Long sinceId;
    private Long untilId;
    /**
     * Null means the default page size of 50.
     */
    private Integer pageSize;

    public GetNotificationsJob(Context context, int requestId, Long sinceId, Long untilId, Integer pageSize, String tag) {
        super(context, new Params(5).addTags(new String[]{tag}));
        this.requestId = requestId;
        this.sinceId = sinceId;
        this.untilId = untilId;
        this.pageSize = pageSize;
    }

    @Override
    public DsApiResponse<DsApiUserNotifications> fetchResponse() {
        // Only these three states are requested; notifications in any other state are not fetched.
        List<DsApiEnums.UserNotificationState> stateList = Arrays.asList(DsApiEnums.UserNotificationState.New, DsApiEnums.UserNotificationState.Read, DsApiEnums.UserNotificationState.Acknowledged);
        return DsApiRequests.getNotifications(null, stateList, sinceId, untilId, Integer.valueOf(pageSize == null ? 50 : pageSize));
    }

    @Override
    protected void onSuccess() {
        // A page with neither sinceId nor untilId counts as the first page; any cursor makes it a
        // later page, including when both are set.
        if (sinceId == null && untilId == null) {
            // first page
            AppDataCache.putNotificationsResponse(response, requestId);
        } else {
            // further pages
            AppDataCache.putNotificationsIfAny(response, requestId);
        }
    }

    @Override
    protected void onFailure() {
        // Listeners receive the failed response under the request id before it is logged with the
        // inherited TAG.
        AppDataCache.notifyResponse(getResponse(), requestId, null);
        DsApiUtils.logResponse(TAG, "GetNotificationsJob", getResponse());
    }
}
