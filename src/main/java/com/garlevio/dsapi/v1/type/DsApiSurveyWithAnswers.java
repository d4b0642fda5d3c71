/*
 * Data holder for a survey with its questions, answers, images and completion details. Status and
 * type are stored as strings and exposed as enums through the accessors.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DsApiSurveyWithAnswers {
    public int questionCount;
    public DsApiSurveySettings settings;
    public HashMap<String, DsApiImageInfo> images;
    public int totalCompleted;
    public ArrayList<DsApiQuestionWithOptions> questions;
    public ArrayList<DsApiAnswer> answers;
    public String description;
    public boolean showResultsAfterCompletion;
    public String title;
    public String type;
    public Date userCompleteDate;
    public long id;
    public Date userStartDate;
    public String status;

    /**
     * valueOf throws for a null or unrecognised string, and the catch turns that into null, so
     * callers must handle a null result; getType behaves the same way.
     */
    public DsApiEnums.SurveyStatusEnum getStatus() {
        try {
            return DsApiEnums.SurveyStatusEnum.valueOf(status);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the enum's toString result, which getStatus parses back with valueOf. A null argument
     * throws NullPointerException; setType follows the same rule.
     */
    public void setStatus(DsApiEnums.SurveyStatusEnum surveyStatusEnum) {
        status = surveyStatusEnum.toString();
    }

    public DsApiEnums.SurveyType getType() {
        try {
            return DsApiEnums.SurveyType.valueOf(type);
        } catch (Exception e) {
            return null;
        }
    }

    public void setType(DsApiEnums.SurveyType surveyType) {
        type = surveyType.toString();
    }

}
