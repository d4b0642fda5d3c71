/*
 * Plain holder pairing an answerId with freeText; fields start as 0 and null.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserQuestionAnswerUpdate {
    public long answerId;
    public String freeText;
}
