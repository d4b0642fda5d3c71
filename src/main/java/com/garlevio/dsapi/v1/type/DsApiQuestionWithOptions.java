/*
 * Holds a survey question with text, raw type string, optional flag, display order and its answer
 * options.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiQuestionWithOptions {
    public long id;
    public String text;
    public String type;
    public boolean isOptional;
    public long displayOrder;
    public ArrayList<DsApiOption> options;

    /**
     * Null or unknown type strings map to null, not an exception.
     */
    public DsApiEnums.SurveyQuestionTypeEnum getType() {
        try {
            return DsApiEnums.SurveyQuestionTypeEnum.valueOf(type);
        } catch (Exception e) {
            return null;
        }
    }
}
