/*
 * Builds a recipient row by mapping the root LinearLayout, the check box and the included
 * item_user layout, and makes the included binding a child of this one. invalidateAll,
 * hasPendingBindings and executeBindings each pass on to the child after this binding's own step,
 * so the user row stays in step with its parent. This binding has no variables of its own, and its
 * pass only clears its flag.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.voicestorm.fiestanews.R;

/**
 * Binds a recipient search result row. The included user row binds its own data.
 */
public class ItemRecipientsBindingImpl extends ItemRecipientsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    static {
        // Three slots: 0 is the root, 1 the included user row and 2 the check box. setIncludes
        // records that the layout in slot 0 includes item_user and that its binding goes into slot
        // 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[] {"item_user"}, new int[] {1}, new int[] {R.layout.item_user});
        sViewsWithIds.put(R.id.check_box, 2);
    }

    public ItemRecipientsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemRecipientsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (CheckBox) bindings[2], (ItemUserBinding) bindings[1]);
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        // Makes this binding the parent of itemUser, so a rebind the user row requests runs as
        // part of this binding's pass.
        setContainedBinding(this.itemUser);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Also invalidates the child, so a full rebind reaches the user row as well.
        itemUser.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the child counts too, even when this binding's own flag is clear.
        if (itemUser.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // Runs the child's pending bindings after this binding's own flag is cleared.
        executeBindingsOn(itemUser);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
