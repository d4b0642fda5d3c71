/*
 * Wraps a list of time zones under timeZones.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiTimeZones {
    public ArrayList<DsApiTimeZone> timeZones;
}
