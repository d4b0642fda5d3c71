/*
 * Ties a list item layout (title, body text, call-to-action button and progress bar) to the view
 * fields inherited from SubscriptionFragmentBinding. The constructor maps the views by index,
 * casts them into the superclass constructor and schedules one rebind. The layout has no
 * variables, so that and later passes only clear the pending flag.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;

public class ListItemBinding extends SubscriptionFragmentBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1;

    static {
        // Slots 1 to 4 line up with the casts in the private constructor. Slot 0 is the root
        // RelativeLayout, which needs no id entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.voicestorm.fiestanews.R.id.body, 2);
        sViewsWithIds.put(com.voicestorm.fiestanews.R.id.call_to_action, 3);
        sViewsWithIds.put(com.voicestorm.fiestanews.R.id.progress_bar, 4);
    }

    public ListItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus the four id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0], the root, is passed as a RelativeLayout and is later reached through the
        // inherited container field. Slots 2, 3, 4 and 1 supply the body, button, progress bar and
        // title views.
        super(bindingComponent, root, 0, (DsTextView) bindings[2], (RelativeLayout) bindings[0], (DsButton) bindings[3], (ProgressBar) bindings[4], (DsTextView) bindings[1]);
        // container is the root view, so its tag is cleared before setRootTag tags the root with
        // this binding.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 marks the single pending pass. It stays set until executeBindings runs.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variableId without storing anything, so callers always get true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
