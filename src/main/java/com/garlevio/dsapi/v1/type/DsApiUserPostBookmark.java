/*
 * Holds a bookmarked post's id, title, permalink and image URL base.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserPostBookmark {
    public String postId;
    public String title;
    public String permaLink;
    public String postImageUrlBase;
}
