/*
 * Holds a list of posts and a next counter.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiPostsWithSocialComments {
    public ArrayList<DsApiPost> posts;
    public int next;
}
