/*
 * Builds a binding over a ConstraintLayout row with nine mapped views. mapBindings fills slots 1–8
 * from the ids in sViewsWithIds, slot 0 is the root, and the constructor hands them to
 * ConstraintBinding in that class's parameter order. There are no variables. The only work happens
 * on the first pass after construction or after invalidateAll, which gives contentRoot a ripple
 * background from ViewUtils.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class UserFeedBindingImpl extends ConstraintBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers must agree with the casts in the private constructor, e.g. slot 2
        // user_image is passed as an ImageView and slot 4 user_name as a DsTextView.
        sViewsWithIds.put(R.id.user_image_container, 1);
        sViewsWithIds.put(R.id.user_image, 2);
        sViewsWithIds.put(R.id.community_logo_gif, 3);
        sViewsWithIds.put(R.id.user_name, 4);
        sViewsWithIds.put(R.id.last_message, 5);
        sViewsWithIds.put(R.id.last_message_time_unread_count_container, 6);
        sViewsWithIds.put(R.id.unread_count, 7);
        sViewsWithIds.put(R.id.last_message_time, 8);
    }

    /**
     * Every bit is set until the constructor's invalidateAll narrows it to 0x1.
     */
    private long dirtyFlags = -1L;

    public UserFeedBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // Nine slots: the root plus the eight ids listed above.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    private UserFeedBindingImpl(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The order follows ConstraintBinding's constructor, not slot order: slot 3 comes first
        // and the root, slot 0, second.
        super(bindingComponent, view, 0
                , (android.widget.FrameLayout) bindings[3]
                , (android.support.constraint.ConstraintLayout) bindings[0]
                , (DsTextView) bindings[5]
                , (DsTextView) bindings[8]
                , (android.widget.FrameLayout) bindings[6]
                , (DsTextView) bindings[7]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.FrameLayout) bindings[1]
                , (DsTextView) bindings[4]
        );
        // contentRoot is inherited from ConstraintBinding; its lookup tag is cleared here after
        // mapping.
        this.contentRoot.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit, and only this method sets it.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // No variables are declared, so any id is reported as set and nothing is stored.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Bit 0x1 comes only from invalidateAll, so a new background is created on the first pass
        // and after each full invalidation, not on every pass.
        if ((dirtyFlags & 0x1L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.contentRoot, com.garlevio.android.voicestorm.util.ViewUtils.createRippleBackground());
        }
    }
}
