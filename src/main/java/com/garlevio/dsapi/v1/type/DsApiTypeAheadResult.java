/*
 * Holds one type-ahead hit with id, raw type string, name, email, provider, whitelist flag and
 * images.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiTypeAheadResult {
    public String id;
    public String type;
    public String name;
    public String email;
    public String provider;
    public boolean isWhitelisted;
    public HashMap<String, DsApiImageInfo> images;

    /**
     * Returns null when type is null or matches no SearchRequestResponseType constant.
     */
    public DsApiEnums.SearchRequestResponseType getType() {
        try {
            return DsApiEnums.SearchRequestResponseType.valueOf(type);
        } catch (Exception e) {
            return null;
        }
    }
}
