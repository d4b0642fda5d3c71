/*
 * Holds one custom link's data in public fields, with no behaviour.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiCustomLink {
    public long id;
    public String name;
    public String url;
    public String image;
    public String customPageId;
    public int sortOrder;
}
