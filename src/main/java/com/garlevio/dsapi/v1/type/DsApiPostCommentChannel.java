/*
 * Serializable provider name and display name pair for a comment channel.
 */
package com.garlevio.dsapi.v1.type;

import java.io.Serializable;

public class DsApiPostCommentChannel implements Serializable {
    public String provider;
    public String displayName;
}
