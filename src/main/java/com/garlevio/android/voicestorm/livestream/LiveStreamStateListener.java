/*
 * Keeps cached posts in step with live stream state changes pushed over the relay connection. The
 * lazily created single instance subscribes to the "livestreamstatechange" event. Each event
 * payload is parsed from JSON, and the new state is written into the cached post. The post's
 * observable is then notified, which is how an open waiting room learns that a stream is running.
 */
package com.garlevio.android.voicestorm.livestream;

import android.support.annotation.NonNull;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.messaging.RelayConnectionManager;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLiveStreamStateChange;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.google.gson.Gson;

/**
 * Singleton that handles the livestreamstatechange relay event.
 */
public class LiveStreamStateListener implements RelayConnectionManager.RelayListener {

    private static LiveStreamStateListener instance;

    public static LiveStreamStateListener getInstance() {
        if (instance == null) {
            instance = new LiveStreamStateListener();
        }
        return instance;
    }

    public void register() {
        RelayConnectionManager manager = RelayConnectionManager.getInstance();
        // Checking for the listener first means that calling register repeatedly adds this
        // listener only once.
        if (!manager.hasListener("livestreamstatechange", this)) {
            manager.addListener("livestreamstatechange", this);
        }
    }

    public void unregister() {
        RelayConnectionManager.getInstance().removeListener("livestreamstatechange", this);
    }

    private Gson gson = DsApiUtils.createGson();

    @Override
    public void onEvent(String event, String object) {
        DsApiLiveStreamStateChange streamStateChange = gson.fromJson(object, DsApiLiveStreamStateChange.class);
        // The event object is JSON that Gson maps to the post id and new state used for the cache
        // update.
        updateStreamState(streamStateChange.id, streamStateChange.getState());
    }

    private void updateStreamState(@NonNull String postId, @NonNull DsApiEnums.LiveStreamStateEnum state) {
        DsApiPost post = AppDataCache.getPost(postId);
        // Only posts already in AppDataCache are updated; events for posts that are not cached are
        // dropped. The state is stored as the enum constant's name, and observers then get the
        // parsed enum.
        if (post != null) {
            post.liveStreamState = state.name();
            AppDataCache.getPostObservable(postId).notifyLiveStreamState(post, state);
        }
    }
}
