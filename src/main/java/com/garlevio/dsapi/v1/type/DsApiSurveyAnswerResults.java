/*
 * Holds one option's id, text and a count of answers.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiSurveyAnswerResults {
    public long optionId;
    public String text;
    public int count;
}
