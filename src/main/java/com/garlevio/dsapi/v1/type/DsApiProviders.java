/*
 * Maps string keys to providers and lists whitelisted domain strings.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.HashMap;

public class DsApiProviders {
    public HashMap<String, DsApiProvider> providers;
    public ArrayList<String> whitelistDomains;
}
