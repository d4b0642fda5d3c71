/*
 * Wraps per-option answer results for one survey question.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiSurveyQuestionResults {
    public ArrayList<DsApiSurveyAnswerResults> answers;
}
