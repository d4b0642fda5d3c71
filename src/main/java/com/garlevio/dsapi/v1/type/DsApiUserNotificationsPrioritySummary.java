/*
 * Groups notification ids under one raw priority string.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiUserNotificationsPrioritySummary {
    public String priority;
    public ArrayList<Long> ids;

    /**
     * Returns null when priority is null or names no UserNotificationPriorityEnum constant.
     */
    public DsApiEnums.UserNotificationPriorityEnum getPriority() {
        try {
            return DsApiEnums.UserNotificationPriorityEnum.valueOf(priority);
        } catch (Exception e) {
            return null;
        }
    }
}
