package com.garlevio.android.voicestorm.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.fingerprint.FingerprintManager;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.android.voicestorm.publicfeed.PublicFeedActivity;
import com.garlevio.dsapi.v1.cache.DsApiHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Collections;

/**
 * A community that asks for the fingerprint (its mobile setting isBiometricAuthenticationEnabled),
 * on a phone with a sensor, an enrolled finger and a secure lock screen (AppDriver): the first
 * launch behind the sign-in makes the app's key, and the app asks for the finger when it is
 * opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLockTest {
    private AppDriver app;

    @Before
    public void openAppAgainSignedIn() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.server.setMobileSetting(app.server.getFirstSphereId(), "isBiometricAuthenticationEnabled", true);
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.launch(AppDriver.launcher());
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void anAcceptedFingerOpensTheHomeFeedAndIsRecorded() {
        assertTrue(app.describe(), app.current instanceof FingerprintActivity);

        ((ShadowFingerprintManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class)))
                .authenticationSucceeds();
        app.waitFor(600);

        assertTrue(app.describe(), app.current instanceof HomeActivity);
        assertEquals(Collections.singletonList(101L), app.server.eventUsers("loginbiometric"));
    }

    @Test
    public void cancellingSignsOutToThePublicFeed() {
        assertTrue(app.describe(), app.current instanceof FingerprintActivity);

        app.pressBack();

        // Signed out, the app as it ships starts on the public feed, whose sign-in leads on.
        assertTrue(app.describe(), app.current instanceof PublicFeedActivity);
        assertFalse(DsApiHelper.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertEquals(Collections.emptyList(), app.server.eventUsers("loginbiometric"));
    }
}
