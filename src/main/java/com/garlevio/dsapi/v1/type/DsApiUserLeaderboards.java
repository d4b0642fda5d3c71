/*
 * Wraps a list of leaderboard memberships under leaderboards.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiUserLeaderboards {
    public ArrayList<DsApiUserLeaderboardMember> leaderboards;
}
