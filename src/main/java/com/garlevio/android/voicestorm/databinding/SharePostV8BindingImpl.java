/*
 * Connects the share-post v8 layout to SharePostV8Binding, with one included child binding for the
 * top section. The included binding is observed as local field 0: a change it reports sets dirty
 * bit 0x1, while invalidateAll sets bit 0x2 and also invalidates the child. executeBindings binds
 * nothing in this layout itself and delegates to the child through executeBindingsOn.
 */
package com.garlevio.android.voicestorm.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.voicestorm.fiestanews.R;

public class SharePostV8BindingImpl extends SharePostV8Binding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // 13 slots. Slot 0, the root, contains one include, layout include_share_top, whose
        // binding goes into slot 1.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, new String[] { "include_share_top" }, new int[] { 1 }, new int[] { R.layout.include_share_top });
        // Slots 2 to 12 hold views found by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.share_edit_accounts, 2);
        sViewsWithIds.put(R.id.share_bottom_container, 3);
        sViewsWithIds.put(R.id.share_channels_container, 4);
        sViewsWithIds.put(R.id.share_channel_twitter, 5);
        sViewsWithIds.put(R.id.share_channel_linkedin, 6);
        sViewsWithIds.put(R.id.share_channel_facebook, 7);
        sViewsWithIds.put(R.id.share_channel_xing, 8);
        sViewsWithIds.put(R.id.share_channel_copy_link, 9);
        sViewsWithIds.put(R.id.share_channel_email, 10);
        sViewsWithIds.put(R.id.share_channel_more, 11);
        sViewsWithIds.put(R.id.share_bottom_more, 12);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1;

    public SharePostV8BindingImpl(@Nullable
    android.databinding.DataBindingComponent bindingComponent, @NonNull
    View root) {
        // An array size of 13 covers slots 0 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private SharePostV8BindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field 0 for the included binding, which onFieldChange
        // handles.
        super(bindingComponent, root, 1, ((com.garlevio.android.voicestorm.databinding.ShareTitleBindingBase) bindings[1]), ((android.widget.RelativeLayout) bindings[3]), ((android.widget.ImageView) bindings[12]), ((android.widget.ImageView) bindings[9]), ((android.widget.ImageView) bindings[10]), ((android.widget.ImageView) bindings[7]), ((android.widget.ImageView) bindings[6]), ((android.widget.ImageView) bindings[11]), ((android.widget.ImageView) bindings[5]), ((android.widget.ImageView) bindings[8]), ((android.widget.LinearLayout) bindings[4]), ((android.widget.TextView) bindings[2]));
        this.mboundView0 = ((android.widget.LinearLayout) bindings[0]);
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty, including the child, and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // Forwards the invalidation so the included layout also rebinds fully.
        includeShareTop.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending work for this binding.
        if (includeShareTop.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared; the value is dropped and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included binding; any other local field id returns false.
        switch(localFieldId){
            case 0:
                return onChangeIncludeShareTop(((com.garlevio.android.voicestorm.databinding.ShareTitleBindingBase) object), fieldId);
        }
        return false;
    }

    private boolean onChangeIncludeShareTop(ShareTitleBindingBase IncludeShareTop, int fieldId) {
        switch(fieldId){
            // Field id 0 means the child reported that all of its state changed. This sets bit 0x1
            // and returns true, so the base class requests a rebind.
            case 0:
                {
                    synchronized (this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every pass, whatever the bits, runs the child's pending bindings.
        executeBindingsOn(includeShareTop);
    }
}
