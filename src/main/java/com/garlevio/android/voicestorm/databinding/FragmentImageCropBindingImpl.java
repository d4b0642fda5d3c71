/*
 * Wires the crop layout's views into FragmentImageCropBinding and keeps only a dirty flag, as no
 * values are bound. The constructor maps the views into a six-slot array, casts them into the base
 * class's fields, registers on the root and forces a full invalidation. executeBindings then just
 * clears the flag.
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
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.crop.CropOverlayView;
import com.garlevio.android.voicestorm.crop.CropperView;
import com.voicestorm.fiestanews.R;

public class FragmentImageCropBindingImpl extends FragmentImageCropBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    static {
        // Slots 1 to 5 come from these ids. The root LinearLayout in slot 0 needs no entry.
        sViewsWithIds.put(R.id.crop_container, 1);
        sViewsWithIds.put(R.id.cropper_view, 2);
        sViewsWithIds.put(R.id.crop_overlay_view, 3);
        sViewsWithIds.put(R.id.overlay_circle, 4);
        // This id is taken from the design library's R class rather than the app's, so slot 5 is
        // filled only if the layout's image view uses that same id.
        sViewsWithIds.put(android.support.design.R.id.image, 5);
    }

    public FragmentImageCropBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentImageCropBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's order, not slot order: slot 1, then 3, 2, 5 and
        // 4.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[1], (CropOverlayView) bindings[3],
                (CropperView) bindings[2], (ImageView) bindings[5], (RelativeLayout) bindings[4]);
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single bit, so one empty pass is pending after construction.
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
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // Clearing the flag makes hasPendingBindings false; no view is updated.
            this.mDirtyFlags = 0L;
            return;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and value, storing nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
