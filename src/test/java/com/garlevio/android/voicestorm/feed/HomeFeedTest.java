package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home feed of a signed-in user. The app's own sign-in cannot finish here (its date formats
 * are blank in the first commit), so the test begins behind it (AppDriver.saveSession), then the
 * app is launched from its launcher as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private AppDriver app;

    @Before
    public void signIn() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.launch(AppDriver.launcher());
        app.saveSession("ana.reyes@fiesta.example", "fiesta-ana-1");
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void launchingSignedInShowsTheCommunityPostsBehindTheFirstRunTips() {
        app.launch(AppDriver.launcher());
        assertTrue(app.describe(), app.current instanceof OverlayTipsActivity);

        app.click(app.current.getString(R.string.overlay_tip_positive_button_text));

        assertTrue(app.describe(), app.current instanceof HomeActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Tell us: which flavour next?"));
    }
}
