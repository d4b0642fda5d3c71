/*
 * Builds the card binding from an inflated root. mapBindings walks the tree into a three-slot
 * array, with the root FrameLayout in slot 0 and the two id-mapped views in slots 1 and 2. The
 * layout declares no variables, so the dirty flag only records that a first pass is due.
 * executeBindings clears that flag and sets nothing on the views.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class CustomPageCardBindingImpl extends CustomPageCardBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers must match the casts in the private constructor: slot 1 becomes
        // sectionAdaptiveCard and slot 2 invalidAdaptiveCard.
        sViewsWithIds.put(R.id.section_adaptive_card, 1);
        sViewsWithIds.put(R.id.invalid_adaptive_card, 2);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout cardContainer;
    // dirty flag
    private  long dirtyFlags = -1;

    public CustomPageCardBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 sizes the array: the root plus the two views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CustomPageCardBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (DsTextView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
        );
        this.cardContainer = (android.widget.FrameLayout) bindings[0];
        // Clears the tag the view lookup relied on, leaving it free for other use.
        this.cardContainer.setTag(null);
        // Registers this binding on root so DataBindingUtil.getBinding can find it from the view.
        setRootTag(root);
        // Flags the binding dirty and schedules its first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because bit 0x1 is the only state this binding tracks.
                dirtyFlags = 0x1L;
        }
        // Schedules executeBindings for a later frame instead of running it now.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // With no variables in this layout, nothing is stored, yet every id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Reset under the lock so that an invalidateAll arriving afterwards sets the flag
            // again and gets its own pass.
            this.dirtyFlags = 0;
        }
    }
}
