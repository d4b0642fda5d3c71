/*
 * Holds a list of notifications with a before/after cursor pair.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiUserNotifications {
    public ArrayList<DsApiUserNotification> notifications;
    public DsApiCursors cursors;
}
