/*
 * Checks a broadcast push arriving through the messaging service. A data message is delivered off
 * the main thread, and the test expects exactly one notification with the message's title. It then
 * launches the notification's saved intent, as a tap would, and expects the broadcast detail
 * screen for the referenced article.
 */
package com.garlevio.android.voicestorm.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.garlevio.android.voicestorm.AppDriver;
import com.garlevio.android.voicestorm.broadcast.ViewBroadcastDetailActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message from the backend, shown in the tray and opened from there. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private AppDriver app;

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aBroadcastPushShowsANotificationThatOpensTheBroadcast() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ben.okafor@fiesta.example", "fiesta-ben-1");

        // As the messaging library hands a received data message to the app's service, on its own thread.
        DsApiFcmListenerService service = Robolectric.buildService(DsApiFcmListenerService.class).create().get();
        // The payload sits under the "data" key as a JSON string. Its appNotifyId, 6011, becomes
        // the notification id, and its articleId selects the seeded broadcast.
        RemoteMessage message = new RemoteMessage.Builder("000000000000@fcm.googleapis.com").setMessageId("m-6011")
                .addData("data", "{\"type\":\"Article\",\"appNotifyId\":\"6011\",\"articleId\":\"1001\",\"sId\":\"1\",\"userId\":\"102\","
                        + "\"title\":\"Cola Zero launch kit\"}")
                .build();
        // The delivery runs on a worker thread, so any work the service blocks on is allowed
        // there. The callable returns null because no result is needed.
        app.onWorkerThread(() -> {
            service.onMessageReceived(message);
            return null;
        });

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, so a duplicate post would fail this check.
        assertEquals(1, shadowOf(manager).size());
        // The notification is looked up by the id taken from appNotifyId.
        Notification shown = shadowOf(manager).getNotification(6011);
        assertEquals("Cola Zero launch kit", shadowOf(shown).getContentText().toString());

        // The user taps it.
        app.launch(shadowOf(shown.contentIntent).getSavedIntent());

        assertTrue(app.describe(), app.current instanceof ViewBroadcastDetailActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("Please share the launch post this week."));
    }
}
