/*
 * Holds one division's id, parent id, name and member-hidden flag.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiDivision {
    public long divisionId;
    public long parentDivisionId;
    public String name;
    public boolean memberHidden;
}
