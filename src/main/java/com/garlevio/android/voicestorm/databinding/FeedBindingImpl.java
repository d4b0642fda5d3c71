/*
 * Binds the feed layout's views and puts a FeedAdapter into its RecyclerView. The constructor
 * collects the inflated views into an array, hands the progress bar, list and sign-in button to
 * the superclass, and then marks every binding dirty. setPresenter, which setVariable also
 * reaches, stores the adapter and sets bit 0x1, while invalidateAll sets bit 0x2. Later,
 * executeBindings takes and clears the flags under the lock and reapplies the adapter if either
 * bit is set.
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
import com.garlevio.android.voicestorm.feed.FeedAdapter;
import com.voicestorm.fiestanews.R;

public class FeedBindingImpl extends PublicNewsFeedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The numbers are slots in the array that mapBindings returns, and the private constructor
        // reads the views back from those slots.
        sViewsWithIds.put(R.id.sign_in_button, 2);
        sViewsWithIds.put(R.id.lower_feed_loading, 3);
    }
    // pending binding flags; -1 marks everything as dirty
    private long dirtyFlags = -1L;
    // views
    @NonNull
    private final FrameLayout rootLayout;

    public FeedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 4: slot 0 is the root, 1 the RecyclerView, 2 the DsButton and 3 the
        // ProgressBar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FeedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are observed, so onFieldChange never has an id to handle.
        super(bindingComponent, root, 0
            , (ProgressBar) bindings[3]
            , (RecyclerView) bindings[1]
            , (DsButton) bindings[2]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With mask 0x3 in executeBindings, this bit forces the adapter to be reapplied
                // even if setPresenter was never called; whatever presenter currently holds is
                // then set.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit counts as pending, whether it came from invalidateAll or from
            // setPresenter.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 65 is accepted; any other id returns false and stores nothing. A value that is
        // not a FeedAdapter throws ClassCastException here.
        if (65 == variableId) {
            setPresenter((FeedAdapter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
    @Override
    public void setPresenter(@Nullable FeedAdapter Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            // OR-ing keeps an invalidate-all bit that has not been executed yet.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }





    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed together under the lock, so a setPresenter that runs
            // during binding sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Field Variables
        FeedAdapter presenter = this.presenter;

        // Example: after construction the flags are 0x2 and after only setPresenter they are 0x1;
        // both hit mask 0x3, and the adapter is set once per pass.
        if ((dirtyFlags & 0x3L) != 0) {
            recyclerView.setAdapter(presenter);
        }
    }

}
