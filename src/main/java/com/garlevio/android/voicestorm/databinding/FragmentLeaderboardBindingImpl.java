/*
 * Binds the leaderboard layout. A full invalidation gives the rank container a ripple background
 * from ViewUtils, and any adapter change puts mAdapter on the RecyclerView. setAdapter, or
 * setVariable with id 66, stores the adapter, sets bit value 1 and requests a rebind, while
 * invalidateAll sets bit value 2. executeBindings reads and clears both bits under a lock, then
 * applies the updates those bits call for outside it.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.leaderboard.LeaderboardFragment;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.voicestorm.fiestanews.R;

public class FragmentLeaderboardBindingImpl extends FragmentLeaderboardBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static {
        // Only the two text views are found by id, in slots 3 and 4. Slots 0 (the swipe-refresh
        // root), 1 (the container) and 2 (the list) are found by mapBindings without entries.
        sViewsWithIds.put(R.id.leaderboard_my_rank_name, 3);
        sViewsWithIds.put(R.id.leaderboard_my_rank_last_update, 4);
    }

    public FragmentLeaderboardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentLeaderboardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root here is the swipe-refresh layout itself, passed as a field, so no separate root
        // view is kept.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (DsTextView) bindings[4],
                (DsTextView) bindings[3], (RecyclerView) bindings[2], (SwipeRefreshLayout) bindings[0]);
        leaderboardMyRankContainer.setTag(null);
        leaderboardRecyclerView.setTag(null);
        leaderboardSwipeRefresh.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since a full pass also reapplies the adapter and so covers
            // bit value 1.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setAdapter(@Nullable LeaderboardFragment.LeaderboardAdapter adapter) {
        // Stores the adapter before setting its bit, so the pass the flag triggers reads the new
        // value.
        this.mAdapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        LeaderboardFragment.LeaderboardAdapter adapter = this.mAdapter;
        // The mask 3 covers both bits. After construction the flags are 2, so 3 & 2 = 2 and the
        // adapter, still null unless set, is applied along with the background. After setAdapter
        // alone the flags are 1, so only the adapter is applied.
        long adapterDirty = 3L & dirtyFlags;
        // background is only applied on full invalidation
        if ((dirtyFlags & 2L) != 0L) {
            // createRippleBackground is called again on every full pass.
            android.databinding.adapters.ViewBindingAdapter.setBackground(leaderboardMyRankContainer, ViewUtils.createRippleBackground());
        }
        if (adapterDirty != 0L) {
            leaderboardRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 66 is accepted, routed through setAdapter so the flag and rebind happen. Any
        // other id returns false, and a value of another type throws ClassCastException.
        if (66 == variableId) {
            setAdapter((LeaderboardFragment.LeaderboardAdapter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers no observable fields, so there is never a change to handle.
        return false;
    }
}
