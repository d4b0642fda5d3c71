/*
 * Holds a post's counters for likes, comments, shares, clicks, views, impressions and reactions,
 * plus a tracking id.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostStatistics {
    public long likeCount;
    public long commentCount;
    public long commentLikeCount;
    public long shareCount;
    public int totalInAppShareCount;
    public long clickCount;
    public long viewedCount;
    public long impressionCount;
    public long reactionCount;
    public String trackingId;
}
