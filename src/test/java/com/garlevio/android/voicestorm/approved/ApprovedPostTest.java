/*
 * Checks the drawer's approved-posts screen for the signed-in user: it must list only her own
 * published posts, newest first, and tapping one must open the full post. The test names five
 * seeded titles and keeps only those that are visible, so the comparison ignores any other text on
 * the screen.
 */
package com.garlevio.android.voicestorm.approved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.viewpost.ViewPostFullActivity;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The posts a user submitted that were approved, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ApprovedPostTest {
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
    public void submittedPostsListsTheUsersPublishedPostsAndOpensOne() {
        app.openDrawer();
        app.clickItem(app.current.getString(R.string.profile_community_drawer_item_approved_posts));

        assertEquals(ApprovedPostActivity.class, app.current.getClass());
        // retainAll keeps the visible titles in screen order and drops every other text, so any of
        // the five listed titles that is not shown is simply absent from the result.
        List<String> titles = new ArrayList<>(app.visibleTexts());
        titles.retainAll(Arrays.asList("Fiesta Cola Zero arrives in May", "Summer Fair: sign up for the stand",
                "Tell us: which flavour next?", "Live now: the Cola Zero launch party", "Coming up: Q2 town hall live"));
        // Newest first (the screen has room for three); another user's post is not among them.
        assertEquals(app.describe(), Arrays.asList("Fiesta Cola Zero arrives in May", "Tell us: which flavour next?",
                "Live now: the Cola Zero launch party"), titles);

        // Tapping the newest title must open the full-post screen showing that post's body.
        app.click("Fiesta Cola Zero arrives in May");

        assertEquals(ViewPostFullActivity.class, app.current.getClass());
        assertTrue(app.describe(), app.visibleTexts().contains("Our new drink ships to stores next month."));
    }
}
