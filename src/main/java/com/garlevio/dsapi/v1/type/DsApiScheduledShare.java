/*
 * Describes one scheduled share of a post: the comment ids and user channels it uses, its priority
 * and next date, and counters for shares requested, completed and attempted. Visibility and
 * schedule type are raw strings exposed through typed getters that return null when unset or
 * unrecognised. The setters store an enum name and throw NullPointerException on null.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("unused")
public class DsApiScheduledShare
{
	public long id;
	public String postId;
	public ArrayList<Long> postCommentIds;
	public long userId;
	public ArrayList<Long> userChannelIds;
	public int priority;
	public Date nextShareDate;
	public String comment;
	public String visibility;
	public String scheduleType;
	public long lastPostCommentId;
	public int sharesRequested;
	public int sharesCompleted;
	public int sharesAttempted;
	public ArrayList<Date> shareDates;

	public DsApiEnums.FeedCommentVisibilityStatusEnum getVisibility()
	{
		try
		{
			return DsApiEnums.FeedCommentVisibilityStatusEnum.valueOf(visibility);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	public void setVisibility(DsApiEnums.FeedCommentVisibilityStatusEnum visibility)
	{
		this.visibility = visibility.toString();
	}

	public DsApiEnums.ScheduleTypeEnum getScheduleType()
	{
		try
		{
			return DsApiEnums.ScheduleTypeEnum.valueOf(scheduleType);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	public void setScheduleType(DsApiEnums.ScheduleTypeEnum scheduleType)
	{
		this.scheduleType = scheduleType.toString();
	}
}
