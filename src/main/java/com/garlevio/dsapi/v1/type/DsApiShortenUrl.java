/*
 * Holds the short URL string of a shortened link.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiShortenUrl {
    public String shortUrl;
}
