/*
 * Declares the leaderboard screen's binding: a swipe-refresh layout and a RecyclerView, plus a
 * container with two text views for the user's own rank name and last update. It also carries a
 * LeaderboardAdapter variable: getAdapter reads mAdapter, while setAdapter is left to a subclass.
 * In FragmentLeaderboardBindingImpl, setAdapter stores the value, marks a flag and schedules a
 * rebind. The inflate pair resolves the default component and inflates
 * R.layout.fragment_leaderboard through DataBindingUtil.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.leaderboard.LeaderboardFragment;
import com.voicestorm.fiestanews.R;

public abstract class FragmentLeaderboardBinding extends ViewDataBinding {
    /**
     * Null until setAdapter runs; the subclass writes it and reads it during each binding pass.
     */
    protected LeaderboardFragment.LeaderboardAdapter mAdapter;
    @NonNull
    public final LinearLayout leaderboardMyRankContainer;
    @NonNull
    public final DsTextView leaderboardMyRankLastUpdate;
    @NonNull
    public final DsTextView leaderboardMyRankName;
    @NonNull
    public final RecyclerView leaderboardRecyclerView;
    @NonNull
    public final SwipeRefreshLayout leaderboardSwipeRefresh;

    protected FragmentLeaderboardBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LinearLayout leaderboardMyRankContainer, DsTextView leaderboardMyRankLastUpdate,
            DsTextView leaderboardMyRankName, RecyclerView leaderboardRecyclerView,
            SwipeRefreshLayout leaderboardSwipeRefresh) {
        super(bindingComponent, root, localFieldCount);
        this.leaderboardMyRankContainer = leaderboardMyRankContainer;
        this.leaderboardMyRankLastUpdate = leaderboardMyRankLastUpdate;
        this.leaderboardMyRankName = leaderboardMyRankName;
        this.leaderboardRecyclerView = leaderboardRecyclerView;
        this.leaderboardSwipeRefresh = leaderboardSwipeRefresh;
    }

    @Nullable
    public LeaderboardFragment.LeaderboardAdapter getAdapter() {
        // Returns the last stored value. It may not be on the list yet if the rebind pass has not
        // run.
        return mAdapter;
    }

    @NonNull
    public static FragmentLeaderboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLeaderboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        // Throws ClassCastException if the layout's binding is not of this type.
        return (FragmentLeaderboardBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_leaderboard, root,
                attachToRoot, component);
    }

    /**
     * Left abstract so the subclass can mark its own dirty bit along with storing the value.
     */
    public abstract void setAdapter(@Nullable LeaderboardFragment.LeaderboardAdapter adapter);
}
