/*
 * Wraps a list of profile questions under profileQuestions.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiProfileQuestions {
    public ArrayList<DsApiProfileQuestion> profileQuestions;
}
