/*
 * Builds a table with one row per cached leaderboard, each row paired with the current user's
 * membership in that board. Loading is a chain: updateLeaderboards requests whichever cache part
 * is stale, the success callback stores it in AppDataCache and calls updateLeaderboards again, and
 * the table is drawn only once nothing is left to load. Callbacks are passed by method name
 * through createCallback, so renaming one of the @CallbackKeep methods breaks its string
 * reference. A pull-to-refresh forces every cache part stale and restarts the chain.
 */
package com.garlevio.android.voicestorm.leaderboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.LeaderboardHistory;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.databinding.LeaderboardItemBinding;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardList;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboards;
import com.voicestorm.fiestanews.R;

import java.util.List;
import java.util.Map;

public class AllLeaderboardsFragment extends SwipeProgressFragment {
    /**
     * Id of the user whose leaderboards are shown, read from the intent and only passed on when a
     * board is opened.
     */
    private long userId;

    @Override
    public @Nullable View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.fragment_all_leaderboards);

        // A missing extra gives 0.
        userId = getActivity().getIntent().getLongExtra("com.garlevio.android.voicestorm.UserId", 0L);
        showStatus(getString(R.string.progress_bar_loading), true);

        updateLeaderboards();

        return view;
    }

    /**
     * Runs one stage per call: first the leaderboard list, then memberships, then drawing; each
     * success callback re-enters here so the next stage is checked.
     */
    @CallbackKeep
    private void updateLeaderboards() {
        if (AppDataCache.isLeaderboardsStale()) {
            // The forced flag is cleared before the request starts, so the re-entry from
            // onLeaderboards goes on to the membership stage.
            AppDataCache.setLeaderboardsForced(false);
            LeaderboardTaskFragment.getInstance(getFragmentManager()).loadLeaderboards(createCallback("onLeaderboards"), createCallback("onErrorInAllLeaderboards"));
        }
        else {
            // Memberships are requested only when at least one leaderboard is cached; with zero
            // boards the method goes straight to populateTable.
            if (0 < AppDataCache.getLeaderboardCount() && AppDataCache.isLeaderboardMembersStale()) {
                AppDataCache.setLeaderboardMembersForced(false);
                LeaderboardTaskFragment.getInstance(getFragmentManager()).loadUserRankings(createCallback("onUserRankings"), createCallback("onErrorInAllLeaderboards"));
            }
            else {
                populateTable();
            }
        }
    }

    @CallbackKeep
    private void onLeaderboards(DsApiResponse<DsApiLeaderboardList> response) {
        AppDataCache.setLeaderboards(response.result.leaderboards);
        updateLeaderboards();
    }

    @CallbackKeep
    private void onUserRankings(DsApiResponse<DsApiUserLeaderboards> response) {
        AppDataCache.setLeaderboardMembers(response.result.leaderboards);

        // Add this info to our history
        DsApiCurrentUser currentUserHelper = DsApiCurrentUser.getInstance();
        DsApiUser currentUser = currentUserHelper.getUser();
        // Records the current user's memberships in the shared history under that user's own id.
        LeaderboardHistory.getInstance().push(currentUser.id, currentUser, response.result.leaderboards);

        updateLeaderboards();
    }

    @CallbackKeep
    private void onErrorInAllLeaderboards(DsApiError error) {
        // handleErrors gets updateLeaderboards as its retry callback; when it returns false, the
        // error text is shown in the status area instead.
        if (!handleErrors(true, getString(R.string.leaderboard_load_error_default), createCallback("updateLeaderboards"), error)) {
            showStatus(ErrorMessages.getMessage(getContext(), R.string.leaderboard_load_error_default, error), false);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // All three flags are forced, including leaderboard users, which this screen never loads
        // itself, so the next screen that reads them refetches too.
        AppDataCache.setLeaderboardsForced(true);
        AppDataCache.setLeaderboardUsersForced(true);
        AppDataCache.setLeaderboardMembersForced(true);

        updateLeaderboards();
    }

    private void populateTable()
    {
        // Hides the loading status before deciding whether to draw or load again.
        showStatus(null, false);
        // Repeats the checks from updateLeaderboards, so a cache that went stale in the meantime
        // restarts loading rather than drawing half-fresh data.
        if (AppDataCache.isLeaderboardsStale() || (0 < AppDataCache.getLeaderboardCount() && AppDataCache.isLeaderboardMembersStale())) {
            updateLeaderboards();
        }
        else {
            List<DsApiLeaderboard> leaderboards = AppDataCache.getSortedLeaderboards();
            Map<Long, DsApiUserLeaderboardMember> memberships = AppDataCache.getLeaderboardMembers();

            ViewGroup table = (ViewGroup)findContentView(R.id.all_leaderboards_table);
            // Old rows are removed first; without this each repeat population would append a
            // second copy of every row.
            table.removeAllViews();
            for (DsApiLeaderboard leaderboard : leaderboards) {
                // Inflating with attach set to true adds each row to the table directly.
                LeaderboardItemBinding leaderboardItemBinding = LeaderboardItemBinding.inflate(LayoutInflater.from(getContext()), table, true);
                // The member is null when there is no membership map or the user is not on this
                // board; the row binding receives that null.
                DsApiUserLeaderboardMember member = memberships == null ? null : memberships.get(leaderboard.leaderboardId);
                leaderboardItemBinding.setMember(member);
                leaderboardItemBinding.setLeaderboard(leaderboard);
                // Clicks on a row come back to onLeaderboardClick.
                leaderboardItemBinding.setClickListener(this);
            }

            ViewUtils.animateLayoutChange((ViewGroup)getRootView());
        }
    }

    @CallbackKeep
    public void onLeaderboardClick(View view) {
        // The clicked view's tag is expected to be the row's DsApiLeaderboard; views without a tag
        // are ignored.
        Object tag = view.getTag();
        if (tag != null) {
            DsApiLeaderboard leaderboard = (DsApiLeaderboard)tag;
            // Opens the single-board screen with the chosen board id plus the user id and user
            // name this screen was started with.
            Bundle args = ResultBundle
                    .of()
                    .putLong("com.garlevio.android.voicestorm.LeaderboardId", leaderboard.leaderboardId)
                    .putLong("com.garlevio.android.voicestorm.UserId", this.userId)
                    .putString("com.garlevio.android.voicestorm.UserName", getActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.UserName"))
                    .getBundle();
            ScreenNavigator.startActivityWithFlags(getActivity(), ScreenNavigator.Screen.Leaderboard, args, null);
        }
    }
}
