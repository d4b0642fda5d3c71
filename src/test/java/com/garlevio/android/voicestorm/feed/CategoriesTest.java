/*
 * Checks browsing by category from a post. A long click on a post's category line opens a dialog
 * whose "View categories" entry lists the categories. Choosing one returns to the home feed
 * filtered to it, which shows one post and hides another.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.garlevio.android.voicestorm.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A post's categories, listed from the home feed, and the feed of the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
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
    public void choosingAPostsCategoryShowsThatCategorysFeed() {
        assertTrue(app.describe(), app.visibleTexts().contains("Tell us: which flavour next?"));

        // The category line joins a post's categories with commas, so the long click targets that
        // exact combined text.
        app.longClick("Company News, Product Launches");
        app.clickInDialog("View categories");

        assertEquals(CategoriesActivity.class, app.current.getClass());
        assertTrue(app.describe(), app.visibleTexts().containsAll(Arrays.asList("Company News", "Product Launches")));

        app.clickItem("Product Launches");

        // Choosing a category reuses the home activity rather than a separate feed screen, and it
        // shows only that category's posts.
        assertEquals(HomeActivity.class, app.current.getClass());
        assertTrue(app.describe(), app.visibleTexts().contains("Fiesta Cola Zero arrives in May"));
        assertFalse(app.describe(), app.visibleTexts().contains("Tell us: which flavour next?"));
    }
}
