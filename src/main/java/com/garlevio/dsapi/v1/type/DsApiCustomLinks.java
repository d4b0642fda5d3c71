/*
 * Holds two lists of custom links: menu entries and quick links.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiCustomLinks {
    public ArrayList<DsApiCustomLink> menu;
    public ArrayList<DsApiCustomLink> quickLinks;
}
