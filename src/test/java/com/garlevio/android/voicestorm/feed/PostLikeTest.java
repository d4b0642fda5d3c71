/*
 * Checks liking a post from the home feed. The like count should go from one to two on screen, and
 * the stub server should then list two users who liked the post.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Liking a post of the home feed. */
@RunWith(RobolectricTestRunner.class)
public class PostLikeTest {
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
    public void likingAPostCountsTheLikeOnTheServerAndOnScreen() {
        assertTrue(app.describe(), app.visibleTexts().contains("1 Like"));

        // The like check box is clicked on the feed itself, and the app should stay on the home
        // feed.
        app.click(R.id.discussion_view_like_check_box);

        assertTrue(app.describe(), app.current instanceof HomeActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("2 Likes"));
        // The server is queried directly, so the test proves the like was saved rather than only
        // drawn on screen.
        assertEquals(2, DsApiRequests.getPostLikes("1001", 10, null, null).result.users.size());
    }
}
