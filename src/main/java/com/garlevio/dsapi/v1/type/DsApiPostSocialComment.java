/*
 * Serializable comment text with its creator and channels; both nested types are Serializable too.
 */
package com.garlevio.dsapi.v1.type;

import java.io.Serializable;
import java.util.ArrayList;

public class DsApiPostSocialComment implements Serializable {
    public String comment;
    public DsApiPostSocialCommentCreator creator;
    public ArrayList<DsApiPostCommentChannel> channels;
}
