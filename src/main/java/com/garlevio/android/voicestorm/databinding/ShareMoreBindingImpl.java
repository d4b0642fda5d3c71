/*
 * Concrete share-more binding that collects the root, the included share-title binding and seven
 * channel rows into a nine-slot array. The include is observed as local field 0, so a change
 * reported by it sets bit 0x1 here. invalidateAll and hasPendingBindings both cascade into the
 * include, and executeBindings clears this binding's own flags before running the include's
 * pending bindings.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.voicestorm.fiestanews.R;

public class ShareMoreBindingImpl extends ShareMoreBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The capacity of 9 matches the bindings array. setIncludes(0, ...) places the include
        // under the view at index 0, the root, puts its binding in slot 1 and inflates it from
        // include_share_top.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0
            , new String[] {"include_share_top"}
            , new int[] {1}
            , new int[] {R.layout.include_share_top});
        sViewsWithIds = new SparseIntArray();
        // The channel rows fill slots 2 through 8 after the root (0) and the include (1).
        sViewsWithIds.put(R.id.share_channel_twitter, 2);
        sViewsWithIds.put(R.id.share_channel_linkedin, 3);
        sViewsWithIds.put(R.id.share_channel_facebook, 4);
        sViewsWithIds.put(R.id.share_channel_xing, 5);
        sViewsWithIds.put(R.id.share_channel_copy_link, 6);
        sViewsWithIds.put(R.id.share_channel_email, 7);
        sViewsWithIds.put(R.id.share_channel_more, 8);
    }
    // pending binding flags; -1 marks everything as dirty
    private long dirtyFlags = -1L;

    public ShareMoreBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ShareMoreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed, the included binding, which onFieldChange receives as local
        // field id 0.
        super(bindingComponent, root, 1
            , (ShareTitleBindingBase) bindings[1]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[5]
            , (LinearLayout) bindings[0]
            );
        // rootLayout is already set by the superclass from slot 0.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks invalidate-all; bit 0x1 is reserved for changes reported by the
                // include.
                dirtyFlags = 0x2L;
        }
        // Cascades so that the included layout is rebound too, not only this one.
        includeShareTop.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Even when this binding's own flags are clear, pending work in the include counts as
        // pending here.
        if (includeShareTop.hasPendingBindings()) {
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included binding registered through the super constructor.
                return onChangeIncludeShareTop((ShareTitleBindingBase) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeShareTop(ShareTitleBindingBase includeShareTop, int fieldId) {
        switch (fieldId) {
            // Only field id 0 sets bit 0x1 and reports a change; any other id returns false.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }





    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The flags taken above are not used by any expression; the only work in a pass is running
        // the include's pending bindings.
        executeBindingsOn(this.includeShareTop);
    }

}
