/*
 * Holds one user notification: several optional event-specific payloads, grouped dates, pinning
 * and read-confirmation flags, and a list of notification ids. Type and priority are stored as
 * strings and exposed as enums through the accessors.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;

public class DsApiUserNotification
{
  public DsApiNotificationBroadcast broadcast;
  public ArrayList<Long> notificationIds;
  public DsApiNotificationUserMentioned mention;
  public boolean readConfirmationRequested;
  public Date groupedHiddenDate;
  public DsApiNotificationReplyToComment replyToComment;
  public Date readConfirmationDate;
  public boolean isPinned;
  public String priority;
  public String notificationType;
  public DsApiNotificationLikeOnComment likeOnComment;
  public DsApiNotificationActivity activity;
  public Date groupedCreatedDate;
  public Date groupedAcknowledgementDate;
  public DsApiNotificationPostApproved postApproved;
  public Date groupedReadDate;
  
  /**
   * Returns null rather than throwing when notificationType is null or names no constant, because
   * valueOf's exception is caught.
   */
  public DsApiEnums.NotificationEventType getNotificationType()
  {
    try
    {
      return DsApiEnums.NotificationEventType.valueOf(this.notificationType);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public void setNotificationType(DsApiEnums.NotificationEventType notificationEventType)
  {
    this.notificationType = notificationEventType.toString();
  }
  
  public DsApiEnums.UserNotificationPriorityEnum getPriority()
  {
    try
    {
      return DsApiEnums.UserNotificationPriorityEnum.valueOf(this.priority);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * A null argument throws NullPointerException from toString(); the stored string is what
   * getPriority later parses.
   */
  public void setPriority(DsApiEnums.UserNotificationPriorityEnum userNotificationPriorityEnum)
  {
    this.priority = userNotificationPriorityEnum.toString();
  }
  
}
