/*
 * Wraps a list of notification preferences under preferences.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiUserNotificationPreferences {
    public ArrayList<DsApiUserNotificationPreference> preferences;
}
