/*
 * Checks a custom page opened from a home-feed quick link. It verifies the page's title, its HTML
 * content and a card on it, then follows that card's link to a card view.
 */
package com.garlevio.android.voicestorm.custompage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.garlevio.android.voicestorm.AppDriver;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A custom page, opened from the home feed's quick links: its content and its cards. */
@RunWith(RobolectricTestRunner.class)
public class CustomPageTest {
    private AppDriver app;

    @Before
    public void openHomeFeed() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aQuickLinkOpensItsPageWhoseCardShowsAnotherCard() {
        app.click("Team page");

        assertEquals(CustomPageActivity.class, app.current.getClass());
        assertEquals("Team page", app.current.getTitle().toString());
        WebView content = app.current.findViewById(R.id.section_web_view);
        // The WebView renders nothing under Robolectric, so the test checks the HTML the page
        // handed to loadData instead of what is shown.
        assertTrue(shadowOf(content).getLastLoadData().data.contains("Meet the Fiesta communications team."));
        assertTrue(app.describe(), app.visibleTexts().contains("Press office hours: 9 to 5"));

        // Clicking the visible card text opens the linked card in its own activity.
        app.click("Who to call");

        assertEquals(ShowCardActivity.class, app.current.getClass());
        assertTrue(app.describe(), app.visibleTexts().contains("Call Chloe on extension 214."));
    }
}
