/*
 * Holds one media item's name, URL, MIME type, role, origin, provider, HTML, size, duration and a
 * string-to-string cookie map.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiPostMedia {
    public String name;
    public String description;
    public String url;
    public String mimeType;
    public String role;
    public String origin;
    public String provider;
    public String html;
    public boolean hasVideoUrl;
    public int width;
    public int height;
    public long duration;
    public HashMap<String, String> cookies;
}
