/*
 * Holds a list of broadcast recipients with total and next counters.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiBroadcastRecipientList {
    public ArrayList<DsApiBroadcastRecipient> recipients;
    public long total;
    public long next;
}
