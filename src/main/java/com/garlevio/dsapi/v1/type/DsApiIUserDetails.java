/*
 * Holds one user-detail entry whose raw type string getType maps to UserDetailsTypeEnum; the other
 * fields carry names, contact data, tags, divisions, answers, values and reports.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiIUserDetails {
    public String type;
    public long id;
    public long userId;
    public String name;
    public String value;
    public String displayName;
    public String email;
    public String timeZone;
    public ArrayList<String> tags;
    public ArrayList<String> divisions;
    public ArrayList<String> phoneNumbers;
    public ArrayList<String> answers;
    public ArrayList<String> values;
    public ArrayList<DsApiUserOverview> reports;

    /**
     * Returns null when type is null or names no UserDetailsTypeEnum constant, since valueOf's
     * exceptions are caught.
     */
    public DsApiEnums.UserDetailsTypeEnum getType() {
        try {
            return DsApiEnums.UserDetailsTypeEnum.valueOf(type);
        } catch (Exception e) {
            return null;
        }
    }
}
