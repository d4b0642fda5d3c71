/*
 * Concrete binding for a recipients stats layout whose root is a FrameLayout holding a total text,
 * a RecyclerView list and a loading ProgressBar. It binds no variables and registers no
 * observables. Its only state is a single dirty bit, set by invalidateAll and cleared by
 * executeBindings.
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

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class BroadcastReportRecipientsBinding extends BroadcastReportStatsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final FrameLayout mRootLayout;
    private long mDirtyFlags = -1;
    static {
        sIncludes = null;
        // Every child view is found by id: slot 1 is the total text, 2 the list and 3 the progress
        // bar, while slot 0 is the root.
        sViewsWithIds.put(R.id.recipients_total, 1);
        sViewsWithIds.put(R.id.broadcast_report_recipients_list, 2);
        sViewsWithIds.put(R.id.lower_stats_loading, 3);
    }
    public BroadcastReportRecipientsBinding(
            @Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BroadcastReportRecipientsBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // 0 observable slots, which matches onFieldChange reporting no changes.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[2]
                , (ProgressBar) bindings[3]
                , (DsTextView) bindings[1]
        );
        this.mRootLayout = (FrameLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 makes hasPendingBindings report true until the next executeBindings pass
            // clears it.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // There are no views to update, so the pass only takes and clears the flags under the
            // lock.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
