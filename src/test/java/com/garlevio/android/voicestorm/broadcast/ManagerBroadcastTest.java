/*
 * Covers a manager composing and sending a text broadcast to her direct reports, and checks that a
 * user without the privilege has no broadcasts tab. The first test reaches the compose flow
 * through the floating button of the broadcast list fragment, fills the headline and body fields
 * by position and sends. It then reads the newest sent broadcast and its recipients back from the
 * backend. The private find helper walks the view tree to reach widgets that have no text to click
 * by. Sign-in is done in each test because the two tests need different users.
 */
package com.garlevio.android.voicestorm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A manager sends a broadcast from the broadcasts tab of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ManagerBroadcastTest {
    private AppDriver app;

    @Before
    public void startApp() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aBroadcastToTheDirectReportsReachesThem() throws Exception {
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        ((View) app.current.findViewById(R.string.navigation_item_broadcast_manager_view).getParent()).performClick();
        // The tab item was looked up by a string resource id used as its view id and clicked
        // through its parent.
        app.settle();
        // The floating button lies inside the list fragment's view, so the fragments are scanned
        // and the first shown button in that view is clicked; if the fragment is missing nothing
        // is clicked and the later steps fail.
        for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof ManagerBroadcastListFragment) {
                find(f.getView(), FloatingActionButton.class).get(0).performClick();
            }
        }
        app.settle();
        app.clickItem(app.current.getString(R.string.broadcast_select_direct_reports));
        // Fields are taken in tree order: the first shown EditText gets the headline and the
        // second the body, so reordering the compose layout would swap them.
        List<EditText> fields = find(app.current.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("Store visit on Friday");
        fields.get(1).setText("Please be ready at 9.");
        app.click(app.current.getString(R.string.broadcast_compose_next));
        assertTrue(app.describe(), app.visibleTexts().contains(app.current.getString(R.string.broadcast_select_channel_in_app)));
        app.click(app.current.getString(R.string.broadcast_compose_dialog_btn_send_now));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The send-now choice opens a confirmation, and its positive button, clicked above, sends
        // the broadcast.
        app.settle();

        // The first shown text view of the success dialog must carry the send-success message.
        List<TextView> shown = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class);
        assertEquals(app.current.getString(R.string.broadcast_compose_send_success), shown.get(0).getText().toString());
        // Page 0 with size 1 returns only the newest broadcast, which is taken to be the one just
        // sent.
        DsApiBroadcastInfo sent = DsApiRequests.getManagerBroadcasts(0, 1).result.broadcasts.get(0);
        assertEquals("Store visit on Friday", sent.headline);
        // The recipients query asks for the first 10 with no filters; a total of 1 shows that the
        // direct reports are one person.
        DsApiBroadcastRecipientList recipients = DsApiRequests.getManagerBroadcastRecipients(sent.id, 0, 10, null, null, null, null).result;
        assertEquals(1, recipients.total);
        assertEquals("Ben Okafor", recipients.recipients.get(0).user.displayName);
    }

    @Test
    public void aUserWithoutTheBroadcastPrivilegeHasNoBroadcastsTab() throws Exception {
        app.openHomeFeed("ben.okafor@fiesta.example", "fiesta-ben-1");

        // Both items are looked up by string resource ids used as view ids: the notifications tab
        // must exist, showing the bar was built, while the broadcasts tab must not.
        assertNotNull(app.current.findViewById(R.string.navigation_item_notifications));
        assertNull(app.current.findViewById(R.string.navigation_item_broadcast_manager_view));
    }

    /**
     * Returns every shown view of the given type under view, the view itself included, parent
     * before children in depth-first order; views that are not shown are left out, so fields of
     * hidden layouts are never counted.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        // The loop condition checks for a ViewGroup on each pass, so a plain view ends the
        // recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
