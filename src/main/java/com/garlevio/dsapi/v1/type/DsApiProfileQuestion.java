/*
 * Pairs an affiliation question with its list of user answers.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiProfileQuestion {
    public DsApiAffiliationQuestion question;
    public ArrayList<DsApiUserProfileQuestionAnswer> answers;
}
