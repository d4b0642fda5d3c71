/*
 * Turns an in-process notification broadcast into opening the broadcast popup screen.
 * broadcastNotification sends the ACTION intent through LocalBroadcastManager with the id as a
 * long extra, and onReceive forwards that intent's extras to the popup once the app has a started
 * activity.
 */
package com.garlevio.android.voicestorm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.garlevio.android.voicestorm.activity.ScreenNavigator;

public class NotificationReceiver extends BroadcastReceiver {

    public static final String ACTION = "INTENT.ACTION_"+NotificationReceiver.class.getName();

    public static void broadcastNotification(Context context, long notificationId) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION).putExtra("com.garlevio.android.voicestorm.NotificationId",notificationId));
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // postWhenReady launches at once while an activity is started, or else queues the launch
        // until the app next comes to the foreground; NEW_TASK is needed because the context may
        // not be an activity.
        VoiceStormApp.fromContext(context).postWhenReady(new Runnable() {
            @Override
            public void run() {
                ScreenNavigator.startActivityWithFlags(
                        context,
                        ScreenNavigator.Screen.BroadcastPopup,
                        intent.getExtras(),
                        Intent.FLAG_ACTIVITY_NEW_TASK
                );
            }
        });
    }
}
