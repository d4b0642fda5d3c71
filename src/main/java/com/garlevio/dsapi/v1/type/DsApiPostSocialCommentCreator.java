/*
 * Serializable creator id, display name and profile image string.
 */
package com.garlevio.dsapi.v1.type;

import java.io.Serializable;

public class DsApiPostSocialCommentCreator implements Serializable {
    public long id;
    public String displayName;
    public String profileImage;
}
