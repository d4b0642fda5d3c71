/*
 * Holds users who shared a post, with next and total counters.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiPostUsersShared {
    public ArrayList<DsApiUserOverview> users;
    public int next;
    public int total;
}
