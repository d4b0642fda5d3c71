/*
 * Maps Long keys to DsApiLeaderboard entries in a HashMap.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiLeaderboardList {
    public HashMap<Long, DsApiLeaderboard> leaderboards;
}
