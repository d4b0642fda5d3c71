/*
 * Wraps a list of user bookmarks under bookmarks.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiUserBookmarks {
    public ArrayList<DsApiUserBookmark> bookmarks;
}
