/*
 * Binds the bottom-sheet schedule layout to three views and carries no variables or expressions,
 * so a rebind only clears the dirty flag. The public constructor asks mapBindings for a three-slot
 * array. It casts slot 0 to the scroll view and slots 1 and 2 to the title and the options
 * container, then passes them to the BottomSheetBinding constructor. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under this object's lock.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class BottomSheetScheduleBindingImpl extends BottomSheetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to binding slots: the title goes to slot 1 and the options container to slot
     * 2, while slot 0 is taken by the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.bottom_sheet_title, 1);
        sViewsWithIds.put(R.id.schedule_options_container, 2);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true until the first
     * executeBindings; after that only bit 0x1 is ever set.
     */
    private long mDirtyFlags = -1L;

    public BottomSheetScheduleBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private BottomSheetScheduleBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (NestedScrollView) bindings[0]
                , (DsTextView) bindings[1]
                , (LinearLayout) bindings[2]
        );
        // Clears the tag that located the scroll view, before setRootTag attaches this binding to
        // the root view.
        this.scrollView.setTag(null);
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
        // Returns true for any id while storing nothing, because this layout declares no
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
            // Reads and resets the flags together under the lock so that an invalidateAll arriving
            // from another thread is not lost; no view is updated afterwards.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

}
