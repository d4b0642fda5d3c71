/*
 * Shows a DsApiOption as an optional image beside its text, for a layout whose content has two
 * root views rather than one. The option field comes from OptionBindingBase. executeBindings reads
 * its images map and text under mask 0x3 and pushes them to the image and text views. Whether an
 * images map exists is passed to ImageViewHelper.setVisible.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiOption;

import java.util.HashMap;

public class ImageTextBindingImpl extends OptionBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null: both views are located through their binding tags, not by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ImageView imageView;
    @NonNull
    private final DsTextView textView;
    private long mDirtyFlags = -1L;

    /**
     * The layout inflates to several top-level views; the two binding slots hold the image and the
     * text.
     */
    public ImageTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] views) {
        this(bindingComponent, views, mapBindings(bindingComponent, views, 2, sIncludes, sViewsWithIds));
    }
    private ImageTextBindingImpl(DataBindingComponent bindingComponent, View[] views, Object[] bindings) {
        // The first view serves as the binding's root, and setRootTag then tags every view in the
        // array.
        super(bindingComponent, views[0], 0);
        this.imageView = (ImageView) bindings[0];
        this.imageView.setTag(null);
        this.textView = (DsTextView) bindings[1];
        this.textView.setTag(null);
        setRootTag(views);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full rebind; the 0x3 mask in executeBindings also accepts bit
                // 0x1.
                mDirtyFlags = 2;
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DsApiOption option = this.option;
        boolean hasImages = false;
        java.lang.String textOptionText = null;
        HashMap<String, DsApiImageInfo> optionImages = null;

        // A null option leaves images and text null, so hasImages is false. Likewise, an option
        // with text but no images map gives hasImages false, and its text still reaches both text
        // calls.
        if ((dirtyFlags & 0x3L) != 0) {
                if (option != null) {
                    // read option.images
                    optionImages = option.images;
                    // read option.text
                    textOptionText = option.text;
                }


                // read option.images != null
                hasImages = (optionImages) != (null);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ImageViewHelper.setVisible(this.imageView, hasImages);
            ImageViewHelper.loadProfileImage(this.imageView, optionImages, (String) null, (ImageViewHelper.ImageLoadCallback2) null, (long) 0, (boolean) false, (String) null);
            TextViewBindingAdapter.setText(this.textView, textOptionText);
            ImageViewHelper.setTextOrHide(this.textView, textOptionText);
        }
    }
}
