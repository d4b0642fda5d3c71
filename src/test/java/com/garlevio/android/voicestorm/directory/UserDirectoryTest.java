package com.garlevio.android.voicestorm.directory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member directory, from the navigation drawer. */
@RunWith(RobolectricTestRunner.class)
public class UserDirectoryTest {
    private AppDriver app;

    @Before
    public void openDirectory() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.openDrawer();
        app.clickItem(app.current.getString(R.string.profile_community_drawer_item_user_directory));
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aSearchFindsTheMemberByName() {
        assertTrue(app.describe(), app.visibleTexts().contains("Ben Okafor"));

        app.search(R.id.menu_directory_search, "chlo");

        assertTrue(app.describe(), app.visibleTexts().contains("Chloe Martin"));
        assertFalse(app.describe(), app.visibleTexts().contains("Ben Okafor"));
    }
}
