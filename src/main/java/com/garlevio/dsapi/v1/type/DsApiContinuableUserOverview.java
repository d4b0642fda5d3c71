/*
 * Holds a list of user overviews with a DsApiCursors pair of before and after ids.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiContinuableUserOverview {
    public ArrayList<DsApiUserOverview> users;
    public DsApiCursors cursors;
}
