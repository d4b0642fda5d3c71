/*
 * Holds counts of direct, extended and full-organization reports.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserOrgReportCounts {
    public int directReports;
    public int extendedReports;
    public int fullOrganization;
}
