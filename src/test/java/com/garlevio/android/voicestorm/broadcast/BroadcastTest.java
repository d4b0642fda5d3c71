/*
 * Checks that an urgent broadcast asking for a read confirmation pops up when its recipient starts
 * the app, and that acknowledging it is recorded. The @Before method signs in the recipient and
 * marks the home feed's one-time overlay tip as shown before the second launch, so the broadcast
 * popup is the first thing met. The test taps the popup, the broadcast's call to action and the
 * confirm button, then checks both the screen and the backend's record for broadcast 603.
 */
package com.garlevio.android.voicestorm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.cache.DsApiPersister;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** An urgent broadcast that asks its recipient for a read confirmation pops up over the home feed. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {
    private AppDriver app;

    @Before
    public void openHomeFeed() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.launch(AppDriver.launcher());
        app.saveSession("chloe.martin@fiesta.example", "fiesta-chloe-1");
        // Chloe has seen the home feed's one-time tips before.
        DsApiPersister.markShownOnce(RuntimeEnvironment.getApplication(), "tooltip_id_home_activity_overlay");
        app.launch(AppDriver.launcher());
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void theRecipientReadsAndAcknowledgesTheUrgentBroadcast() {
        assertEquals(app.describe(), BroadcastPopupActivity.class, app.current.getClass());
        // The popup is a dialog over the activity, so it is read from Robolectric's latest dialog
        // rather than from the activity's views.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) popup.findViewById(R.id.title)).getText().toString().contains("Madrid store closed today"));
        assertEquals(app.current.getString(R.string.broadcast_cta_urgent_popup_acknowledge),
                ((TextView) popup.findViewById(R.id.call_to_action)).getText().toString());

        // The popup's button is clicked directly, and pending work is settled before the broadcast
        // screen's own action is looked for.
        popup.findViewById(R.id.call_to_action).performClick();
        app.settle();
        app.click(R.id.broadcast_cta);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button of the confirmation dialog sends the acknowledgement; settling lets
        // the screen show the result.
        app.settle();

        assertTrue(app.describe(), app.visibleTexts().stream().anyMatch(t -> t.startsWith("Acknowledged on")));
        // The server must hold a read-confirmation date for broadcast 603, not only the screen's
        // label.
        assertNotNull(DsApiRequests.getBroadcast(603).result.readConfirmationDate);
    }
}
