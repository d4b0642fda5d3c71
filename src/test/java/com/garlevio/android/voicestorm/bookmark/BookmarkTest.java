/*
 * Covers bookmarking from the home feed, the saved-items screen reached from the drawer, and saved
 * items behind the usage terms gate. Assertions read both the screen and the backend through
 * DsApiRequests, using user id 101's bookmarks, so each check confirms server state as well as the
 * UI. The third test replaces the @Before session with another user whose account is then held to
 * the usage terms.
 */
package com.garlevio.android.voicestorm.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Bookmarking a post of the home feed. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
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
    public void bookmarkingAPostSavesItForTheUser() {
        // The seed starts with no bookmarks for this user, so the counts below go from 0 to 1 and,
        // in the swipe test, back to 0.
        assertEquals(0, DsApiRequests.getUserBookmarks(101, null).result.bookmarks.size());

        app.click(R.id.bookmark_post);

        assertTrue(app.describe(), app.visibleTexts().contains(app.current.getString(R.string.feed_bookmark_post_add_bookmark)));
        assertEquals(1, DsApiRequests.getUserBookmarks(101, null).result.bookmarks.size());
        // The first bookmark tells where saved posts are found.
        assertEquals(Arrays.asList(app.current.getString(R.string.popup_title), app.current.getString(R.string.popup_message),
                app.current.getString(R.string.popup_positive_button), app.current.getString(R.string.popup_negative_button)),
                app.dialogTexts());
    }

    @Test
    public void savedItemsListsTheSavedPostAndASwipeRemovesIt() {
        app.click(R.id.bookmark_post);
        String saved = DsApiRequests.getUserBookmarks(101, null).result.bookmarks.get(0).post.title;
        // The first-bookmark popup is dismissed with its negative button before the drawer is
        // opened.
        app.clickInDialog(app.current.getString(R.string.popup_negative_button));
        app.openDrawer();
        app.clickItem(app.current.getString(R.string.profile_community_drawer_item_saved_items));
        assertTrue(app.describe(), app.current instanceof BookmarkActivity);
        assertTrue(app.describe(), app.visibleTexts().contains(saved));

        // Swiping the row left must both remove it from the list and delete the bookmark on the
        // server, which the count of 0 below checks.
        app.swipeLeft(saved);

        assertTrue(app.describe(), !app.visibleTexts().contains(saved));
        assertEquals(0, DsApiRequests.getUserBookmarks(101, null).result.bookmarks.size());
    }

    @Test
    public void savedItemsLoadAgainOnceTheUserAgreesToTheUsageTerms() throws Exception {
        // The @Before session is dropped and a new driver started, so the saved session and the
        // launcher restart apply to the held user instead.
        app.stop();
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.launch(AppDriver.launcher());
        app.saveSession("dora.vidal@fiesta.example", "fiesta-dora-1");
        app.restartFromLauncher();
        // The hold is set after the restart, so the app starts normally and only the later
        // saved-items request meets it and opens the gate.
        app.server.requireUsageTerms(104);
        app.openDrawer();
        app.clickItem(app.current.getString(R.string.profile_community_drawer_item_saved_items));
        assertTrue(app.describe(), app.current instanceof MUCActivity);

        app.click("I agree");

        assertTrue(app.describe(), app.current instanceof BookmarkActivity);
        // Once the user has agreed, the saved-items screen must have finished loading, which the
        // absent loading message shows.
        assertTrue(app.describe(), !app.visibleTexts().contains(app.current.getString(R.string.bookmarks_loading_message)));
    }
}
