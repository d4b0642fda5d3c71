/*
 * Concrete binding for the add-channel picker. mapBindings fills a two-slot array: slot 0 is the
 * root layout, and slot 1 is the view whose id sViewsWithIds maps to 1, which becomes channelList.
 * The variable setters only store their values, and executeBindings only clears the pending flags,
 * so this class writes to no view.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.channel.ChannelPickerFragment;
import com.voicestorm.fiestanews.R;

public class AddChannelPickerBindingImpl extends AddChannelPickerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.add_channel_picker_list, 1);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts at -1 so that every bit reads as pending until invalidateAll in the constructor
     * narrows it to 0x4.
     */
    private long dirtyFlags = -1L;

    public AddChannelPickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private AddChannelPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x4L;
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
     * Returns false for every id, so variables cannot be set by id here; setChannel and setTitle
     * must be called directly.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Stores the value without marking any flag or requesting a rebind.
     */
    @Override
    public void setChannel(@Nullable ChannelPickerFragment Channel) {
        this.mChannel = Channel;
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
