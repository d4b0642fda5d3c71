/*
 * Wraps a single post as one search result.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiSearchResult {
    public DsApiPost post;
}
