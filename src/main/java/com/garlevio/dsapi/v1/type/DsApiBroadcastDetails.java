/*
 * Holds a sent broadcast's content, divisions, recipients, sender, posts, images, documents and
 * stats, keeping priority as a raw string that getPriority maps to UserNotificationPriorityEnum.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DsApiBroadcastDetails {
    public long id;
    public String headline;
    public String customMessage;
    public String priority;
    public ArrayList<DsApiDivision> divisions;
    public DsApiBroadcastRecipients recipients;
    public DsApiUserOverview senderInfo;
    public Date sentDate;
    public boolean readConfirmationRequested;
    public ArrayList<DsApiPost> posts;
    public HashMap<String, DsApiImageInfo> images;
    public ArrayList<DsApiDocumentInfo> documents;
    public DsApiBroadcastStats stats;

    /**
     * Yields null when priority is null or not an exact constant name, because both valueOf
     * exceptions are caught here.
     */
    public DsApiEnums.UserNotificationPriorityEnum getPriority() {
        try {
            return DsApiEnums.UserNotificationPriorityEnum.valueOf(priority);
        } catch (Exception e) {
            return null;
        }
    }
}
