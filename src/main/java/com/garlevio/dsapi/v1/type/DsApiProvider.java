/*
 * Holds one provider's names, display order, share flag, disposition strings and reaction
 * definitions.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiProvider {
    public String canonicalName;
    public String displayName;
    public int displayOrder;
    public boolean canShare;
    public ArrayList<String> dispositions;
    public ArrayList<DsApiProviderReaction> reactions;
}
