package com.garlevio.android.voicestorm.activity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.b.a.a.i_2;
import com.b.a.a.o;
import com.b.a.a.q;
import com.garlevio.android.voicestorm.TargetCallback;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.cache.DsApiHelper;

public class StartupJob extends i_2 {
    private final long primaryId, secondaryId;
    private TargetCallback callback;

    public StartupJob(long primaryId, long secondaryId, TargetCallback callback) {
        super(new o(10));
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.callback = callback;
    }

    /**
     * Tries auto-login with both ids and hands the result to the callback.
     */
    @Override
    public void g() {
        DsApiHelper.InitAccountResult result = DsApiHelper.attemptAutoLogin(VoiceStormApp.getInstance(), primaryId, secondaryId);
        deliverResult(result);
    }

    /**
     * Cancellation still delivers a result, with loginResult set to -3, so the callback hears back
     * on both paths.
     */
    @Override
    protected void a(int cancelReason, @Nullable Throwable throwable) {
        Log.w("StartupJob", "onCancel: cancelReason: " + cancelReason, throwable);
        DsApiHelper.InitAccountResult result = new DsApiHelper.InitAccountResult();
        result.loginResult = -3;
        deliverResult(result);
    }

    @Override
    protected q a(@NonNull Throwable throwable, int i, int i1) {
        return null;
    }

    @Override
    public void f() {
    }

    /**
     * With no callback the result is dropped.
     */
    private void deliverResult(DsApiHelper.InitAccountResult result) {
        if (this.callback != null) {
            this.callback.dispatch(VoiceStormApp.getInstance().getStore(), primaryId, result);
        }
    }
}
