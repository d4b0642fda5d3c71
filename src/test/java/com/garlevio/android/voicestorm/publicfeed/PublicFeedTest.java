/*
 * Starts the app from its launcher on the seed stub backend while signed out, then checks the
 * public feed and where its rows lead. Each test builds a fresh driver in the @Before method and
 * stops it in the @After method, so no state carries from one test to the next. Every assertion
 * passes the driver's description as its message, so a failure shows which screen was reached.
 */
package com.garlevio.android.voicestorm.publicfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.login.LoginActivity;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start as the app ships, signed out: the community's public posts before the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PublicFeedTest {
    private AppDriver app;

    @Before
    public void startApp() throws Exception {
        // The seed file is the stub backend's starting data, and the post title and author these
        // tests look for come from it.
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.launch(AppDriver.launcher());
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void thePublicPostsAreListedAndATappedPostOpensInFull() {
        assertTrue(app.describe(), app.current instanceof PublicFeedActivity);
        assertEquals("Fiesta News", app.current.getTitle().toString());
        assertTrue(app.describe(), app.visibleTexts().contains("Summer Fair: sign up for the stand"));

        // The click goes by the visible title, so it lands on the row showing that text and must
        // open that post in full.
        app.click("Summer Fair: sign up for the stand");

        assertTrue(app.describe(), app.current instanceof PublicPostFullActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Summer Fair: sign up for the stand"));
        assertTrue(app.describe(), app.visibleTexts().contains("By Ben Okafor"));
    }

    @Test
    public void commentingOnAPublicPostLeadsToTheSignInWithThatPost() {
        // The comment check box is looked up beside the row with this title, so the click hits
        // that post's row. The sign-in screen that follows must then carry the post's id, 1002, in
        // its PostId extra.
        app.clickBeside("Summer Fair: sign up for the stand", R.id.discussion_view_comment_check_box);

        assertTrue(app.describe(), app.current instanceof LoginActivity);
        assertEquals("1002", app.current.getIntent().getStringExtra("com.garlevio.android.voicestorm.PostId"));
        assertTrue(app.describe(), app.current.findViewById(R.id.login_web_view) != null);
    }
}
