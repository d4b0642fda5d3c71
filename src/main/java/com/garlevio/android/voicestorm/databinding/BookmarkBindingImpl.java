/*
 * Concrete bookmark binding that resolves six views in one pass over the layout and adds a divider
 * to the bookmark list on each full invalidation. It binds no variables, so bit 0x1 from
 * invalidateAll is the only flag executeBindings acts on.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class BookmarkBindingImpl extends BookmarkBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 5 are found by view id. Slots 0 and 1 are found through their tags, which the
        // constructor then clears.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.empty_layout, 2);
        sViewsWithIds.put(R.id.empty_state_image, 3);
        sViewsWithIds.put(R.id.empty_state_text, 4);
        sViewsWithIds.put(R.id.empty_state_hint, 5);
    }
    private long dirtyFlags = -1L;

    public BookmarkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * The slot order differs from the parameter order: slot 4 becomes emptyStateText and slot 3
     * becomes emptyStateImage.
     */
    private BookmarkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[0]
            , (RecyclerView) bindings[1]
            , (LinearLayout) bindings[2]
            , (DsTextView) bindings[4]
            , (ImageView) bindings[3]
            , (DsTextView) bindings[5]
            );
        this.emptyLayout.setTag(null);
        this.bookmarkList.setTag(null);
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
     * Accepts any id and reports it as set, but stores nothing.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Only a full invalidation sets this bit, so the divider is applied once per
        // invalidateAll, for example right after construction, and not on every rebind.
        if ((dirtyFlags & 0x1L) != 0) {
            ImageViewHelper.addDividerIf(this.bookmarkList, true);
        }
    }
}
