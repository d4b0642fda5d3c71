/*
 * Holds a manager id and search type; setSearchType stores the enum's toString and throws
 * NullPointerException on null.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiOrganizationalHierarchy {
    public long managerId;
    public String searchType;

    public void setSearchType(DsApiEnums.OrganizationalSearchTypeEnum searchType) {
        this.searchType = searchType.toString();
    }
}
