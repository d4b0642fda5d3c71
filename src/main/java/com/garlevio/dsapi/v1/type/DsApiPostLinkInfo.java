/*
 * Holds a link's short and expanded URLs, domain, titles, caption, description, favicon and
 * created and modified dates.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

public class DsApiPostLinkInfo {
    public String url;
    public String expandedUrl;
    public String domain;
    public String name;
    public String title;
    public String caption;
    public String description;
    public String faviconUrl;
    public Date createdDate;
    public Date modifiedDate;
}
