/*
 * Background job for the job queue that tries an automatic login for a primary and secondary id
 * and passes the outcome to a TargetCallback, together with the app's store and the primary id. On
 * a normal run the real login result is delivered. When the queue cancels the job, a fresh result
 * with loginResult set to -3 is delivered instead, so the callback also hears about failures.
 */
package com.garlevio.android.voicestorm.activity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.garlevio.android.voicestorm.TargetCallback;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.cache.DsApiHelper;

public class StartupJob extends Job {
    private final long primaryId, secondaryId;
    private TargetCallback callback;

    public StartupJob(long primaryId, long secondaryId, TargetCallback callback) {
        // Params(10) gives the job priority 10 in the queue.
        super(new Params(10));
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.callback = callback;
    }

    @Override
    public void onRun() {
        DsApiHelper.InitAccountResult result = DsApiHelper.attemptAutoLogin(VoiceStormApp.getInstance(), primaryId, secondaryId);
        deliverResult(result);
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        Log.w("StartupJob", "onCancel: cancelReason: " + cancelReason, throwable);
        DsApiHelper.InitAccountResult result = new DsApiHelper.InitAccountResult();
        // The fixed value -3 marks a result that did not come from a login attempt.
        result.loginResult = -3;
        deliverResult(result);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

    @Override
    public void onAdded() {
    }

    private void deliverResult(DsApiHelper.InitAccountResult result) {
        // With no callback the result is silently dropped.
        if (this.callback != null) {
            this.callback.dispatch(VoiceStormApp.getInstance().getStore(), primaryId, result);
        }
    }
}
