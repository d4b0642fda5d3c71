/*
 * Holds a time zone's id, full name and offset string.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiTimeZone {
    public String id;
    public String fullName;
    public String offset;
}
