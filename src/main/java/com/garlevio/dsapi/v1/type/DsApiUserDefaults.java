/*
 * Holds a user's default post settings, storing the post state and approval state as strings that
 * the accessors convert to and from enums.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserDefaults
{
  public String defaultPostApprovalState;
  public boolean defaultPostShowInternalDiscussions;
  public boolean defaultPostShowCreatorComments;
  public boolean defaultPostShowCreatorInfo;
  public String defaultPostState;
  
  /**
   * valueOf throws on a null or unknown name, and the catch turns that into a null result.
   */
  public DsApiEnums.PostSharingStateEnum getDefaultPostState()
  {
    try
    {
      return DsApiEnums.PostSharingStateEnum.valueOf(this.defaultPostState);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * Stores toString(), so getDefaultPostState reads it back only if that matches the constant
   * name.
   */
  public void setDefaultPostState(DsApiEnums.PostSharingStateEnum postSharingStateEnum)
  {
    this.defaultPostState = postSharingStateEnum.toString();
  }
  
  public DsApiEnums.ApprovalStateEnum getDefaultPostApprovalState()
  {
    try
    {
      return DsApiEnums.ApprovalStateEnum.valueOf(this.defaultPostApprovalState);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public void setDefaultPostApprovalState(DsApiEnums.ApprovalStateEnum approvalStateEnum)
  {
    this.defaultPostApprovalState = approvalStateEnum.toString();
  }
  
}
