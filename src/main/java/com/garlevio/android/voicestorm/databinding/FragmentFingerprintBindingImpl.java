/*
 * Connects the fingerprint layout's views to FragmentFingerprintBinding and keeps the dirty-flag
 * state ViewDataBinding works with, though no data flows into the views. Construction maps the
 * views, registers the binding on the root and invalidates. After that, executeBindings only reads
 * and clears the flag, and setVariable stores nothing.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class FragmentFingerprintBindingImpl extends FragmentFingerprintBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout mboundView0;

    static {
        // Slots 1 to 3 come from these ids. Slot 0, the root ConstraintLayout, is found by
        // mapBindings without an entry.
        sViewsWithIds.put(R.id.fingerprint_text, 1);
        sViewsWithIds.put(R.id.fingerprint_icon, 2);
        sViewsWithIds.put(R.id.fingerprint_status, 3);
    }

    public FragmentFingerprintBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentFingerprintBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order differs from the slot numbers: the icon is slot 2, the status slot 3
        // and the text slot 1.
        super(bindingComponent, root, 0, (ImageView) bindings[2], (DsTextView) bindings[3],
                (DsTextView) bindings[1]);
        mboundView0 = (ConstraintLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        // Leaves one pass pending, so hasPendingBindings is true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit value 1 is the only flag this class uses, so a full invalidation sets just it.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // Clearing the flag is the whole pass: hasPendingBindings turns false and no view is
            // touched.
            this.mDirtyFlags = 0L;
            return;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and any value without checking or storing either.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
