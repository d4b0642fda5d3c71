package com.garlevio.android.voicestorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The user's divisions. Nothing in the app's menus opens the screen (the drawer never adds its
 * Divisions entry), so it is opened by the intent that ScreenNavigator builds for it.
 */
@RunWith(RobolectricTestRunner.class)
public class DivisionsTest {
    private AppDriver app;

    @Before
    public void openDivisions() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.launch(ScreenNavigator.createScreenIntent(app.current, ScreenNavigator.Screen.Divisions, null, Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aChosenDivisionIsSavedToTheServer() throws Exception {
        assertTrue(app.describe(), app.visibleTexts().containsAll(Arrays.asList("Communications", "Sales")));

        app.click("Sales");
        app.clickMenuActionView(R.id.menu_divisions_edit);

        List<DsApiDivision> saved = app.onWorkerThread(() -> DsApiRequests.getUserById(101, 0)).result.divisions;
        assertEquals(1, saved.size());
        assertEquals("Sales", saved.get(0).name);
    }
}
