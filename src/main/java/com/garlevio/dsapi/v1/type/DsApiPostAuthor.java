/*
 * Holds a post author's user id, name, profile links, provider account ids and post source id,
 * name and site.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostAuthor {
    public long userId;
    public String author;
    public String profileUrl;
    public String profileImageUrl;
    public String providerUserId;
    public String providerUserName;
    public long postSourceId;
    public String postSourceName;
    public String postSourceSite;
}
