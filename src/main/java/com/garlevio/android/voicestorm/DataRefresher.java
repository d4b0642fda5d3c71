package com.garlevio.android.voicestorm;

import com.garlevio.android.voicestorm.fcm.DsApiFcmListenerService;
import com.garlevio.android.voicestorm.messaging.DataRepository;
import com.garlevio.android.voicestorm.submit.RunnableJob;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;

/**
 * Refreshes, once per sign-in, the counts that the navigation shows beside the feed: the
 * notification count and summary, and the unread message count. DsApiHelper marks it not
 * refreshed after each auto-login, and the feed asks for the refresh once it has loaded.
 */
public class DataRefresher {
    private static DataRefresher instance;

    private boolean refreshed;

    public static DataRefresher getInstance() {
        if (instance == null) {
            instance = new DataRefresher();
        }
        return instance;
    }

    private DataRefresher() {
    }

    public boolean isRefreshed() {
        return refreshed;
    }

    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    /**
     * Queues the requests and marks the data refreshed at once, so a second call before they
     * complete queues nothing more.
     */
    public void refreshAll() {
        refreshed = true;
        VoiceStormApp.getInstance().getJobManager().addJobInBackground(
                new RunnableJob(DsApiFcmListenerService.NotificationStateUpdater.getInstance()));
        DsApiCommunityInfo community = DsApiSession.getInstance().getCommunity();
        // Only communities with messaging have an unread count.
        if (community != null && community.enableMessaging) {
            DataRepository.getInstance().fetchUnreadCount();
        }
    }
}
