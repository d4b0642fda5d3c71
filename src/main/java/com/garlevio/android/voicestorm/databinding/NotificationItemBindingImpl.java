/*
 * Maps a notification row's ten views into the fields of NotificationItemBinding and, on a full
 * refresh, gives the root layout a ripple background; it has no variables or observables.
 * invalidateAll sets bit 1 and requests a rebind. executeBindings clears the flags under the lock
 * and applies the background only when that bit was set.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.voicestorm.fiestanews.R;

public class NotificationItemBindingImpl extends NotificationItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static {
        // Nine views are found by id into slots 1 to 9; slot 0 becomes the root layout field.
        sViewsWithIds.put(R.id.top_padding, 1);
        sViewsWithIds.put(R.id.notification_unread_indicator, 2);
        sViewsWithIds.put(R.id.notification_image, 3);
        sViewsWithIds.put(R.id.notification_title, 4);
        sViewsWithIds.put(R.id.notification_pinned, 5);
        sViewsWithIds.put(R.id.notification_text, 6);
        sViewsWithIds.put(R.id.notification_created_date, 7);
        sViewsWithIds.put(R.id.notification_action_text, 8);
        sViewsWithIds.put(R.id.bottom_padding, 9);
    }

    public NotificationItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private NotificationItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0, so there are no observable slots and onFieldChange always returns
        // false.
        super(bindingComponent, root, 0, (View)bindings[9], (ConstraintLayout)bindings[0]
                , (DsTextView)bindings[8], (DsTextView)bindings[7], (ImageView)bindings[3]
                , (ImageView)bindings[5], (DsTextView)bindings[6], (DsTextView)bindings[4]
                , (View)bindings[2], (View)bindings[1]);
        this.root.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Bit 1 is set only by invalidateAll, so the background is recreated at construction and
        // on each full refresh.
        if((dirtyFlags & 1L) != 0L) {
           ViewBindingAdapter.setBackground(this.root, ViewUtils.createRippleBackground());
        }

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing the argument.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
