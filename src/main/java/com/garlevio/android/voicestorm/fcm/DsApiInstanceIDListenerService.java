package com.garlevio.android.voicestorm.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class DsApiInstanceIDListenerService extends FirebaseInstanceIdService {
    private static final String TAG = DsApiInstanceIDListenerService.class.getName();

    /**
     * Called when the InstanceID token is updated; registers the device again.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // A changed token makes FcmRegistrar store it and clear the registered flag, which forces
        // a fresh registration.
        FcmRegistrar.register(getApplicationContext(), null);
    }
}
