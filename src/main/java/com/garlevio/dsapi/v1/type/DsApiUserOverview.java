/*
 * Holds a short user view: id, display name, pictures keyed by string, active flag and creation
 * date.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;
import java.util.HashMap;

public class DsApiUserOverview {
    public long userId;
    public String displayName;
    public HashMap<String, DsApiImageInfo> profilePictureImages;
    public boolean isActive;
    public Date createdDate;
}
