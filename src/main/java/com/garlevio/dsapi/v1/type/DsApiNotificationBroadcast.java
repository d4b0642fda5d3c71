/*
 * Holds a broadcast notification with ids, headline, message, sender, images keyed by string, and
 * post, survey and newsletter parts.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiNotificationBroadcast {
    public long applicationNotificationId;
    public long broadcastId;
    public String headline;
    public String customMessage;
    public DsApiUserOverview senderInfo;
    public HashMap<String, DsApiImageInfo> images;
    public DsApiNotificationPostBase post;
    public DsApiNotificationSurvey survey;
    public DsApiNotificationNewsletter newsletter;
}
