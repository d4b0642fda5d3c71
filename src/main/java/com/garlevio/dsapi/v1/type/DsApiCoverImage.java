/*
 * Holds a cover image URL with its width and height.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiCoverImage {
    public String coverImageUrl;
    public int coverImageWidth;
    public int coverImageHeight;
}
