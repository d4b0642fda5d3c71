/*
 * Holds a provider name and its maximum share character limit.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostShareCommentRules {
    public String provider;
    public int shareMaxCharacterLimit;
}
