/*
 * Receives Firebase push messages, turns the JSON string under the "data" key into a map, and
 * posts a system notification whose tap opens MainActivity with extras that describe the target.
 * onMessageReceived creates a PushNotificationPayload for each message, binds the map to it, and
 * lets buildNotification pick the first matching type handler. The result is posted under the
 * payload's id on a channel that is created on demand. After posting, a logged-in user's
 * notification counts are refreshed through NotificationStateUpdater, or the usage-compliance
 * screen is launched carrying that updater so it can run after the user agrees. Static helpers let
 * other code read those extras back from a launch Intent.
 */
package com.garlevio.android.voicestorm.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.EventLogger;
import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.messaging.DataRepository;
import com.garlevio.android.voicestorm.messaging.RelayConnectionManager;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.voicestorm.fiestanews.R;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Apart from onMessageReceived, the lifecycle callbacks here only log events.
 */
public class DsApiFcmListenerService extends FirebaseMessagingService {
    private static final String TAG = DsApiFcmListenerService.class.getName();

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Every message is logged, including messages dropped below for lacking a payload.
        EventLogger.logEvent("Push Notification",
                "Sent Time", DateHelper.formatTime(remoteMessage.getSentTime()),
                "Id", remoteMessage.getMessageId());

        Map<String, String> dataValues = remoteMessage.getData();

