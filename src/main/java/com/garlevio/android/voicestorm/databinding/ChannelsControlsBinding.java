/*
 * Connects the channel picker's select-all box and button to the fragment held in channel. The
 * constructor maps four views, creates two ClickListener objects tagged with source ids 1 and 2,
 * and calls invalidateAll, so the first executeBindings attaches those listeners. Each click comes
 * back through onItemClick, which reads the current fragment and calls toggleSelectAll or
 * openAddChannel according to the source id.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.channel.ChannelPickerFragment2;
import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.listeners.checked.ClickListener;
import com.voicestorm.fiestanews.R;

/**
 * Binds the channel picker layout. The select-all box calls toggleSelectAll and the button calls
 * openAddChannel on the fragment set as channel.
 */
public class ChannelsControlsBinding extends ChannelsBinding implements ClickListener.ClickCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bit 1 marks a new fragment and bit 2 a full rebind; starts with every bit set until
     * invalidateAll leaves only bit 2.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;

    static {
        // Only the container is found through this table; slots 1 and 2, the box and the button,
        // are filled by mapBindings without an entry here.
        sViewsWithIds.put(R.id.channel_container, 3);
    }

    public ChannelsControlsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root, 1 the box, 2 the button and 3 the container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ChannelsControlsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[3], (DsButton) bindings[2],
                (CheckBox) bindings[1]);
        confirmButton.setTag(null);
        selectAllCheckBox.setTag(null);
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        // Created once and kept, so every full rebind attaches the same listener objects.
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The fragment can only be set through setChannel.
        return false;
    }

    /**
     * Clicks read the fragment when they happen, so a new fragment reattaches nothing.
     */
    @Override
    public void setChannel(@Nullable ChannelPickerFragment2 channel) {
        this.channel = channel;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // Bit 1 triggers a pass, but listeners are attached only on bit 2, because a new fragment
        // needs no change to them.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Example: setChannel after the first pass leaves the flags at 1, and 1 & 2 is zero, so
        // the listeners stay as they are.
        if ((dirtyFlags & 2L) != 0L) {
            selectAllCheckBox.setOnClickListener(mCallback1);
            confirmButton.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackView) {
        // Read once into a local so that the null check and the call see the same fragment even if
        // setChannel runs in between.
        ChannelPickerFragment2 channel = this.channel;
        // Source 1 is the select-all box, 2 the add-channel button. Without a fragment a click
        // does nothing.
        if (channel == null) {
            return;
        }
        switch (sourceId) {
            case 1:
                channel.toggleSelectAll();
                break;
            case 2:
                channel.openAddChannel();
                break;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
