/*
 * Holds a tag's name, URL-safe name and value.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostTag {
    public String name;
    public String urlSafeName;
    public String value;
}
