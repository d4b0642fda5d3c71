/*
 * Holds one post stream's settings as public fields, with status, default approval mode and sort
 * order kept as raw strings. Typed getters parse those strings into DsApiEnums constants, and the
 * setters store a constant's name.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressWarnings("unused")
public class DsApiPostStreamDefinition
{
	public String status;
	public String referenceName;
	public String urlSafeName;
	public String friendlyName;
	public String description;
	public String url;
	public ArrayList<String> providers;
	public boolean autoRefresh;
	public String defaultApprovalMode;
	public boolean mobileEnabled;
	public HashMap<String,String> mobileHeroImageUrls;
	public String sortOrder;
	public int maxHistoryDays;
	public Date createdDate;
	public Date modifiedDate;

	/**
	 * Enum.valueOf is exact and case-sensitive. A null field throws NullPointerException and an
	 * unknown name throws IllegalArgumentException; both are caught, so the caller gets null in
	 * either case.
	 */
	public DsApiEnums.StatusEnum getStatus()
	{
		try
		{
			return DsApiEnums.StatusEnum.valueOf(status);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	/**
	 * The argument must not be null, since toString is called on it. The stored name is what
	 * getStatus parses back.
	 */
	public void setStatus(DsApiEnums.StatusEnum status)
	{
		this.status = status.toString();
	}

	public DsApiEnums.ApprovalStateEnum getDefaultApprovalMode()
	{
		try
		{
			return DsApiEnums.ApprovalStateEnum.valueOf(defaultApprovalMode);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	public void setDefaultApprovalMode(DsApiEnums.ApprovalStateEnum defaultApprovalMode)
	{
		this.defaultApprovalMode = defaultApprovalMode.toString();
	}

	public DsApiEnums.ArticleStreamSortOrderEnum getSortOrder()
	{
		try
		{
			return DsApiEnums.ArticleStreamSortOrderEnum.valueOf(sortOrder);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	public void setSortOrder(DsApiEnums.ArticleStreamSortOrderEnum sortOrder)
	{
		this.sortOrder = sortOrder.toString();
	}
}
