/*
 * Holds a newsletter's string id, title and content.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiNewsletter {
    public String id;
    public String title;
    public String content;
}