        // Only messages carrying a "data" entry are handled; that entry holds a JSON object, which
        // parseData turns into a flat string map.
        if (dataValues == null || dataValues.isEmpty() || !dataValues.containsKey("data")) {
            return;
        }
        final Map<String, String> data;
        // Any exception from here on is printed and the message is dropped without retry. This
        // covers a non-numeric contentType thrown out of bindData and a failing network call.
        try {
            data = parseData(dataValues.get("data"));
            // parseData returns null for an empty string or for JSON that fails to parse, so such
            // messages show nothing.
            if (data == null) {
                return;
            }

            // A fresh payload holder is created for each message, so no values carry over from
            // earlier messages.
            PushNotificationPayload notificationHelper = new PushNotificationPayload();
            notificationHelper.bindData(data);

            Notification notification = notificationHelper.buildNotification();
            // A null notification means either that no handler matched or that a conversation push
            // arrived while the app was started; in both cases the count refresh below is skipped
            // as well.
            if (notification == null) {
                return;
            }

            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // On API 26 and later the channel must exist before notify; its id matches the one
            // given to NotificationCompat.Builder in buildNotification.
            createNotificationChannel(mNotifyMgr);

            // Posting with the same id as an earlier notification replaces that notification;
            // getNotificationId clamps the payload id to a positive int.
            mNotifyMgr.notify(notificationHelper.getNotificationId(), notification);

            if (DsApiHelper.getInstance(this).isLoggedIn()) {
                // Runs on the thread that delivered the message; only its success decides whether
                // the updater runs here.
                DsApiResponse response = DsApiUtils.fetchNotificationCounts();
                if (DsApiUtils.isSuccessful(response)) {
                    NotificationStateUpdater.getInstance().run();
                } else if (ErrorMessages.isUsageComplianceRequired(response.error)) {
                    ScreenNavigator.startActivityWithFlags(getApplicationContext(), ScreenNavigator.Screen.MemberUsageCompliance,
                            ResultBundle.of()
                                    .putSerializable(MUCActivity.EXTRA_RUN_POST_AGREE, NotificationStateUpdater.getInstance())
                                    .putString("com.garlevio.android.voicestorm.Data", response.error.data.toString())
                                    .getBundle(), Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSendError(String messageId, Exception e) {
        super.onSendError(messageId, e);
        EventLogger.logEvent(
                "Push Notification",
                "Error",
                e.getMessage() + e.getCause());
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        EventLogger.logEvent("Push Notification",
                "onDeletedMessages", "Messages deleted on server.");
    }

    @Override
    public void onMessageSent(String messageId) {
        super.onMessageSent(messageId);
        EventLogger.logEvent("Push Notification",
                "onMessageSent", messageId.substring(0, 6));
    }

    /**
     * Creating a channel whose id already exists only updates its name, so calling this for every
     * message keeps a single channel.
     */
    private void createNotificationChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "com.voicestorm.fiestanews.notificationChannelId";
            String name = getString(R.string.notification_channel_name);
            NotificationChannel chan = new NotificationChannel(channelId, name,
                    NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(chan);
        }
    }

    /**
     * Deserialises a JSON object of string values with Gson. It returns null for null or empty
     * input, and also when parsing throws; both cases log a warning.
     */
    private static Map<String, String> parseData(String data) {
        if (data == null || data.isEmpty()) {
            Log.w(TAG, "Data not found in bundle extras");
            return null;
        }
        Map<String, String> map = null;
        try {
            map = new Gson().fromJson(data,
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
        } catch (Exception e) {
            Log.w(TAG, "Unable to parse: " + data);
        }
        return map;
    }

    /**
     * The extra is read as a long that defaults to 0, so an absent id and any non-positive id both
     * count as missing.
     */
    public static boolean hasNotificationId(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                long notificationId = extras.getLong("com.garlevio.android.voicestorm.NotificationId");
                return notificationId > 0;
            }
        }
        return false;
    }

    /**
     * Reads the type extra written by bindData; unlike hasNotificationId, this dereferences intent
     * directly, so intent must be non-null.
     */
    public static boolean isConversationIntent(Intent intent) {
        return isConversationType(intent.getStringExtra("com.garlevio.android.voicestorm.NotificationType"));
    }

    public static boolean isConversationType(String type) {
        // The match ignores case, so "conversation" and "CONVERSATION" both match; a null type
        // never matches.
        return "Conversation".equalsIgnoreCase(type);
    }

    /**
     * Holds the state for one message. bindData copies fields out of the parsed map and writes
     * them as extras; buildNotification then lets one handler set titleResId and add type-specific
     * extras before the PendingIntent is made. As an inner class it uses the enclosing service for
     * context, strings and resources.
     */
    private class PushNotificationPayload {

        long notificationId;
        Integer contentType;
        String type;
        String sphereId;
        String userId;
        String articleId;
        String title;
        /**
         * String resource used as the notification heading; only the handler that matched sets it,
         * and buildNotification reads it.
         */
        int titleResId;

        /**
         * Created once per payload, and every handler adds to this same intent. CLEAR_TOP makes an
         * already running MainActivity come to the top with the activities above it cleared,
         * instead of stacking a new copy.
         */
        Intent intent = new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Map<String, String> data;

        public PushNotificationPayload() {
        }

        /**
         * Must run before buildNotification, which reads every field set here.
         */
        public void bindData(Map<String, String> data) {
            this.data = data;

            title = data.get("title");

            sphereId = data.get("sId");
            userId = data.get("userId");
            articleId = data.get("articleId");
            // Must come after this.data is assigned, because parseNotificationId reads the map.
            notificationId = parseNotificationId();
            type = data.get("type");

            String value = data.get("contentType");
            // An absent contentType leaves the field null, so the extra below is stored as null; a
            // non-numeric value throws NumberFormatException out of bindData.
            if (!TextUtils.isEmpty(value)) {
                contentType = Integer.parseInt(value);
            }

            // An empty article id, or the all-zero id, is set to null so that handleMention and
            // handleArticle see it as absent.
            if (TextUtils.isEmpty(articleId)
                    || articleId.equals("00000000-0000-0000-0000-000000000000")) {
                articleId = null;
            }
            // These common extras are written for every message; handleFallback later overwrites
            // the type extra.
            intent.putExtra("com.garlevio.android.voicestorm.NotificationId", notificationId)
                    .putExtra("com.garlevio.android.voicestorm.NotificationType", type)
                    .putExtra("com.garlevio.android.voicestorm.SphereId", sphereId)
                    .putExtra("com.garlevio.android.voicestorm.UserId", userId)
                    .putExtra("com.garlevio.android.voicestorm.Title", title)
                    .putExtra("com.garlevio.android.voicestorm.NotificationContentType", contentType);
        }

        private long parseNotificationId() {
            try {
                // A missing appNotifyId also makes Long.parseLong throw, so missing and
                // non-numeric ids both fall back to 1.
                return Long.parseLong(data.get("appNotifyId"));
            } catch (Exception e) {
                Log.w(TAG, e.toString());
            }
            return 1;
        }

        public int getNotificationId() {
            // Example: -42 becomes 42 and 0 becomes 1; a value beyond int range keeps only its low
            // 32 bits through the cast.
            return (int) Math.max(Math.abs(notificationId), 1);
        }

        public Notification buildNotification() {

            boolean openedDestination = false;

            // Handlers are tried in order and the first that returns true wins, so a Mention with
            // a usable comment id never reaches handleActivity. openedDestination is assigned only
            // when evaluation reaches handleConversation, so it is true only for conversation
            // pushes.
            if (!isUsageLapseReminder()
                    && !handleArticle()
                    && !handleMention()
                    && !handleActivity()
                    && !(openedDestination = handleConversation())) {

                // The fallback accepts any other payload that still has both a title and a sphere
                // id.
                if (!handleFallback()) {
                    return null;
                }
            }

            // While the app is started, a conversation push refreshes messaging instead of showing a notification
            if (openedDestination && VoiceStormApp.fromContext(getApplicationContext()).isStarted()) {
                // Messaging is restarted only when the relay is not already running and a user is
                // logged in; either way no notification is shown.
                if (!RelayConnectionManager.getInstance().isRunning()) {
                    if (DsApiCurrentUser.getInstance().isLoggedIn()) {
                        DataRepository.getInstance().fetchUnreadCount();
                        RelayConnectionManager.getInstance().restart();
                    }
                }
                return null;
            }

            // The notification id doubles as the request code, so different ids get distinct
            // PendingIntents. An existing PendingIntent with a matching intent and request code
            // has its extras replaced with the current ones.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),
                    getNotificationId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The channel id here must match the one in createNotificationChannel. The resource
            // title is the heading, and the pushed title text is the body in both collapsed and
            // expanded form.
            return new NotificationCompat.Builder(getApplicationContext(),
                    "com.voicestorm.fiestanews.notificationChannelId")
                    .setAutoCancel(true) // Dismiss from the notif. area when clicked
                    .setSmallIcon(R.drawable.ic_notification_share)
                    .setLargeIcon(loadLargeIcon())
                    .setContentTitle(getString(titleResId))
                    .setContentText(title) // Message
                    .setContentIntent(contentIntent)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(title))
                    .build();
        }

        private boolean handleFallback() {
            // not enough info to build notification for known type.
            if (title == null || sphereId == null) {
                return false;
            }

            // Replaces the unrecognised type extra from bindData, so the receiver sees "Unknown".
            type = "Unknown";
            intent.putExtra("com.garlevio.android.voicestorm.NotificationType", type);
            titleResId = R.string.app_name;
            return true;
        }

        private boolean isUsageLapseReminder() {
            // Matches on type alone and adds no extras, so a tap opens MainActivity with only the
            // common extras.
            if ("UsageLapseReminder".equalsIgnoreCase(type)) {
                titleResId = R.string.app_name;
                Log.d("DsApiPushNotification", "isUsageLapseReminderNotification: "+data);
                return true;
            }
            return false;
        }

        private boolean handleArticle() {
            // PostId can be null here, because bindData clears empty article ids.
            if ("Article".equalsIgnoreCase(type)) {
                titleResId = R.string.app_name;
                intent.putExtra("com.garlevio.android.voicestorm.PostId", articleId);
                return true;
            }
            return false;
        }

        private boolean handleActivity() {
            if ("Activity".equalsIgnoreCase(type)) {
                // ActivityShareArticle needs an article id, while ActivitySubmitArticle needs
                // nothing more. Any other activityType, or a share without an id, falls through to
                // the later handlers.
                String activityType = data.get("activityType");
                if ("ActivityShareArticle".equalsIgnoreCase(activityType)) {
                    String articleId;
                    // Reads the raw map value rather than the filtered field, so only a missing
                    // key is rejected here.
                    articleId = data.get("articleId");
                    if (articleId != null) {
                        titleResId = R.string.notification_title_share_post;
                        intent.putExtra("com.garlevio.android.voicestorm.PostId", articleId);
                        return true;
                    }
                }
                if ("ActivitySubmitArticle".equalsIgnoreCase(activityType)) {
                    titleResId = R.string.notification_title_submit_post;
                    return true;
                }
            }
            return false;
        }

        private boolean handleMention() {
            if ("Mention".equalsIgnoreCase(type) && articleId != null) {
                // The value stays -1 when articleCommentId is missing or non-numeric; the > 0
                // check then rejects the mention and leaves it to the later handlers.
                long articleCommentId = -1;
                try {
                    articleCommentId = Long.parseLong(data.get("articleCommentId"));
                } catch (Exception e) {
                    Log.w(TAG, e.toString());
                }
                if (articleCommentId > 0) {
                    titleResId = R.string.app_name;
                    intent.putExtra("com.garlevio.android.voicestorm.PostId", articleId);
                    intent.putExtra("com.garlevio.android.voicestorm.ParentCommentId", articleCommentId);
                    return true;
                }
            }
            return false;
        }

        private boolean handleConversation() {
            if (isConversationType(type)) {
                // conversationId is null when the key is absent, and it is passed through
                // unchanged.
                String conversationId = data.get("conversationId");
                intent.putExtra("com.garlevio.android.voicestorm.OpenConversation", true);
                intent.putExtra("com.garlevio.android.voicestorm.ConversationId", conversationId);

                titleResId = R.string.app_name;
                return true;
            }
            return false;
        }

        private Bitmap loadLargeIcon() {
            // The decoded bitmap is kept in a static field, so it is decoded once per process and
            // shared by every payload.
            if (largeIcon == null) {
                largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large);
            }
            return largeIcon;
        }
    }

    /**
     * Shared cache for loadLargeIcon; it stays null until the first notification is built.
     */
    static Bitmap largeIcon;

    /**
     * Singleton that refreshes cached notification data; it is Serializable so it can travel to
     * the compliance screen as a Bundle extra.
     */
    public static class NotificationStateUpdater
            implements Serializable, Runnable {
        private static final NotificationStateUpdater INSTANCE = new NotificationStateUpdater();

        public static NotificationStateUpdater getInstance() {
            return INSTANCE;
        }

        @Override
        public void run() {
            // Fetches the counts for notifications in the New state and the notification summary,
            // stores both in AppDataCache, and then sets the forced-ids flag.
            AppDataCache.setNotificationCountFromResponse(
                    DsApiRequests.getNotificationCounts(null, Collections.singletonList(DsApiEnums.UserNotificationState.New)));
            AppDataCache.setNotificationSummaryResponse(DsApiRequests.getNotificationSummary((Long) null));
            AppDataCache.setNotificationIdsForced(true);
        }
    }
}
