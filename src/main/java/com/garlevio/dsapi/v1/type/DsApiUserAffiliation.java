/*
 * Pairs an affiliation question with the user's answer to it.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserAffiliation {
    public DsApiAffiliationQuestion question;
    public DsApiAffiliationAnswer answer;
}
