/*
 * Plain data holder for a live stream's hosts, ports, bitrates, frame size and related options.
 * Its public mutable fields are read and written directly by DsApiStartLiveStream$$Parcelable,
 * which also calls the no-argument constructor.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.HashMap;

public class DsApiStartLiveStream {
    public String statisticsHost;
    public String contextName;
    public int bufferTimeSeconds;
    public int fps;
    public HashMap<String, Integer> ports;
    public String streamName;
    public int audioBitrate;
    public String token;
    public int videoBitrate;
    public String licenseKey;
    public ArrayList<String> stunServers;
    public boolean record;
    public String host;
    public int width;
    public boolean enableAdaptiveBitrateBroadcaster;
    public boolean enableAdaptiveBitrateSubscriber;
    public String id;
    public int maxDurationSeconds;
    public int height;
}
