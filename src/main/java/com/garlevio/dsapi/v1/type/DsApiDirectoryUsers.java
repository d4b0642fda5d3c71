/*
 * Holds a list of directory users and a next counter.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiDirectoryUsers {
    public ArrayList<DsApiDirectoryUser> users;
    public int next;
}
