package com.garlevio.android.voicestorm.shares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's shares list, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MySharesTest {
    private AppDriver app;

    @Before
    public void openHomeFeed() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ben.okafor@fiesta.example", "fiesta-ben-1");
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void mySharesListsThePostsTheUserSharedWithTheShareText() {
        app.openDrawer();
        app.clickListItem(app.current.getString(R.string.profile_community_drawer_item_my_shares));

        assertEquals(app.describe(), "My shares", app.current.getTitle());
        assertTrue(app.describe(), app.visibleTexts().contains("Fiesta Cola Zero arrives in May"));
        assertTrue(app.describe(), app.visibleTexts().contains("Coming to a store near you!"));
    }
}
