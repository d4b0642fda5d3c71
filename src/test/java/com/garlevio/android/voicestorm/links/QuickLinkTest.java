/*
 * Checks the drawer's outward links. Pages opened inside the app are checked by the URL their
 * WebView was asked to load. Links handed to other apps are checked from the intents recorded in
 * the driver's handedOn list, where the last entry is the most recent.
 */
package com.garlevio.android.voicestorm.links;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.activity.WebActivity;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The drawer's links: a community link, Help, Update app and Send feedback hand their addresses on
 * (a WebView loads nothing here, so the address it was given is checked).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLinkTest {
    private AppDriver app;

    @Before
    public void openDrawer() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.openDrawer();
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aDrawerLinkOpensItsAddressUnderItsTitle() {
        // A community link from the seed opens in the app's web activity, titled with the link's
        // name.
        app.clickItem("Benefits");

        assertEquals(app.describe(), WebActivity.class, app.current.getClass());
        assertEquals("Benefits", app.current.getTitle().toString());
        assertEquals("https://intranet.fiesta.example/benefits", shadowOf(app.find(WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void helpOpensTheMemberGuideUpdateAppTheCommunitysDownloadAndSendFeedbackAnEmail() {
        app.clickItem(app.current.getString(R.string.profile_community_drawer_item_member_help));
        assertEquals(app.describe(), WebActivity.class, app.current.getClass());
        assertEquals("https://support.vendor.example/hc/en-us/categories/360000076612-Member-Guide",
                shadowOf(app.find(WebView.class)).getLastLoadedUrl());
        // Going back returns to the home feed, so the drawer is opened again before each later
        // item is clicked.
        app.pressBack();

        app.openDrawer();
        app.clickItem(app.current.getString(R.string.profile_community_drawer_item_update_app));
        // Update app leaves the app with a VIEW intent, and the test reads the last recorded
        // intent.
        Intent update = app.handedOn.get(app.handedOn.size() - 1);
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(Uri.parse("https://downloads.fiesta.example/app/android"), update.getData());

        app.openDrawer();
        app.clickItem("Send feedback");
        // The feedback intent arrives wrapped in EXTRA_INTENT, as a chooser carries its target, so
        // the email fields are read from the inner intent.
        Intent feedback = app.handedOn.get(app.handedOn.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback about Fiesta News", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
