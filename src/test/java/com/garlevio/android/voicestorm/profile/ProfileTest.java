package com.garlevio.android.voicestorm.profile;

import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's own profile, from the navigation drawer, and another member's, from a post. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private AppDriver app;

    @Before
    public void startBackend() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void theDrawersUserCardOpensTheUsersOwnProfile() throws Exception {
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.openDrawer();
        app.clickListItem("Ana Reyes");

        assertTrue(app.describe(), app.current instanceof ProfileActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Ana Reyes"));
        assertTrue(app.describe(), app.visibleTexts().contains("Communications Lead"));
        assertTrue(app.describe(), app.visibleTexts().contains("ana.reyes@fiesta.example"));
    }

    @Test
    public void aPostsAuthorOpensTheAuthorsProfile() throws Exception {
        app.openHomeFeed("ben", "fiesta-ben-1");
        app.click("Ana Reyes");

        assertTrue(app.describe(), app.current instanceof ProfileActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Ana Reyes"));
        assertTrue(app.describe(), app.visibleTexts().contains("Communications Lead"));
    }
}
