/*
 * Wraps a list of DsApiPost entries under the posts field.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiPosts {
    public ArrayList<DsApiPost> posts;
}
