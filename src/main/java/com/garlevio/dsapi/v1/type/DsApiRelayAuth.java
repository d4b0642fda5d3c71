/*
 * Holds a relay URL and the token that goes with it.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiRelayAuth {
    public String url;
    public String token;
}
