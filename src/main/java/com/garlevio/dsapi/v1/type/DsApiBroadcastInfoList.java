/*
 * Wraps a list of DsApiBroadcastInfo entries under the broadcasts field.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiBroadcastInfoList {
    public ArrayList<DsApiBroadcastInfo> broadcasts;
}
