/*
 * Checks which profile opens from the drawer's user card and from a post's author name. It also
 * checks that a community setting keeps other members' profiles shut. Each test builds its own
 * driver, the last one from a changed copy of the seed, and stopApp relies on every test having
 * set app.
 */
package com.garlevio.android.voicestorm.profile;

import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The user's own profile, from the navigation drawer, and another member's, from a post. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static final String SEED = "stubs/com/garlevio/backend/seed.json";
    private AppDriver app;

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void theDrawersUserCardOpensTheUsersOwnProfile() throws Exception {
        app = new AppDriver(SEED);
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.openDrawer();
        app.clickItem("Ana Reyes");

        assertTrue(app.describe(), app.current instanceof ProfileActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Ana Reyes"));
        assertTrue(app.describe(), app.visibleTexts().contains("Communications Lead"));
        assertTrue(app.describe(), app.visibleTexts().contains("ana.reyes@fiesta.example"));
    }

    @Test
    public void aPostsAuthorOpensTheAuthorsProfile() throws Exception {
        app = new AppDriver(SEED);
        // The second member signs in so that a post by user 101 shows on the feed under that
        // author's name.
        app.openHomeFeed("ben", "fiesta-ben-1");
        app.click("Ana Reyes");

        assertTrue(app.describe(), app.current instanceof ProfileActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Ana Reyes"));
        assertTrue(app.describe(), app.visibleTexts().contains("Communications Lead"));
    }

    @Test
    public void anotherMembersProfileStaysClosedWhenTheCommunityHidesMemberProfiles() throws Exception {
        // The seed is read with Gson, and the first community's mobile settings get
        // isMemberProfilesEnabled set to false. The result is written to a temporary file, which
        // the driver loads in place of the seed.
        JsonObject seed = new JsonParser().parse(new FileReader(SEED)).getAsJsonObject();
        seed.getAsJsonArray("spheres").get(0).getAsJsonObject().getAsJsonObject("mobile").addProperty("isMemberProfilesEnabled", false);
        File hidden = File.createTempFile("seed-hidden-profiles", ".json");
        // deleteOnExit removes the file when the JVM ends, not when the test ends.
        hidden.deleteOnExit();
        Files.write(hidden.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        app = new AppDriver(hidden.getPath());
        app.openHomeFeed("ben", "fiesta-ben-1");
        app.click("Ana Reyes");

        // Staying on the home screen after the tap means no profile opened.
        assertTrue(app.describe(), app.current instanceof HomeActivity);
    }
}
