/*
 * Holds one user's rank and points on a leaderboard.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiLeaderboardUser {
    public long rank;
    public long points;
    public DsApiUser user;
}
