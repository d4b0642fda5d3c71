/*
 * Concrete language-selection binding with no variables and no expressions: it locates the root,
 * the text view and the checkbox once, and its rebind pass only clears the dirty flags.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.voicestorm.fiestanews.R;

public class LanguageSelectionBindingImpl extends LanguageSelectionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root RelativeLayout, and the text view and the checkbox are found by id in
        // slots 1 and 2, which gives the 3 passed to mapBindings; the checkbox id comes from the
        // support design library's R class, not the app's.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.language, 1);
        sViewsWithIds.put(android.support.design.R.id.checkbox, 2);
    }

    private long mDirtyFlags = -1L;
    /**
     * Root view from slot 0, kept so that its tag can be cleared.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public LanguageSelectionBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LanguageSelectionBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[2]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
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
     * Nothing to apply; clearing the flags under the lock is what makes hasPendingBindings return
     * false afterward.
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
     * Returns true for every id without storing anything, since this binding declares no
     * variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
