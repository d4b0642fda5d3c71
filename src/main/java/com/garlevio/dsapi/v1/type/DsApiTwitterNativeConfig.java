/*
 * Holds an enabled flag and display name for Twitter native configuration.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiTwitterNativeConfig {
    public boolean isEnabled;
    public String displayName;
}
