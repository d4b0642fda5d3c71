/*
 * Holds a directory user's id, names, profile pictures keyed by string, and a list of detail
 * entries.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.HashMap;

public class DsApiDirectoryUser {
    public long userId;
    public String firstName;
    public String lastName;
    public HashMap<String, DsApiImageInfo> profilePictureImages;
    public ArrayList<DsApiIUserDetails> details;
}
