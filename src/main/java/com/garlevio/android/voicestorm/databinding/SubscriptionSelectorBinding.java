/*
 * Concrete subscription-selector binding with no variables and no expressions. The constructor
 * locates the root FrameLayout and three views once, stores this binding on the root and schedules
 * one rebind whose only effect is clearing the dirty flags.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.voicestorm.fiestanews.R;

public class SubscriptionSelectorBinding extends SubscriptionSelectorBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, and the selector, its text and the drop-down image are found by id
        // in slots 1 to 3, which gives the 4 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.subscriptions_selector, 1);
        sViewsWithIds.put(R.id.subscription_text, 2);
        sViewsWithIds.put(R.id.drop_down_image, 3);
    }

    /**
     * Only bit 0x1 (full invalidation) is ever set; with no variables, nothing else marks this
     * binding dirty.
     */
    private long mDirtyFlags = -1L;
    /**
     * Root view from slot 0, kept so that its tag can be cleared.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public SubscriptionSelectorBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SubscriptionSelectorBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only clears the flags, which is what lets hasPendingBindings return false after the first
     * pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Returns true for every id without storing the value.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * No observable fields are registered (count 0), so this never reports a change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
