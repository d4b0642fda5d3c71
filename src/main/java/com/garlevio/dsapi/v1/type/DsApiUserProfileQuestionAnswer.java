/*
 * Plain holder of one answer: a numeric answerId and two strings.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserProfileQuestionAnswer {
    public long answerId;
    public String answer;
    public String freeText;
}
