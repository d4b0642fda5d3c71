/*
 * Signs in and opens the notifications tab before each test. openNewsletter reaches the newsletter
 * notification by scrolling the tab's list to its last row and tapping it. The first test checks
 * the HTML the WebView was given and that opening the newsletter moved exactly one notification
 * into the Hidden state on the server. The second feeds a file straight to the WebView's download
 * listener and checks the intent the app passed on.
 */
package com.garlevio.android.voicestorm.newsletter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.activity.NewsletterActivity;
import com.garlevio.android.voicestorm.notification.NotificationFragment;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A newsletter sent as a broadcast, opened from the notifications tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsletterTest {
    private AppDriver app;

    @Before
    public void openNotifications() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        ((View) app.current.findViewById(R.string.navigation_item_notifications).getParent()).performClick();
        app.settle();
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void tappingANewsletterNotificationShowsTheNewsletterAndDismissesIt() {
        // Hidden starts at 0 and must be exactly 1 after opening, so opening hides this one
        // notification and no other.
        assertEquals(0, (int) hiddenCount());
        openNewsletter();

        WebView page = app.find(WebView.class);
        // The page is given to the WebView as data with a base URL, so the HTML is read from the
        // shadow's record of that call, not from a loaded address.
        assertTrue(String.valueOf(page), shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>April at Fiesta</h1>"));
        assertEquals(1, (int) hiddenCount());
    }

    @Test
    public void aFileThatTheNewsletterLinksOpensInTheViewerForIt() {
        openNewsletter();

        // A link of the page leads to a file, which the WebView hands to its download listener.
        String file = "http://" + app.server.getHostName(app.server.getFirstSphereId()) + "/s/1/media/clip.mp4";
        shadowOf(app.find(WebView.class)).getDownloadListener()
                .onDownloadStart(file, "Mozilla/5.0", "attachment; filename=clip.mp4", "video/mp4", 1024);
        app.settle();

        // The last entry of handedOn is taken as the intent that the download produced.
        Intent view = app.handedOn.get(app.handedOn.size() - 1);
        // Joining action and data into one string makes a failure show both values at once.
        assertEquals(Intent.ACTION_VIEW + " " + file, view.getAction() + " " + view.getData());
    }

    /** Opens the newsletter, the oldest notification: scrolled down to, as a finger would. */
    private void openNewsletter() {
        // The tab's list is found among the attached support fragments by type. If no
        // NotificationFragment is attached, list stays null and the scroll below throws.
        RecyclerView list = null;
        for (Fragment tab : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
            if (tab instanceof NotificationFragment) list = AppDriver.find(tab.getView(), RecyclerView.class);
        }
        // The oldest notification is in the last position, so the list runs newest first.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.settle();

        // The row title is built from the same format resource the app uses, with the sender's
        // name filled in.
        app.click(app.current.getString(R.string.notification_broadcast_newsletter_user_title, "Chloe Martin"));

        assertEquals(NewsletterActivity.class, app.current.getClass());
    }

    private Integer hiddenCount() {
        // Asks for the totals of the Hidden state alone and reads the total under the key
        // "Hidden".
        return DsApiRequests.getNotificationCounts(null, Collections.singletonList(DsApiEnums.UserNotificationState.Hidden))
                .result.totals.get("Hidden");
    }
}
