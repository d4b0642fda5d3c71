/*
 * Loads the list of divisions and, on success, stores it on the DsApiSession singleton. Whether or
 * not the request succeeded, it also posts the full response to the caller's callback through the
 * main handler.
 */
package com.garlevio.android.voicestorm.job;

import android.app.Activity;
import android.util.Log;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiDivisions;

public class GetDivisionsJob extends AbstractApiRequest<DsApiDivisions> {
    private final Callback callback;

    public GetDivisionsJob(Activity activity, Callback callback, String tag) {
        super(activity, new Params(5).addTags(new String[]{tag}));
        this.callback = callback;
    }

    @Override
    public DsApiResponse<DsApiDivisions> fetchResponse() {
        return DsApiUtils.logResponse("GetDivisionsJob", "getDivisions", DsApiRequests.getDivisions());
    }

    @Override
    protected void notifyResult(boolean success) {
        // The base notification runs first; the callback is then posted, so it runs later on the
        // handler's thread.
        super.notifyResult(success);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     // The context is cast to Activity; the constructor takes an
                                     // Activity and passes it to super as the context. The whole
                                     // response is passed, so the callback must check for success
                                     // itself.
                                     callback.invoke((Activity) getContext(), response);
                                 }
                             });
        } else {
            Log.d("GetDivisionsJob", "onSuccess: null callback");
        }
    }

    @Override
    protected void onSuccess() {
        DsApiSession.getInstance().setDivisions(response.result);
    }

    @Override
    protected void onFailure() {
    }
}
