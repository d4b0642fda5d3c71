/*
 * Binds the invited-contacts layout by mapping the label and list into the base class. On a full
 * invalidation it calls ImageViewHelper.addDividerIf on the list with true. No variables exist, so
 * mDirtyFlags only ever holds bit value 1 from invalidateAll, and executeBindings clears it under
 * the lock before acting outside it.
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

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class FragmentInvitedContactsBindingImpl extends FragmentInvitedContactsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    static {
        // Only slot 2, the label, is found by id. Slot 0, the root, and slot 1, the list, are
        // found by mapBindings without entries.
        sViewsWithIds.put(R.id.invited_contacts_label, 2);
    }

    public FragmentInvitedContactsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentInvitedContactsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (DsTextView) bindings[2], (RecyclerView) bindings[1]);
        // Clears the list's plain tag once it has been mapped.
        invitedContactsList.setTag(null);
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 1, so the first pass calls addDividerIf.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // only bound once, on full invalidation
        if ((dirtyFlags & 1L) != 0L) {
            // Each invalidateAll sets the flag again, so each one leads to one more call here.
            ImageViewHelper.addDividerIf(invitedContactsList, true);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Returns true for any id and value without storing anything.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
