/*
 * Stand-in for the Red5 Pro live streaming SDK (com.red5pro.streaming, not served) and the media
 * server it talks to, which cannot be had here. Plain: only the members LiveStreamActivity calls;
 * no media is received.
 */
package com.red5pro.streaming.config;

import com.red5pro.streaming.R5StreamProtocol;

public class R5Configuration {
    private final R5StreamProtocol protocol;
    private final String host;
    private final int port;
    private final String contextName;
    private float bufferTime;
    private String streamName;
    private String licenseKey;
    private String parameters;
    private String bundleID;

    public R5Configuration(R5StreamProtocol protocol, String host, int port, String contextName) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.contextName = contextName;
    }

    public void setBufferTime(float bufferTime) {
        this.bufferTime = bufferTime;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public void setBundleID(String bundleID) {
        this.bundleID = bundleID;
    }
}
