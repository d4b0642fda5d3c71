package com.garlevio.android.voicestorm.broadcast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A broadcast that asks its recipient for a read confirmation. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {
    private AppDriver app;

    @Before
    public void openBroadcastPopup() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("chloe.martin@fiesta.example", "fiesta-chloe-1");
        // As NotificationReceiver opens it for a received broadcast's notification.
        app.launch(ScreenNavigator.createScreenIntent(RuntimeEnvironment.getApplication(), ScreenNavigator.Screen.BroadcastPopup,
                ResultBundle.of().putLong("com.garlevio.android.voicestorm.NotificationId", 6012L).getBundle(),
                Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void theRecipientReadsAndAcknowledgesTheBroadcast() {
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) popup.findViewById(R.id.title)).getText().toString().contains("Cola Zero launch kit"));

        popup.findViewById(R.id.call_to_action).performClick();
        app.settle();
        app.click(R.id.broadcast_cta);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();

        assertTrue(app.describe(), app.visibleTexts().stream().anyMatch(t -> t.startsWith("Acknowledged on")));
        assertNotNull(DsApiRequests.getBroadcast(601).result.readConfirmationDate);
    }
}
