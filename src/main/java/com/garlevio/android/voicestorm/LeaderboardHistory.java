/*
 * Keeps one process-wide stack of leaderboard snapshots. push records a context id, user and
 * member list. goBack discards the top entry and feeds the member list of the entry beneath it
 * back into AppDataCache.
 */
package com.garlevio.android.voicestorm;

import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;

import java.util.List;
import java.util.Stack;

/**
 * Manages history for leaderboard rank navigation.
 */
public class LeaderboardHistory {
    private static LeaderboardHistory instance = new LeaderboardHistory();
    private Stack<LeaderboardState> history = new Stack<LeaderboardState>();

    private LeaderboardHistory() {
    }

    public static LeaderboardHistory getInstance() {
        return instance;
    }

    /**
     * On an empty stack this returns without touching the cache. If the pop empties the stack, it
     * sets AppDataCache's forced flag instead of restoring members, because peek on an empty Stack
     * would throw EmptyStackException.
     */
    public void goBack() {
        if (history.empty()) {
            return;
        }
        history.pop();
        if (history.empty()) {
            AppDataCache.setLeaderboardMembersForced(true);
        } else {
            AppDataCache.setLeaderboardMembers(history.peek().members);
        }
    }

    public void push(long id, DsApiUser user, List<DsApiUserLeaderboardMember> members) {
        history.push(new LeaderboardState(id, user, members));
    }

    // Just a holder for the old leaderboard state
    public static class LeaderboardState {
        private long contextId;
        private DsApiUser user;
        private List<DsApiUserLeaderboardMember> members;
        private int page;

        public LeaderboardState(long id, DsApiUser user, List<DsApiUserLeaderboardMember> members) {
            this.contextId = id;
            this.user = user;
            this.members = members;
            page = 1;
        }
    }
}
