/*
 * Holds a broadcast as one recipient sees it, with a read-confirmation date and linked survey and
 * newsletter ids; priority stays a raw string.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DsApiBroadcastInfo {
    public long id;
    public String headline;
    public String customMessage;
    public String priority;
    public DsApiUserOverview senderInfo;
    public Date sentDate;
    public boolean readConfirmationRequested;
    public Date readConfirmationDate;
    public ArrayList<DsApiPost> posts;
    public ArrayList<Long> surveyIds;
    public ArrayList<Long> newsletterIds;
    public HashMap<String, DsApiImageInfo> images;
    public ArrayList<DsApiDocumentInfo> documents;

    /**
     * Returns null for a null or unmatched priority string, since valueOf's exceptions are
     * swallowed.
     */
    public DsApiEnums.UserNotificationPriorityEnum getPriority() {
        try {
            return DsApiEnums.UserNotificationPriorityEnum.valueOf(priority);
        } catch (Exception e) {
            return null;
        }
    }
}
