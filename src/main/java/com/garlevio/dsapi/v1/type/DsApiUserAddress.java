/*
 * Holds a postal address: two mailing lines, city, state or province, postal code and country
 * code.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserAddress {
    public String mailingAddress1;
    public String mailingAddress2;
    public String city;
    public String stateProvince;
    public String postalCode;
    public String countryCode;
}
