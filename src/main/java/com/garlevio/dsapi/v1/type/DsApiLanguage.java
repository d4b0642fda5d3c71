/*
 * Holds a language's ISO code, English and native names, and interface support flag.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiLanguage {
    public String isoCode;
    public String englishName;
    public String nativeName;
    public boolean interfaceSupport;
}
