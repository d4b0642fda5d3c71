/*
 * Holds the URL and ticket strings for starting a video upload.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiStartUploadPostVideo {
    public String url;
    public String ticket;
}
