/*
 * Holds a candidate image's plain and SSL URLs, MIME type and size.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostCandidateImage {
    public String url;
    public String sslUrl;
    public String mimeType;
    public int width;
    public int height;
}
