/*
 * Wraps a list of DsApiPostComment entries under the comments field.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiPostComments {
    public ArrayList<DsApiPostComment> comments;
}
