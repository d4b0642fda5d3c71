package com.garlevio.android.voicestorm.fcm;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.dsapi.v1.cache.DsApiPersister;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's push token reaching the backend. A fresh token comes only from Google Play services,
 * which this host lacks (FirebaseInstanceId.getToken() answers null), so the app works from the
 * token it stored at an earlier start.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {
    private AppDriver app;

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aTokenRefreshRegistersTheStoredTokenWithTheBackend() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        Context context = RuntimeEnvironment.getApplication();
        // Without any token the start registered nothing.
        assertNull(app.onWorkerThread(() -> FcmRegistrar.getRegistration(context)));

        // A token an earlier start stored, whose registration had not gone through.
        DsApiPersister.setFcmToken(context, "fcm-token-ana-phone");
        // As the messaging library starts the service when the instance id changes.
        Robolectric.buildService(DsApiInstanceIDListenerService.class,
                new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)).create().startCommand(0, 1);
        app.settle();

        assertTrue(DsApiPersister.isFcmRegistered(context));
        assertTrue(app.onWorkerThread(() -> FcmRegistrar.getRegistration(context)).success);
    }
}
