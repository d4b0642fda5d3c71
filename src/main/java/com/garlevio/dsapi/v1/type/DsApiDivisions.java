/*
 * Holds the division list with flags for showing, requiring and multi-selecting divisions, and a
 * prompt string.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiDivisions {
    public ArrayList<DsApiDivision> divisions;
    public boolean showUserDivisionSelection;
    public boolean requireUserDivisionSelection;
    public boolean allowMultipleDivisions;
    public String prompt;
}
