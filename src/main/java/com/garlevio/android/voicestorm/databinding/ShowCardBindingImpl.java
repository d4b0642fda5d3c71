/*
 * Maps the fragment_show_card layout into three slots and passes two of them to ShowCardBinding.
 * The layout has no variables or observed fields, so invalidateAll and executeBindings only set
 * and clear dirty bit 0x1, and a pass never updates a view.
 */
package com.garlevio.android.voicestorm.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.voicestorm.fiestanews.R;

public class ShowCardBindingImpl extends ShowCardBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1 is the show_card_parent FrameLayout and slot 2 the invalid_adaptive_card text
        // view; slot 0 is the root.
        sViewsWithIds.put(R.id.show_card_parent, 1);
        sViewsWithIds.put(R.id.invalid_adaptive_card, 2);
    }

    /**
     * invalidateAll overwrites this with 0x1 at the end of the constructor.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ShowCardBindingImpl(@Nullable
    android.databinding.DataBindingComponent bindingComponent, @NonNull
    View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ShowCardBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // shareTextView receives slot 2 and showCardParent receives slot 1.
        super(bindingComponent, root, 0, ((com.garlevio.android.voicestorm.customviews.DsTextView) bindings[2]), ((android.widget.FrameLayout) bindings[1]));
        this.mboundView0 = ((android.widget.FrameLayout) bindings[0]);
        this.mboundView0.setTag(null);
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
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist; the value is dropped and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the bits is the whole pass; afterwards hasPendingBindings reports false.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
