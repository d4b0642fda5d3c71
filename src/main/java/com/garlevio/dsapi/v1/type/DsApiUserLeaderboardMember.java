/*
 * Holds a leaderboard id and the user's rank on it.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserLeaderboardMember {
    public long leaderboardId;
    public long rank;
}
