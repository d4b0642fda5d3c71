/*
 * Wraps a list of target definitions under the definitions field.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiTargetDefinitionsInfo {
    public ArrayList<DsApiTargetDefinitionInfo> definitions;
}
