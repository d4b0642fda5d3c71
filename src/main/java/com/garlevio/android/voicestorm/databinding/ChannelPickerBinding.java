/*
 * Holds typed references to the icon and two text views of the channel picker item layout, and
 * inflates that layout through DataBindingUtil. The two inflate overloads chain: the short one
 * passes the default binding component, and the long one casts whatever DataBindingUtil returns.
 * That layout must therefore produce a ChannelPickerBinding subclass, or the cast fails.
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
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class ChannelPickerBinding extends ViewDataBinding {

    @NonNull
    public final ImageView channelIcon;
    @NonNull
    public final DsTextView channelName;
    @NonNull
    public final DsTextView channelUser;
    /**
     * Only subclasses call this, passing views already located in the inflated layout;
     * localFieldCount is the number of observed fields the subclass tracks.
     */
    protected ChannelPickerBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, ImageView channelIcon, DsTextView channelName, DsTextView channelUser) {
        super(bindingComponent, view, localFieldCount);
        this.channelIcon = channelIcon;
        this.channelName = channelName;
        this.channelUser = channelUser;
    }

    @NonNull
    public static ChannelPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChannelPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChannelPickerBinding)DataBindingUtil
        .inflate(inflater, R.layout.item_add_channel_picker, root, attachToRoot, bindingComponent);
    }

}
