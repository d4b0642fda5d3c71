/*
 * Holds beforeId and afterId, the cursor pair that several list types here embed.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiCursors {
    public long beforeId;
    public long afterId;
}
