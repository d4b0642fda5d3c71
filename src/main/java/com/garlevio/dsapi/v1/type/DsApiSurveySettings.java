/*
 * Holds survey anonymity and edit flags, points awarded and start and end dates.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

public class DsApiSurveySettings {
    public boolean isAnonymous;
    public boolean isEditableAfterComplete;
    public int pointsAwarded;
    public Date surveyStartDate;
    public Date surveyEndDate;
}
