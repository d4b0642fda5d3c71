/*
 * Holds the channel picker layout's row container, button and select-all box as final fields,
 * together with the fragment that handles their clicks. A subclass supplies setChannel and wires
 * the controls. The static inflate methods build the layout through DataBindingUtil, with an
 * optional parent and either the default or a given component, then cast the result to this type.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.channel.ChannelPickerFragment2;
import com.garlevio.android.voicestorm.customviews.DsButton;
import com.voicestorm.fiestanews.R;

/**
 * Views of the channel picker layout: the container the channel rows go into, the select-all box
 * and the add-channel button. Both controls call the fragment set as channel.
 */
public abstract class ChannelsBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout channelContainer;
    @NonNull
    public final DsButton confirmButton;
    @NonNull
    public final CheckBox selectAllCheckBox;

    /**
     * Written by a subclass's setChannel and null until then, so getChannel may return null.
     */
    protected ChannelPickerFragment2 channel;

    protected ChannelsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LinearLayout channelContainer, DsButton confirmButton, CheckBox selectAllCheckBox) {
        super(bindingComponent, root, localFieldCount);
        this.channelContainer = channelContainer;
        this.confirmButton = confirmButton;
        this.selectAllCheckBox = selectAllCheckBox;
    }

    /**
     * ChannelsControlsBinding stores the fragment here, and its clicks use whichever fragment is
     * set at the moment they happen.
     */
    public abstract void setChannel(@Nullable ChannelPickerFragment2 channel);

    @Nullable
    public ChannelPickerFragment2 getChannel() {
        return channel;
    }

    @NonNull
    public static ChannelsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When attachToRoot is true and a root is given, the new view is added to it; otherwise
        // root only supplies layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChannelsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        // The cast holds because DataBindingUtil returns the binding class generated for this
        // layout.
        return (ChannelsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_channels, root, attachToRoot,
                component);
    }
}
