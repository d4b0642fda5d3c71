/*
 * Holds a bookmark id and the bookmarked post's summary.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserBookmark {
    public long bookmarkId;
    public DsApiUserPostBookmark post;
}
