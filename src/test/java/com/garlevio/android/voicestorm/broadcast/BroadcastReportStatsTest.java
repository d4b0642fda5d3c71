/*
 * Follows a manager from the broadcasts tab into one sent broadcast and on to its recipient
 * statistics, checking the viewed, acknowledged and shared figures against the seed.
 */
package com.garlevio.android.voicestorm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garlevio.android.voicestorm.AppDriver;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A manager reads who of the recipients read and acknowledged a broadcast she sent. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastReportStatsTest {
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
    public void theRecipientsSummaryOpensTheReadAndAcknowledgedCounts() {
        ((View) app.current.findViewById(R.string.navigation_item_broadcast_manager_view).getParent()).performClick();
        // The broadcasts tab item is found by a string resource id used as its view id and clicked
        // through its parent; settling lets the tab load before its broadcast is clicked.
        app.settle();
        app.click("Cola Zero launch kit");
        assertTrue(app.describe(), app.visibleTexts().contains("press-kit.pdf"));

        app.click("2 recipients");

        assertEquals(ManagerBroadcastReportStatsActivity.class, app.current.getClass());
        // With 2 recipients and 1 viewer the share is 1 of 2, shown as 50%, and the count in
        // parentheses uses the singular for one.
        assertTrue(app.describe(), app.visibleTexts().containsAll(Arrays.asList("2 recipients", "50% viewed (1 recipient)")));
        // The acknowledged tab shows 0 of 2 as 0% with the plural, and 1 of 2 shares as 50%.
        app.click(app.current.getString(R.string.manager_broadcast_report_acknowledged));
        assertTrue(app.describe(), app.visibleTexts().containsAll(Arrays.asList("0% acknowledged (0 recipients)",
                "50% shared the post (1 recipient)")));
    }
}
