/*
 * Holds a user's share count, points earned and most recent share date.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

public class DsApiPostUserShareInfo {
    public int shareCount;
    public int pointsEarned;
    public Date mostRecentShareDate;
}
