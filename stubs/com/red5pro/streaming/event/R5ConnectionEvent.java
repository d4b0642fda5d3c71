/*
 * Stand-in for the Red5 Pro live streaming SDK (com.red5pro.streaming, not served) and the media
 * server it talks to, which cannot be had here. Plain: only the members LiveStreamActivity calls;
 * no media is received.
 */
package com.red5pro.streaming.event;

public enum R5ConnectionEvent {
    START_STREAMING, STOP_STREAMING, CLOSE, DISCONNECTED, ERROR, NET_STATUS, VIDEO_RENDER_START;

    public String message = "";
}
