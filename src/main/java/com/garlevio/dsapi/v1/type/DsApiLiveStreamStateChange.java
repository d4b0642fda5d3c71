/*
 * Holds a stream id and a raw state string that getState maps to LiveStreamStateEnum.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiLiveStreamStateChange {
    public String id;
    public String state;

    /**
     * Returns null for a null or unknown state string.
     */
    public DsApiEnums.LiveStreamStateEnum getState() {
        try {
            return DsApiEnums.LiveStreamStateEnum.valueOf(state);
        } catch (Exception e) {
            return null;
        }
    }
}
