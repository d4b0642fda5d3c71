/*
 * Holds one affiliation answer with its id, score, text, free text, decline flag and position.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiAffiliationAnswer {
    public long answerId;
    public double score;
    public String answer;
    public String freeText;
    public boolean declineToAnswer;
    public long position;
}
