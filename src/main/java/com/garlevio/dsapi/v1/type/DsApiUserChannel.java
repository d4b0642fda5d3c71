/*
 * Holds one user channel's data as public fields, with provider and status kept as strings and
 * exposed as enum values through typed accessors.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiUserChannel
{
  public String displayName;
  public int reach;
  public HashMap<String, DsApiImageInfo> profilePictureImages;
  public boolean sharable;
  public long userId;
  public String providerUserId;
  public int posts;
  public boolean canDirectShare;
  public String url;
  public int friends;
  public String provider;
  public boolean sharingDefault;
  public int following;
  public String name;
  public int views;
  public long pointBalance;
  public String status;
  public DsApiPostStatistics statistics;
  public int followers;
  public long userChannelId;
  public String sourceDisplayName;
  public boolean authRequired;
  
  /**
   * Parses provider with valueOf; a null or unmatched string throws inside the try, and the method
   * returns null instead.
   */
  public DsApiEnums.ChannelTypeEnum getProvider()
  {
    try
    {
      return DsApiEnums.ChannelTypeEnum.valueOf(this.provider);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * Stores the enum's toString(), which valueOf in getProvider reads back only when it equals the
   * constant name; a null argument throws NullPointerException.
   */
  public void setProvider(DsApiEnums.ChannelTypeEnum channelTypeEnum)
  {
    this.provider = channelTypeEnum.toString();
  }
  
  public DsApiEnums.UserChannelStatusEnum getStatus()
  {
    try
    {
      return DsApiEnums.UserChannelStatusEnum.valueOf(this.status);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public void setStatus(DsApiEnums.UserChannelStatusEnum userChannelStatusEnum)
  {
    this.status = userChannelStatusEnum.toString();
  }
  
}
