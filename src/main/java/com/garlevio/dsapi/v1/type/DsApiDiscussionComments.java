/*
 * Holds a list of discussion comments with a before/after cursor pair.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiDiscussionComments {
    public ArrayList<DsApiDiscussionComment> comments;
    public DsApiCursors cursors;
}
