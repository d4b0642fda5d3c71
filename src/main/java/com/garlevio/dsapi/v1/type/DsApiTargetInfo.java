/*
 * Holds a target's id, definition id, name and nested child targets.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiTargetInfo {
    public long id;
    public long definitionId;
    public String name;
    public ArrayList<DsApiTargetInfo> childTargets;
}
