/*
 * Holds a provider's name, display name and share disclosure text.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostShareDisclosure {
    public String provider;
    public String providerDisplayName;
    public String shareDisclosureText;
}
