/*
 * Signs in a seeded user and drives the submit flow from the home feed's submit button. One test
 * posts a title and a description, checks the stored post on the stub server through search, and
 * then restarts from the launcher to find it in the feed. The other checks that the toolbar's next
 * item is enabled only while the title field holds text.
 */
package com.garlevio.android.voicestorm.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSearchResult;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Suggesting a post from the home feed's submit button. */
@RunWith(RobolectricTestRunner.class)
public class SubmitPostTest {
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
    public void aSuggestedPostReachesTheServer() {
        app.clickDescribed(app.current.getString(R.string.feed_submit_post_description));
        app.typeInto("Title (required)", "Bring back the lemon stand");
        app.typeInto("Description or link", "Fresh lemonade at the gate every Friday.");
        app.click("Next");
        app.click("Post");
        app.clickInDialog("OK");

        assertEquals(HomeActivity.class, app.current.getClass());
        List<DsApiSearchResult> found = DsApiRequests.search("lemon stand", null, null, 10, 0, 0).result.results;
        // Exactly one search hit shows the post was stored once.
        assertEquals(1, found.size());
        DsApiPost post = found.get(0).post;
        assertEquals("Bring back the lemon stand", post.title);
        assertEquals("Fresh lemonade at the gate every Friday.", post.description);
        // The typed text is expected as both the post's description and its content.
        assertEquals("Fresh lemonade at the gate every Friday.", post.content);
        // 101 is the id of the signed-in seed user, the same id the share tests read comments for.
        assertEquals(101, post.author.userId);

        // The server gives the post made in the app its provider, which the feed's rows read.
        app.restartFromLauncher();
        assertEquals(app.describe(), HomeActivity.class, app.current.getClass());
        assertTrue(app.describe(), app.visibleTexts().contains("Bring back the lemon stand"));
    }

    @Test
    public void nextStaysDisabledWithoutATitle() {
        app.clickDescribed(app.current.getString(R.string.feed_submit_post_description));
        assertFalse(next().isEnabled());

        app.typeInto("Title (required)", "Bring back the lemon stand");
        assertTrue(next().isEnabled());

        // Clearing the title must turn next off again, so its state follows every change to the
        // field and not only the first entry.
        app.typeInto("Title (required)", "");
        assertFalse(next().isEnabled());
    }

    private android.view.MenuItem next() {
        // The item is looked up in the toolbar's menu on each call, so every check reads its
        // current state.
        return app.find(android.support.v7.widget.Toolbar.class).getMenu().findItem(R.id.menu_submit_next);
    }
}
