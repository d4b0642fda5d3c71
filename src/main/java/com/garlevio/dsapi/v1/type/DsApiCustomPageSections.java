/*
 * Holds a custom page's id, slug and name with its list of sections.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiCustomPageSections {
    public String id;
    public String slug;
    public String name;
    public ArrayList<DsApiCustomPageSection> sections;
}
