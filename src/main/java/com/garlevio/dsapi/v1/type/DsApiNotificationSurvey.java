/*
 * Holds survey data for a notification. type and status are kept as strings and set from enum
 * names. Their getters return null when the stored text is null or names no constant.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;
import java.util.HashMap;

public class DsApiNotificationSurvey
{
  public HashMap<String, DsApiImageInfo> images;

  public int questionCount;

  public DsApiSurveySettings settings;

  public String status;

  public long surveyId;

  public String title;

  public String type;

  public Date userCompleteDate;

  public Date userStartDate;

  public DsApiEnums.SurveyType getType()
  {
    try
    {
      return DsApiEnums.SurveyType.valueOf(type);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public DsApiEnums.SurveyStatusEnum getStatus()
  {
    try
    {
      return DsApiEnums.SurveyStatusEnum.valueOf(status);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * A null argument throws, since toString is called on it.
   */
  public void setType(DsApiEnums.SurveyType type)
  {
    this.type = type.toString();
  }

  public void setStatus(DsApiEnums.SurveyStatusEnum status)
  {
    this.status = status.toString();
  }
}
