/*
 * Maps the search posts layout's root, input and list into a three-slot array and hands the last
 * two to SearchPostsBinding. The layout has no variables or expressions, so a rebind only clears
 * mDirtyFlags. invalidateAll sets bit 0x1 and schedules a rebind, hasPendingBindings reports any
 * nonzero flag, and executeBindings resets the flags under this object's lock.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.voicestorm.fiestanews.R;

public class SearchPostsBindingImpl extends SearchPostsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // search_posts goes to slot 1, which becomes the EditText, and select_searched_posts to
        // slot 2, which becomes the RecyclerView.
        sViewsWithIds.put(R.id.search_posts, 1);
        sViewsWithIds.put(R.id.select_searched_posts, 2);
    }

    /**
     * Every bit is set at the start, so the binding reports pending work until its first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootContainer;

    public SearchPostsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SearchPostsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (EditText) bindings[1]
                , (RecyclerView) bindings[2]
        );
        this.rootContainer = (LinearLayout) bindings[0];
        // Clears the tag that located the root before setRootTag attaches this binding to the root
        // view.
        this.rootContainer.setTag(null);
        setRootTag(root);
        // rebind
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Returns true for every id although nothing is stored, since the layout declares no
        // variables.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // Taken and cleared together under the lock; no view is updated afterwards.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

}
