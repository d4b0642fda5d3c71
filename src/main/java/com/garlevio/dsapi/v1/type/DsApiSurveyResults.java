/*
 * Holds participant and completion counts and per-question results of a survey.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiSurveyResults {
    public int participants;
    public int totalCompleted;
    public ArrayList<DsApiSurveyQuestionResults> questions;
}
