/*
 * Registers the device's Firebase token with the server so that pushes can reach the logged-in
 * user. register runs its checks synchronously and compares the current token with the one stored
 * by DsApiPersister. It enqueues a background API job only when the token changed or has not yet
 * been registered successfully. The job stores the outcome as the registered flag and clears the
 * static registering guard. getRegistration asks the server for the record of the stored token.
 */
package com.garlevio.android.voicestorm.fcm;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.cache.DsApiPersister;
import com.garlevio.dsapi.v1.config.EndpointConfig;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.google.firebase.iid.FirebaseInstanceId;

public class FcmRegistrar {
    private static final String TAG = "com.garlevio.android.voicestorm.fcm.a";

    /**
     * True from the moment the job starts its request until notifyResult runs; while it is set,
     * register returns false at once.
     */
    private static boolean registering;

    /**
     * Returns true only when a registration job was enqueued. A false result means the call was
     * skipped or could not proceed, and the callback is never invoked in that case.
     */
    public static boolean register(@NonNull final Context context, final Callback callback) {

        if (registering) {
            return false;
        }

        // An empty endpoint host stops registration before any token work.
        if (TextUtils.isEmpty(EndpointConfig.getHost())) {
            Log.e(TAG, "no FcmSenderId");
            return false;
        }

        if (!DsApiHelper.getInstance(context).isLoggedIn()) {
            return false;
        }

        String token;
        boolean silentFlag = false;

        // Check if the token has been generated.
        token = FirebaseInstanceId.getInstance().getToken();
        // Example: with token A stored and current token B, B is stored and the registered flag is
        // cleared, so registration proceeds. If the current token is A again, silentFlag is set
        // and the stored flag decides.
        if (!TextUtils.isEmpty(token)) {
            String previousToken = DsApiPersister.getFcmToken(context);
            if (!token.equals(previousToken)) {
                // store the new token and clear the stored registered flag.
                DsApiPersister.setFcmToken(context, token);
                DsApiPersister.setFcmRegistered(context, false);
            } else {
                silentFlag = true;
            }
        } else if (TextUtils.isEmpty(DsApiPersister.getFcmToken(context))) {
            Log.e(TAG, "no registration token");
            return false;
        } else {
            silentFlag = true;
        }

        // Registration is skipped only when the token is unchanged and the last attempt succeeded,
        // so a changed token always re-registers.
        if (silentFlag && DsApiPersister.isFcmRegistered(context)) {
            Log.i(TAG, "already registered for current account");
            return false;
        }

        final Context callerContext = context;
        VoiceStormApp.fromContext(context).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiSuccess>(context) {
            @Override
            protected void onSuccess() {
            }

            @Override
            protected void onFailure() {
            }

            @Override
            protected void notifyResult(boolean success) {
                super.notifyResult(success);
                registering = false;
                // Stores the outcome, so after a failed attempt the flag stays false and the next
                // register call tries again.
                DsApiPersister.setFcmRegistered(context, success);
                Log.i(TAG, "registration API succeeded ? " + success);
                // The callback needs an Activity, so calls made from a non-Activity context, such
                // as the token refresh service, get no callback.
                if (callback != null && callerContext instanceof Activity) {
                    callback.invoke((Activity) callerContext, response);
                }
            }

            @Override
            public DsApiResponse<DsApiSuccess> fetchResponse() {
                // Sends the token read from storage when the job runs, which is the token saved
                // above if it changed.
                registering = true;
                return DsApiUtils.logResponse(TAG, "postPrivateMobileDevice",
                        DsApiRequests.postPrivateMobileDevice(DsApiEnums.MobileDeviceTypeEnum.Android,
                                DsApiPersister.getFcmToken(context),
                                context.getPackageName()));
            }
        });
        return true;
    }

    /**
     * Returns null when no token is stored; otherwise it asks the server for this package's
     * Android device record for that token.
     */
    @WorkerThread
    @Nullable
    public synchronized static DsApiResponse<DsApiSuccess> getRegistration(Context context) {
        String token = DsApiPersister.getFcmToken(context);
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        String packageName = context.getPackageName();
        return DsApiRequests.getPrivateMobileDevice(DsApiEnums.MobileDeviceTypeEnum.Android, token, packageName);
    }
}
