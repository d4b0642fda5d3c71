/*
 * Holds minimum length and minimum counts of upper, lower, number and special characters.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPasswordComplexity {
    public int minLength;
    public int minUpper;
    public int minLower;
    public int minNumber;
    public int minSpecial;
}
