/*
 * Wraps a list of leaderboard users under the rankings field.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiLeaderboardRanking {
    public ArrayList<DsApiLeaderboardUser> rankings;
}
