/*
 * Binds the broadcast report chart layout. It looks up the root LinearLayout plus an image and a
 * label by id, and hands the image and label to IconLabelBindingBase. The class keeps no variables
 * or observable fields, so its dirty-flag cycle only schedules a rebind that clears the flags
 * without touching any view.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class BroadcastReportChartBinding extends IconLabelBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with all bits set so a new binding counts as pending. invalidateAll narrows it to the
     * single bit 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout rootLayout;

    static {
        // Each view id maps to its slot in the array that mapBindings fills. Slot 0 is the root,
        // so 3 slots are requested.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.broadcast_report_chart_image, 1);
        sViewsWithIds.put(R.id.broadcast_report_chart_label, 2);
    }

    public BroadcastReportChartBinding(@Nullable DataBindingComponent bindingComponent,
                                       @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private BroadcastReportChartBinding(DataBindingComponent bindingComponent, View root,
                                        Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (DsTextView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // The layout root's tag is cleared and the binding's root tag is set in its place.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
        // Reading and clearing the flags under the lock marks the bindings as done. There is
        // nothing to write to the views.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
