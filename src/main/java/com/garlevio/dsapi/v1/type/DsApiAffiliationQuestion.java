/*
 * Holds an affiliation question's fields, keeping its type as a raw string that getQuestionType
 * maps to ProfileQuestionTypeEnum.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiAffiliationQuestion {
    public int scorePosition;
    public long questionId;
    public boolean isPubliclyVisible;
    public String name;
    public String description;
    public String questionType;
    public boolean required;

    /**
     * Returns null when questionType is null or matches no constant name exactly, because
     * valueOf's exceptions are caught here.
     */
    public DsApiEnums.ProfileQuestionTypeEnum getQuestionType() {
        try {
            return DsApiEnums.ProfileQuestionTypeEnum.valueOf(questionType);
        } catch (Exception e) {
            return null;
        }
    }
}
