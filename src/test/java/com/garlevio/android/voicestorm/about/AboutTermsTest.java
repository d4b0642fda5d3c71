/*
 * Checks, under Robolectric, that the drawer's About and Terms entries open dialogs carrying the
 * seeded community's texts. Each test gets a fresh AppDriver on the seed backend, signed in and on
 * the home feed by the @Before method, and the @After method stops it so the next test starts
 * clean.
 */
package com.garlevio.android.voicestorm.about;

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

/** The About and Terms dialogs, opened from the drawer, show what the community set for them. */
@RunWith(RobolectricTestRunner.class)
public class AboutTermsTest {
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
    public void aboutAndTermsShowTheCommunitysTexts() {
        app.openDrawer();
        app.clickItem(app.current.getString(R.string.profile_community_drawer_item_about));
        assertTrue(app.dialogTexts().toString(), app.dialogTexts().contains("Company news for the Fiesta team."));
        // The About dialog is dismissed and pending work settled before the drawer is reopened, so
        // the next checks read the Terms dialog rather than the About one.
        app.dialog().onBackPressed();
        app.settle();

        app.openDrawer();
        app.clickItem(app.current.getString(R.string.profile_community_drawer_item_terms_and_conditions));
        assertTrue(app.dialogTexts().toString(), app.dialogTexts().contains("Terms of use"));
        // The terms body is rendered in a WebView, which has no text views to read, so the HTML
        // handed to loadDataWithBaseURL is read back through Robolectric's shadow instead.
        WebView terms = AppDriver.find(app.dialog().getWindow().getDecorView(), WebView.class);
        String shown = shadowOf(terms).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("Share only what the company has published."));
    }
}
