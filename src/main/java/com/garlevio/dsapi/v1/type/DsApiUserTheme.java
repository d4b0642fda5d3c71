/*
 * Holds two strings, both null until assigned, parcelled in declared order.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserTheme {
    public String primaryColorMobile;
    public String squareLogoUrl;
}
