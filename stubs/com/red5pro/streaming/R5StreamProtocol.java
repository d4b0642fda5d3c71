/*
 * Stand-in for the Red5 Pro live streaming SDK (com.red5pro.streaming, not served) and the media
 * server it talks to, which cannot be had here. Plain: only the members LiveStreamActivity calls;
 * no media is received.
 */
package com.red5pro.streaming;

public enum R5StreamProtocol {
    RTSP
}
