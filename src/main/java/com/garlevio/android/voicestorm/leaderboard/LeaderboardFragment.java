/*
 * Shows the ranked users of one leaderboard in a RecyclerView, a toolbar spinner to switch boards,
 * and a header with the viewed user's rank and the board's last update date. fetchAll starts up to
 * three requests through LeaderboardTaskFragment (the board list, memberships, and rankings for
 * the selected board), each only when its AppDataCache part is stale. Results are stored in
 * AppDataCache, which the adapter reads on every count and bind, so views show whatever the cache
 * holds. pendingRequests counts requests in flight, and finishRequest stops the refresh indicator
 * once it drops below 1. A spinner pick changes the cached selection and refreshes rankings and
 * header.
 */
package com.garlevio.android.voicestorm.leaderboard;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.SpacingDecoration;
import com.garlevio.android.voicestorm.ToolbarSpinnerAdapter;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.databinding.FragmentLeaderboardBinding;
import com.garlevio.android.voicestorm.databinding.LeaderboardItemBinding2;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.ItemClickSupport;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardList;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardRanking;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboards;
import com.voicestorm.fiestanews.R;

import java.util.List;
import java.util.Map;

public class LeaderboardFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener {
    public static final String FRAGMENT_TAG = LeaderboardFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * Id of the user whose view this is, from the arguments; comparing it with the current user
     * decides the header prefix, the highlighted row and whether refresh is allowed.
     */
    private long userId;
    private Spinner leaderboardSpinner;
    /**
     * Reset by fetchAll, raised per request started, lowered by finishRequest on success or error.
     */
    private int pendingRequests;
    private FragmentLeaderboardBinding binding;
    /**
     * Holds whichever row was bound last.
     */
    private DsApiLeaderboardUser selectedUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setMenuVisibility(true);
        userId = getArgs().getLong("com.garlevio.android.voicestorm.UserId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentLeaderboardBinding.inflate(inflater, container, false);
        binding.leaderboardSwipeRefresh.setColorSchemeColors(VoiceStormApp.getThemeColor());
        binding.leaderboardSwipeRefresh.setOnRefreshListener(this);

        LeaderboardAdapter adapter = new LeaderboardAdapter();
        binding.setAdapter(adapter);
        // Adds a separator of leaderboard_top_separator_height plus 1 dp dividers in the divider
        // color.
        binding.leaderboardRecyclerView.addItemDecoration(new SpacingDecoration.FirstItemSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.leaderboard_top_separator_height), Utilities.dpToPx(getContext(), 1.0F), ContextCompat.getColor(getContext(), R.color.divider)));

        // Only a positive id changes the cached selection, so a missing or non-positive id keeps
        // whatever board was selected before.
        long selectedLeaderboard = getArgs().getLong("com.garlevio.android.voicestorm.LeaderboardId");
        if (0 < selectedLeaderboard) {
            AppDataCache.selectLeaderboard(selectedLeaderboard);
        }
        // The first fetch starts before the header and row click listeners are attached.
        fetchAll();
        setupListeners();

        return binding.getRoot();
    }

    @CallbackKeep
    private void fetchAll() {
        // Starting from zero means a retry through this method does not inherit counts from an
        // earlier attempt.
        pendingRequests = 0;

        FragmentCallback errorCallback = FragmentCallback.create("onErrorInLeaderBoard").setFragment(this);

        if (AppDataCache.isLeaderboardsStale()) {
            AppDataCache.setLeaderboardsForced(false);
            FragmentCallback onLeaderboards = FragmentCallback.create("onLeaderboards").setFragment(this);
            LeaderboardTaskFragment.getInstance(getFragmentManager()).loadLeaderboards(onLeaderboards, errorCallback);
            pendingRequests++;
        }
        else {
            // With a fresh list the spinner is built now; otherwise onLeaderboards builds it once
            // the list is stored.
            setupSpinner(AppDataCache.getSelectedLeaderboardId());
        }

        // Memberships are fetched independently of the list, so both requests can be in flight
        // together.
        if (AppDataCache.isLeaderboardMembersStale()) {
            AppDataCache.setLeaderboardMembersForced(false);
            FragmentCallback onUserRankings = FragmentCallback.create("onUserRankings").setFragment(this);
            LeaderboardTaskFragment.getInstance(getFragmentManager()).loadUserRankings(onUserRankings, errorCallback);
            pendingRequests++;
        }

        if (AppDataCache.isLeaderboardUsersStale()) {
            // Rankings need a selected board; with none, nothing is fetched until a spinner pick
            // reaches refreshRankingsView.
            if (0 < AppDataCache.getSelectedLeaderboardId())
                fetchRankings();
        }
    }

    /**
     * Finds the current user's row in the cached rankings, given that user's rank. Rows sharing a
     * rank form a block, so the first loop skips to the block's start and the second searches it
     * for the matching user id. Example: ranks [1, 2, 2, 3] with the user second at rank 2: the
     * first loop stops at 1, and the second checks index 1 (another user) and then 2, which
     * matches, so it returns 2. It returns -1 with no current user or no cached list, and 0 when
     * the rank or user is not found.
     */
    private int findUserPosition(long userRank) {
        DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
        DsApiUser user = currentUser.getUser();
        if (user == null) {
            return -1;
        }

        // This local id is the logged-in user's and shadows the field holding the viewed user's
        // id.
        long userId = user.id;
        List<DsApiLeaderboardUser> leaderboardUsers = AppDataCache.getLeaderboardUsers();
        if (leaderboardUsers == null) {
            return -1;
        }

        int i;
        for (i = 0; i < leaderboardUsers.size(); i++) {
            DsApiLeaderboardUser leaderboardUser = leaderboardUsers.get(i);
            if (leaderboardUser.rank == userRank) {
                break;
            }
        }

        for (; i < leaderboardUsers.size(); i++) {
            DsApiLeaderboardUser leaderboardUser = leaderboardUsers.get(i);
            if (leaderboardUser.rank == userRank) {
                if (leaderboardUser.user.id == userId)
                    return i;
            }
            else {
                break;
            }
        }

        // Fall back to the top of the list if the user wasn't found
        return 0;
    }

    private void scrollToMyRank() {
        // The membership for the selected board gives the rank to look for; no membership means no
        // scroll.
        DsApiUserLeaderboardMember member = AppDataCache.getLeaderboardMember(AppDataCache.getSelectedLeaderboardId());
        if (member != null) {
            int position = findUserPosition(member.rank);
            // A negative position means no current user or no cached rankings.
            if (0 <= position) {
                binding.leaderboardRecyclerView.scrollToPosition(position);
            }
        }
    }

    private void setupListeners() {
        binding.leaderboardMyRankContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToMyRank();
            }
        });

        ItemClickSupport.obtain(binding.leaderboardRecyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Adapter item ids are user ids, so the tapped row's id opens that user's
                        // profile.
                        long userId = recyclerView.getAdapter().getItemId(position);
                        ScreenNavigator.openProfile(getContext(), userId);
                    }
                });
    }

    private void fetchRankings() {
        // Clears the forced flag and always loads the board currently selected in the cache.
        AppDataCache.setLeaderboardUsersForced(false);
        LeaderboardTaskFragment taskFragment = LeaderboardTaskFragment.getInstance(getFragmentManager());
        FragmentCallback onLeaderboardRankings = FragmentCallback.create("onLeaderboardRankings").setFragment(this);
        FragmentCallback onErrorInLeaderBoard = FragmentCallback.create("onErrorInLeaderBoard").setFragment(this);
        taskFragment.loadLeaderboardRankings(AppDataCache.getSelectedLeaderboardId(), onLeaderboardRankings, onErrorInLeaderBoard);
        pendingRequests++;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The id is the one the spinner adapter's labeler returns, the board's leaderboardId.
        AppDataCache.selectLeaderboard(id);
        updateHeaderText();
        refreshRankingsView();
        // Sets the chosen board's title as the spinner's content description.
        leaderboardSpinner.setContentDescription(((DsApiLeaderboard)leaderboardSpinner.getSelectedItem()).title);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Long.MIN_VALUE marks no selection; being non-positive, it stops refreshRankingsView from
        // fetching.
        AppDataCache.selectLeaderboard(Long.MIN_VALUE);
        refreshRankingsView();
        updateHeaderText();
    }

    @CallbackKeep
    private void onLeaderboards(DsApiResponse<DsApiLeaderboardList> response) {
        AppDataCache.setLeaderboards(response.result.leaderboards);
        // The spinner is built only after the list is stored, because its adapter reads the sorted
        // list from the cache.
        setupSpinner(AppDataCache.getSelectedLeaderboardId());
        finishRequest();
    }

    @CallbackKeep
    private void onUserRankings(DsApiResponse<DsApiUserLeaderboards> response) {
        AppDataCache.setLeaderboardMembers(response.result.leaderboards);
        updateHeaderText();
        finishRequest();
    }

    @CallbackKeep
    private void onLeaderboardRankings(DsApiResponse<DsApiLeaderboardRanking> response) {
        AppDataCache.setLeaderboardUsers(response.result.rankings);
        refreshRankingsView();
        finishRequest();
    }

    @CallbackKeep
    private void onErrorInLeaderBoard(DsApiError error) {
        // fetchAll is the retry callback; the request still counts as finished so the refresh
        // indicator can stop.
        handleErrors(true, getString(R.string.leaderboard_load_error_default), createCallback("fetchAll"), error);
        finishRequest();
    }

    private void setupSpinner(long selectedLeaderboardId) {
        // Clears the activity title so the spinner takes its place.
        getActivity().setTitle(null);

        // A null result leaves the screen without a spinner and without selection events.
        leaderboardSpinner = ToolbarSpinnerAdapter.installSpinner(host);
        if (leaderboardSpinner != null) {
            ToolbarSpinnerAdapter spinnerAdapter = new ToolbarSpinnerAdapter<>(host.getSupportActionBar().getThemedContext(), AppDataCache.getSortedLeaderboards(), true, new ToolbarSpinnerAdapter.ItemLabeler<DsApiLeaderboard>() {
                @Override
                public CharSequence getLabel(DsApiLeaderboard item) { return item.title; }

                @Override
                public long getId(DsApiLeaderboard item) { return item.leaderboardId; }
            });
            leaderboardSpinner.setAdapter(spinnerAdapter);

            // For a positive id, the spinner is moved to that board's index before the listener is
            // attached.
            if (0 < selectedLeaderboardId) {
                int position = AppDataCache.indexOfLeaderboard(selectedLeaderboardId);
                leaderboardSpinner.setSelection(position);
            }

            leaderboardSpinner.setOnItemSelectedListener(this);
        }
    }

    /**
     * When rankings are stale and a board is selected, they are fetched; onLeaderboardRankings
     * stores them and calls here again, and that call takes the redraw branch.
     */
    private void refreshRankingsView() {
        if (AppDataCache.isLeaderboardUsersStale()) {
            if (0 < AppDataCache.getSelectedLeaderboardId())
                fetchRankings();
        }
        else {
            binding.getAdapter().notifyDataSetChanged();
            // The IsScrolled argument makes every redraw also jump to the current user's row.
            if (getArgs().getBoolean("IsScrolled")) {
                scrollToMyRank();
            }
        }
    }

    private void updateHeaderText()
    {
        String nameLabel, dateLabel = null;
        long leaderboardId = AppDataCache.getSelectedLeaderboardId();

        DsApiUserLeaderboardMember self = AppDataCache.getLeaderboardMember(leaderboardId);
        // No membership on this board shows the unranked label.
        if (self == null) {
            nameLabel = getString(R.string.leaderboard_unranked);
        }
        else {
            long currentUserId = DsApiCurrentUser.getInstance().getUserId();
            // The prefix is the "my" string when the viewed user is the current user, otherwise
            // the name argument with "'s"; rank 5 then gives "<prefix> <rank string>: #5".
            String prefix = (this.userId == currentUserId) ? getString(R.string.leaderboard_my) : (getArgs().getString("com.garlevio.android.voicestorm.UserName") + "'s");
            nameLabel = prefix + " " + getString(R.string.leaderboard_rank) + ": #" + self.rank;
        }

        DsApiLeaderboard leaderboard = AppDataCache.getLeaderboard(leaderboardId);
        // When the board is not cached the date label stays null, clearing the text.
        if (leaderboard != null) {
            CharSequence date = DateHelper.ShortDateFormat.formatDate(leaderboard.userRanksLastUpdateDate);
            dateLabel = String.format(getString(R.string.leaderboard_date_format), date);
        }

        binding.leaderboardMyRankName.setText(nameLabel);
        binding.leaderboardMyRankLastUpdate.setText(dateLabel);
    }

    @Override
    public void onRefresh() {
        // Refresh works only on the current user's own leaderboard; for anyone else swipe is
        // disabled and the indicator stopped.
        if (this.userId == DsApiCurrentUser.getInstance().getUserId()) {
            binding.leaderboardSwipeRefresh.setEnabled(true);
            binding.leaderboardSwipeRefresh.setRefreshing(true);
            // Forcing all three parts makes fetchAll reload the list, memberships and rankings.
            AppDataCache.setLeaderboardsForced(true);
            AppDataCache.setLeaderboardMembersForced(true);
            AppDataCache.setLeaderboardUsersForced(true);
            fetchAll();
        }
        else {
            binding.leaderboardSwipeRefresh.setEnabled(false);
            binding.leaderboardSwipeRefresh.setRefreshing(false);
        }
    }

    private void finishRequest() {
        // The counter is lowered before the test, so the last outstanding request, or any call
        // that takes it below 1, stops the indicator.
        if (--pendingRequests < 1) {
            binding.leaderboardSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Returns null for a missing entry or user; for the logged-in user the pictures come from
     * DsApiCurrentUser rather than the ranking entry.
     */
    public static Map<String, DsApiImageInfo> getProfilePictureImages(DsApiLeaderboardUser leaderboardUser) {
        if (leaderboardUser == null || leaderboardUser.user == null)
            return null;

        DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
        if (currentUser.getUserId() == leaderboardUser.user.id)
            return currentUser.getProfilePictureImages();

        return leaderboardUser.user.profilePictureImages;
    }

    public static String getUserDisplayName(@NonNull Context context, DsApiUser user) {
        // A null user gives a null name instead of calling DsApiUtils.
        return user == null ? null : DsApiUtils.getUserName(context, user);
    }

    /**
     * Reads AppDataCache.getLeaderboardUsers on every call, so a cache change is shown only after
     * notifyDataSetChanged.
     */
    public class LeaderboardAdapter extends RecyclerView.Adapter {
        public LeaderboardAdapter() {
            // Stable ids are the row users' ids from getItemId.
            setHasStableIds(true);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            LeaderboardItemBinding2 itemBinding = LeaderboardItemBinding2.inflate(inflater, parent, false);
            return new UserViewHolder(itemBinding);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            List<DsApiLeaderboardUser> items = AppDataCache.getLeaderboardUsers();
            // With no cached list nothing is bound, which only happens if the count was taken from
            // a list that later went away.
            if (items != null) {
                DsApiLeaderboardUser user = items.get(position);
                ((UserViewHolder) holder).bind(user);
            }
        }

        @Override
        public int getItemCount() {
            List<DsApiLeaderboardUser> items = AppDataCache.getLeaderboardUsers();
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            List<DsApiLeaderboardUser> items = AppDataCache.getLeaderboardUsers();
            // Positions outside the cached list give Long.MIN_VALUE instead of throwing.
            if (0 <= position && items != null && items.size() > position) {
                return items.get(position).user.id;
            }
            return Long.MIN_VALUE;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            ((UserViewHolder)holder).recycle();
        }

        private class UserViewHolder extends RecyclerView.ViewHolder
        {
            private final LeaderboardItemBinding2 binding;

            UserViewHolder(LeaderboardItemBinding2 itemBinding)
            {
                super(itemBinding.getRoot());
                binding = itemBinding;
            }
            void recycle() {
            }

            void bind(DsApiLeaderboardUser user)
            {
                // Each bind overwrites the fragment's selectedUser field with this row.
                selectedUser = user;

                binding.setLeaderboardUser(user);
                // The row of the viewed user gets the selected background; other rows get a
                // ripple.
                if (selectedUser.user.id == userId) {
                    binding.container.setBackground(getResources().getDrawable(R.drawable.bg_leaderboard_selected));
                }
                else {
                    binding.container.setBackground(ViewUtils.createRippleBackground());
                }

                String displayName = LeaderboardFragment.getUserDisplayName(getContext(), user.user);
                binding.username.setText(displayName);

                // Shows the point total followed by the localized points word.
                binding.points.setText(user.points + " " + getString(R.string.leaderboard_points));
            }
        }
    }
}
