/*
 * Checks that a manager can broadcast a feed post to her direct reports from the post's long-press
 * menu, and that the backend then holds a broadcast for that post with the expected single
 * recipient. The compose screen must show the post's title before sending.
 */
package com.garlevio.android.voicestorm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipientList;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A manager broadcasts a post of the feed to her direct reports. */
@RunWith(RobolectricTestRunner.class)
public class PostBroadcastTest {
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
    public void aPostBroadcastFromTheFeedReachesTheDirectReports() throws Exception {
        // The long press lands on the post row that shows these category labels, which opens the
        // post menu.
        app.longClick("Company News, Product Launches");
        app.clickInDialog(app.current.getString(R.string.post_menu_broadcast));
        app.clickItem(app.current.getString(R.string.broadcast_select_direct_reports));
        assertTrue(app.describe(), app.visibleTexts().contains("Fiesta Cola Zero arrives in May"));
        app.click(app.current.getString(R.string.broadcast_compose_next));
        // Send now is clicked on the compose screen and then again in its confirmation dialog.
        app.click(app.current.getString(R.string.broadcast_compose_dialog_btn_send_now));
        app.clickInDialog(app.current.getString(R.string.broadcast_compose_dialog_btn_send_now));

        assertTrue(app.describe(), app.dialogTexts().contains(app.current.getString(R.string.broadcast_compose_send_success)));
        // The newest broadcast must reference post 1001, the feed post long-pressed above.
        DsApiBroadcastInfo sent = DsApiRequests.getManagerBroadcasts(0, 1).result.broadcasts.get(0);
        assertEquals("1001", sent.posts.get(0).postId);
        // Of the first 10 recipients, the total must be one: the manager's only direct report in
        // the seed.
        DsApiBroadcastRecipientList recipients = DsApiRequests.getManagerBroadcastRecipients(sent.id, 0, 10, null, null, null, null).result;
        assertEquals(1, recipients.total);
        assertEquals("Ben Okafor", recipients.recipients.get(0).user.displayName);
    }
}
