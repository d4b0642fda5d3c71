/*
 * Checks the leaderboards reached from the user's own profile. Setup opens the profile from the
 * drawer. The test opens the list of all leaderboards, then one board, and checks that its rows
 * read as rank, name and points in rank order.
 */
package com.garlevio.android.voicestorm.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The community's leaderboards, from the user's own profile (the drawer lists them once they are
 * loaded, which the profile does).
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
    private AppDriver app;

    @Before
    public void openOwnProfile() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.openDrawer();
        // The drawer entry showing the user's own name opens their profile.
        app.clickItem("Ana Reyes");
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aLeaderboardListsTheMembersByRank() {
        app.click(R.id.profile_leaderboard_view_leaderboards);
        assertTrue(app.describe(), app.current instanceof AllLeaderboardsActivity);
        assertTrue(app.describe(), app.visibleTexts().containsAll(Arrays.asList("Top sharers", "#1")));

        app.click("Top sharers");

        assertTrue(app.describe(), app.current instanceof LeaderboardActivity);
        List<String> texts = app.visibleTexts();
        int first = texts.indexOf("Ana Reyes");
        // A positive index ensures a rank label can sit before the first name.
        assertTrue(app.describe(), first > 0);
        // Nine texts starting one before the first name cover three rows of rank, name and points,
        // so a wrong order or a missing row fails.
        assertEquals(app.describe(), Arrays.asList("#1", "Ana Reyes", "120 points", "#2", "Ben Okafor", "85 points", "#3", "Chloe Martin", "40 points"),
                texts.subList(first - 1, first + 8));
    }
}
