/*
 * Wraps a list of targets under the targets field.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiTargetsInfo {
    public ArrayList<DsApiTargetInfo> targets;
}
