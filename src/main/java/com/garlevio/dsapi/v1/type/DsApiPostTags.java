/*
 * Maps string keys to DsApiPostTag entries.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiPostTags {
    public HashMap<String, DsApiPostTag> tags;
}
