/*
 * Stand-in for the Red5 Pro live streaming SDK (com.red5pro.streaming, not served) and the media
 * server it talks to, which cannot be had here. Plain: only the members LiveStreamActivity calls;
 * no media is received.
 */
package com.red5pro.streaming;

import android.os.Handler;
import android.os.Looper;

public class R5BandwidthDetection {
    public interface CallbackListener {
        void onSuccess(int speedInKbps);

        void onSuccess(int downloadSpeedInKbps, int uploadSpeedInKbps);

        void onFailure(Error error);
    }

    private final CallbackListener listener;

    public R5BandwidthDetection(CallbackListener listener) {
        this.listener = listener;
    }

    /** No media server answers here, so every check reports a failure on the main thread. */
    public void checkSpeeds(String host, float seconds) throws Exception {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(new Error("No media server at " + host)));
    }
}
