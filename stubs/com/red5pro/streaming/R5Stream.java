/*
 * Stand-in for the Red5 Pro live streaming SDK (com.red5pro.streaming, not served) and the media
 * server it talks to, which cannot be had here. Plain: only the members LiveStreamActivity calls;
 * no media is received.
 */
package com.red5pro.streaming;

import com.red5pro.streaming.event.R5ConnectionListener;
import com.red5pro.streaming.media.R5AudioController;
import com.red5pro.streaming.view.R5VideoView;

public class R5Stream {
    public static final int LOG_LEVEL_INFO = 2;

    public enum StreamMode { Idle, Subscribe }

    public static class R5Stats {
        public long pkts_audio_dropped;
        public long pkts_video_dropped;
        public long pkts_received;
        public long pkts_sent;
        public double publish_bitrate;
        public double subscribe_bitrate;
    }

    public Object client;
    public R5AudioController audioController;

    private final R5Connection connection;
    private R5ConnectionListener listener;
    private R5VideoView view;
    private StreamMode mode = StreamMode.Idle;
    private int logLevel;
    private String streamName;

    public R5Stream(R5Connection connection) {
        this.connection = connection;
    }

    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    public void setListener(R5ConnectionListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    public void setView(R5VideoView view) {
        this.view = view;
    }

    /**
     * Only records the name and mode; unlike the SDK, no connection is made and the listener gets
     * no events.
     */
    public void play(String streamName) {
        this.streamName = streamName;
        this.mode = StreamMode.Subscribe;
    }

    public void stop() {
        this.mode = StreamMode.Idle;
    }

    public StreamMode getStreamMode() {
        return mode;
    }

    /**
     * Stats stay at zero here, unlike the SDK's live counters.
     */
    public R5Stats getStats() {
        return new R5Stats();
    }

    public String getDebugInfo() {
        return "R5Stream stand-in: stream=" + streamName + ", mode=" + mode + ", logLevel=" + logLevel;
    }
}
