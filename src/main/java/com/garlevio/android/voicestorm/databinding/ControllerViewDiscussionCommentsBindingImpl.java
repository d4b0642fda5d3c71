/*
 * Concrete binding for the discussion comments layout. A static table maps four view ids to slots
 * 1 to 4, and mapBindings fills those slots with views from the inflated root. The constructor
 * then passes them to the base class in its parameter order. With no variables or observable
 * fields, rebinding only clears the dirty flags.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class ControllerViewDiscussionCommentsBindingImpl extends ControllerViewDiscussionCommentsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout rootLayout;

    static {
        // Slot numbers follow this table, not the constructor order: progress bar 1, message 2,
        // upper loading bar 3, list 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress_bar, 1);
        sViewsWithIds.put(android.support.design.R.id.message, 2);
        sViewsWithIds.put(R.id.upper_comment_loading_bar, 3);
        sViewsWithIds.put(R.id.comments_list, 4);
    }

    public ControllerViewDiscussionCommentsBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                                       @NonNull View root) {
        // Five slots: the root LinearLayout in slot 0 plus the four mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ControllerViewDiscussionCommentsBindingImpl(DataBindingComponent bindingComponent, View root,
                                                        Object[] bindings) {
        // Zero observable fields. The casts reorder the slots to list, message, progress bar,
        // upper loading bar, as the base constructor expects.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[4]
                , (DsTextView) bindings[2]
                , (ProgressBar) bindings[1]
                , (ProgressBar) bindings[3]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Invalidating last schedules the first binding pass once all fields are set.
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
        // Reports pending work until executeBindings resets the flags to 0.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only the flag reset happens here, since no variable feeds any view.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
