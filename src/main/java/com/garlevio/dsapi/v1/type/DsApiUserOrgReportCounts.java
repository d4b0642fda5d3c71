package com.garlevio.dsapi.v1.type;

public class DsApiUserOrgReportCounts {
    public long directReports;
    public long extendedReports;
    public long fullOrganization;
}
