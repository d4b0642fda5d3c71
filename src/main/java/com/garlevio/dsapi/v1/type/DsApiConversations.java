/*
 * Holds a list of conversation summaries and a next counter.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiConversations {
    public ArrayList<DsApiConversationSummary> conversations;
    public int next;
}
