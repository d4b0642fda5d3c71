package com.garlevio.android.voicestorm.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A signed-in user whom the community then holds to its usage terms (Dora; the gate's texts are
 * her account's in the seed): the app's next start meets the hold and opens the usage terms gate
 * (MUCActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class UsageTermsGateTest {
    private AppDriver app;

    @Before
    public void launchHeldUser() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.launch(AppDriver.launcher());
        app.saveSession("dora.vidal@fiesta.example", "fiesta-dora-1");
        app.server.requireUsageTerms(104);
        app.restartFromLauncher();
        // The gate's buttons are bound in the next screen frame.
        app.waitFor(100);
        assertTrue(app.describe(), app.current instanceof MUCActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Usage terms"));
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void agreeingOpensTheHomeFeedAndEndsTheHold() throws Exception {
        app.click("I agree");
        app.click(app.current.getString(R.string.overlay_tip_positive_button_text));

        assertTrue(app.describe(), app.current instanceof HomeActivity);
        assertTrue(app.onWorkerThread(() -> DsApiRequests.getUser(3)).success);
    }

    @Test
    public void decliningShowsTheDeclinedPageAndTryAgainReturnsToTheGate() throws Exception {
        app.click("Decline");
        app.waitFor(100);

        assertTrue(app.describe(), app.visibleTexts().contains("You declined the usage terms"));
        assertEquals("usage_compliance_required", app.onWorkerThread(() -> DsApiRequests.getUser(3)).error.code);

        app.click("Try again");

        assertTrue(app.describe(), app.visibleTexts().contains("I agree"));
    }
}
