/*
 * Concrete custom-dialog binding that resolves the dialog's six views and widens the positive
 * button's touch area on each full invalidation. It binds no variables, so bit 0x1 from
 * invalidateAll is the only flag executeBindings reads.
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

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class CustomDialogBindingImpl extends CustomDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 to 5 are found by id. Slot 0, the root, and slot 1, passed as positiveButton,
        // are found through their tags, which the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.custom_dialog_image_view, 2);
        sViewsWithIds.put(R.id.custom_dialog_title_view, 3);
        sViewsWithIds.put(R.id.custom_dialog_message_view, 4);
        sViewsWithIds.put(R.id.custom_dialog_positive_button, 5);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public CustomDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CustomDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 goes to positiveButton and slot 5 to negativeButton, so the touch-area change in
        // executeBindings applies to the slot 1 button.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (DsTextView) bindings[4]
            , (DsButton) bindings[1]
            , (DsButton) bindings[5]
            , (DsTextView) bindings[3]
            );
        this.positiveButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any id and returns true without storing anything.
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


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Runs once per invalidateAll, for example right after construction; each later
        // invalidateAll repeats the 20.0f expansion.
        if ((dirtyFlags & 0x1L) != 0) {
            ImageViewHelper.expandTouchArea(this.positiveButton, 20.0f);
        }
    }
}
