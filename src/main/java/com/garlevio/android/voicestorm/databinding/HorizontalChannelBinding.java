/*
 * Declares the binding for the horizontal channel item: a channel image and name, plus a
 * share-post handler variable that subclasses receive through setSharePostHandler. The inflate
 * overloads chain to DataBindingUtil with the default or a given component and cast the result.
 * That layout must therefore produce a HorizontalChannelBinding.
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
import com.garlevio.android.voicestorm.sharepost.ShareViewFragment;
import com.voicestorm.fiestanews.R;

public abstract class HorizontalChannelBinding extends ViewDataBinding {

    @NonNull
    public final ImageView channelImage;
    @NonNull
    public final DsTextView channelName;
    /**
     * Subclasses pass the views already located in the layout; localFieldCount is how many
     * observed fields they track.
     */
    protected HorizontalChannelBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, ImageView channelImage, DsTextView channelName) {
        super(bindingComponent, view, localFieldCount);
        this.channelImage = channelImage;
        this.channelName = channelName;
    }

    @NonNull
    public static HorizontalChannelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HorizontalChannelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (HorizontalChannelBinding)DataBindingUtil
        .inflate(inflater, R.layout.item_add_channel_horizontal, root, attachToRoot, bindingComponent);
    }

    /**
     * Read by subclasses' click callbacks; may be null until set.
     */
    @Nullable
    protected ShareViewFragment sharePostHandler;

    /**
     * Implementations store the handler, mark it dirty and request a rebind.
     */
    public abstract void setSharePostHandler(@Nullable ShareViewFragment sharePostHandler);

}
