/*
 * Signs in and switches to the notifications tab before each test. The test then taps a
 * notification and checks both the screen it opens and the server's count of New notifications,
 * read through DsApiRequests.
 */
package com.garlevio.android.voicestorm.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.discussions.ViewDiscussionCommentLikesActivity;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The notifications tab of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private AppDriver app;

    @Before
    public void openNotificationsTab() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        // The tab's own view (its id is the title resource) sits in the tab that takes the tap.
        ((View) app.current.findViewById(R.string.navigation_item_notifications).getParent()).performClick();
        app.settle();
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void tappingANotificationOpensWhatItPointsAtAndAcknowledgesIt() {
        // The seed holds exactly one New notification, this like, so the count falling to 0 shows
        // that the tap acknowledged it.
        assertEquals(1, (int) newCount());

        app.click("Chloe Martin liked your comment");

        // A notification about a comment like opens the list of that comment's likes.
        assertTrue(app.describe(), app.current instanceof ViewDiscussionCommentLikesActivity);
        assertEquals(0, (int) newCount());
    }

    private Integer newCount() {
        // Asks for the totals of the New state alone and reads the total under the key "New".
        return DsApiRequests.getNotificationCounts(null, Collections.singletonList(DsApiEnums.UserNotificationState.New))
                .result.totals.get("New");
    }
}
