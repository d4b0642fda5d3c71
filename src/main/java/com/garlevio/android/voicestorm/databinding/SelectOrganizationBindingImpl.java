/*
 * Maps the select-organization layout into four slots, the root plus the two text views and the
 * list, and passes slots 1 to 3 to SelectOrganizationBinding. The layout has no variables or
 * expressions, so a rebind only resets mDirtyFlags. invalidateAll sets bit 0x1 and requests a
 * rebind, hasPendingBindings checks for a nonzero value, and executeBindings clears the flags
 * under this object's lock.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class SelectOrganizationBindingImpl extends SelectOrganizationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // All three child views are found by id: reporting_manager goes to slot 1,
        // selected_organizations to slot 2 and selection_options, the list, to slot 3.
        sViewsWithIds.put(R.id.reporting_manager, 1);
        sViewsWithIds.put(R.id.selected_organizations, 2);
        sViewsWithIds.put(R.id.selection_options, 3);
    }

    /**
     * Every bit is set initially, so hasPendingBindings is true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootContainer;

    public SelectOrganizationBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: index 0 for the root and 1 to 3 from the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SelectOrganizationBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (DsTextView) bindings[1]
                , (DsTextView) bindings[2]
                , (ListView) bindings[3]
        );
        this.rootContainer = (LinearLayout) bindings[0];
        // Clears the tag that located the root before setRootTag attaches this binding to it.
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
        // Returns true for any id without storing anything, since the layout has no variables.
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
            // Read and cleared together under the lock; nothing is bound afterwards.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

}
