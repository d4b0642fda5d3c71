/*
 * Wraps one list of DsApiProfileQuestion values, which stays null until assigned.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiUserProfileQuestions {
    public ArrayList<DsApiProfileQuestion> profileQuestions;
}
