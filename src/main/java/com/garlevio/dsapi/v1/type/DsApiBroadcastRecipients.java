/*
 * Holds a recipient total, an org-hierarchy manager and that hierarchy's type as a raw string.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiBroadcastRecipients {
    public long total;
    public DsApiUserOverview orgHierarchyManager;
    public String orgHierarchyType;

    /**
     * Gives null if orgHierarchyType is null or no OrganizationalSearchTypeEnum constant matches
     * it.
     */
    public DsApiEnums.OrganizationalSearchTypeEnum getOrgHierarchyType() {
        try {
            return DsApiEnums.OrganizationalSearchTypeEnum.valueOf(orgHierarchyType);
        } catch (Exception e) {
            return null;
        }
    }
}
