/*
 * Holds a target definition with selection rules and a tree of child targets, each able to nest
 * further.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiTargetDefinitionInfo {
    public long id;
    public String name;
    public boolean allowMultipleSelections;
    public boolean selectionRequired;
    public boolean getUserConfirmation;
    public ArrayList<DsApiTargetInfo> childTargets;
}
