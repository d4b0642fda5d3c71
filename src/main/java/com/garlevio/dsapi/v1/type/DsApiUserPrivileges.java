/*
 * Plain holder of five public boolean flags; each starts false until assigned.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserPrivileges {
    public boolean canBroadcast;
    public boolean canManageOrganization;
    public boolean canSharePosts;
    public boolean canSubmitPosts;
    public boolean canSetPostShareable;
}
