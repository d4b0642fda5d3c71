/*
 * Holds a list of Long ids under editBroadcast.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiUserPermissionsInfo {
    public ArrayList<Long> editBroadcast;
}
