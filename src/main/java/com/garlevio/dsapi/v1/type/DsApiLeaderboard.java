/*
 * Holds leaderboard data whose enum-typed settings are kept as plain strings. Each typed getter
 * parses the string, and each setter stores the name of the constant.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

public class DsApiLeaderboard
{
  public Date createdDate;

  public String description;

  public String duration;

  public long leaderboardId;

  public Date modifiedDate;

  public String privacySetting;

  public boolean published;

  public int rankingThreshold;

  public String rankingThresholdType;

  public Date startDate;

  public String title;

  public Date userRanksLastUpdateDate;

  /**
   * valueOf is case-sensitive and throws for null or an unknown name, and any such failure returns
   * null. For example, "Weekly" gives Weekly, but "weekly" or a missing value gives null.
   */
  public DsApiEnums.DurationEnum getDuration()
  {
    try
    {
      return DsApiEnums.DurationEnum.valueOf(duration);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public DsApiEnums.LeaderboardPrivacySettingEnum getPrivacySetting()
  {
    try
    {
      return DsApiEnums.LeaderboardPrivacySettingEnum.valueOf(privacySetting);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public DsApiEnums.LeaderboardRankingThresholdTypeEnum getRankingThresholdType()
  {
    try
    {
      return DsApiEnums.LeaderboardRankingThresholdTypeEnum.valueOf(rankingThresholdType);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * Stores the enum's name, which getDuration parses back into the same constant. A null argument
   * throws NullPointerException.
   */
  public void setDuration(DsApiEnums.DurationEnum duration)
  {
    this.duration = duration.toString();
  }

  public void setPrivacySetting(DsApiEnums.LeaderboardPrivacySettingEnum privacySetting)
  {
    this.privacySetting = privacySetting.toString();
  }

  public void setRankingThresholdType(DsApiEnums.LeaderboardRankingThresholdTypeEnum rankingThresholdType)
  {
    this.rankingThresholdType = rankingThresholdType.toString();
  }
}
