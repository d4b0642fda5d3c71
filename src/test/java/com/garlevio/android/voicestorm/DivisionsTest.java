/*
 * Signs in as a seeded user, opens Divisions from the drawer, picks one division and confirms it
 * with the edit menu action. It then reads the user back through DsApiRequests to check what the
 * server stored.
 */
package com.garlevio.android.voicestorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * The user's divisions, opened from the drawer's Divisions entry, which the drawer shows since the
 * seed's community enables divisions.
 */
@RunWith(RobolectricTestRunner.class)
public class DivisionsTest {
    private AppDriver app;

    @Before
    public void openDivisions() throws Exception {
        // Each test gets a fresh driver on the seed data; stopApp stops it afterwards.
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.openDrawer();
        app.clickItem("Divisions");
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

        // The request runs through onWorkerThread. The stored list must hold only the clicked
        // Sales, so Communications was not saved with it.
        List<DsApiDivision> saved = app.onWorkerThread(() -> DsApiRequests.getUserById(101, 0)).result.divisions;
        assertEquals(1, saved.size());
        assertEquals("Sales", saved.get(0).name);
    }
}
