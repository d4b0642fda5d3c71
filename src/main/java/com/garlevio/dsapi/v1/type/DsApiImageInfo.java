/*
 * Holds one image's size label, URL, MIME type, width and height.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiImageInfo {
    public String size;
    public String url;
    public String mimeType;
    public int width;
    public int height;
}
