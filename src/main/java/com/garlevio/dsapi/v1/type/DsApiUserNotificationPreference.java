/*
 * Holds one notification preference: id, category, names, description and enabled flag.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserNotificationPreference {
    public String id;
    public String category;
    public String displayName;
    public String description;
    public boolean enabled;
}
