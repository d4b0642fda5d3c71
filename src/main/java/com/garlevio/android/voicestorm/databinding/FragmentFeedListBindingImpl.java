/*
 * Binds a feed screen's list by putting the stored FeedAdapter on the RecyclerView. setFeed, or
 * setVariable with id 65, stores a new adapter, marks its bit in mDirtyFlags and requests a
 * rebind, while invalidateAll marks the full-refresh bit. executeBindings reads and clears both
 * bits under one lock and then sets the adapter if either bit was set. The view fields come from
 * FeedBinding through the super constructor.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.feed.FeedFragment;
import com.garlevio.android.voicestorm.feed.FeedAdapter;
import com.voicestorm.fiestanews.R;

public class FragmentFeedListBindingImpl extends FeedBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at -1 so every bit reads as pending until the constructor's invalidateAll replaces it
     * with 4. Bit value 2 means the feed changed and 4 means everything must be rebound.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout mboundView0;

    static {
        // Maps view ids to their slots in the bindings array. Slots 0 and 1, the root FrameLayout
        // and the RecyclerView, have no entry and are located by mapBindings without this table.
        sViewsWithIds.put(R.id.lower_feed_loading, 2);
        sViewsWithIds.put(R.id.empty_state_text, 3);
        sViewsWithIds.put(R.id.manage_subscription_button, 4);
    }

    public FragmentFeedListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentFeedListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot in the order FeedBinding's constructor expects: slot 3, then 1, 2 and 4.
        // The 0 registers no observable fields, which is why onFieldChange never has work.
        super(bindingComponent, root, 0, (DsTextView) bindings[3], (RecyclerView) bindings[1],
                (ProgressBar) bindings[2], (DsButton) bindings[4]);
        recyclerView.setTag(null);
        mboundView0 = (FrameLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        // Ends with a full invalidation, so the first pass sets the adapter even if setFeed was
        // never called; in that case the list gets null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        // Assigns rather than ORs, since a full refresh covers any bit already set.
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
    public void setFeedAdapter(@Nullable FeedFragment handler) {
        this.feedAdapter = handler;
    }

    @Override
    public void setFeed(@Nullable FeedAdapter adapter) {
        // Stores the adapter before marking its bit, so the pass the flag triggers reads the new
        // value.
        this.feed = adapter;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are read and cleared under the lock. A setFeed call made after this point
            // sets its bit again and schedules another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        FeedAdapter adapter = this.feed;
        // rebind when the adapter changed or everything was invalidated
        if ((dirtyFlags & 6L) != 0L) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 65 is accepted, and it goes through setFeed so the flag and rebind happen too.
        // Any other id returns false with nothing stored, and a value of another type throws
        // ClassCastException.
        if (65 == variableId) {
            setFeed((FeedAdapter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
