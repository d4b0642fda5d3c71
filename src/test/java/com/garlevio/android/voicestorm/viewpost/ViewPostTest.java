/*
 * Opens the home feed from the seed file before each case, taps a post by its title, and checks
 * that ViewPostFullActivity becomes current and shows the post's body text.
 */
package com.garlevio.android.voicestorm.viewpost;

import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening a post of the home feed. */
@RunWith(RobolectricTestRunner.class)
public class ViewPostTest {
    private AppDriver app;

    @Before
    public void openHomeFeed() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
    }

    @After
    public void stopApp() {
        // Stopping the driver after each case lets the next case start from a fresh one.
        app.stop();
    }

    @Test
    public void tappingAPostOpensItInFull() {
        app.click("Tell us: which flavour next?");

        assertTrue(app.describe(), app.current instanceof ViewPostFullActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("A quick poll for the team."));
    }
}
