/*
 * Declares the binding for the item_channel_horizontal layout: a logo image view plus a
 * ChannelHolder variable that subclasses store and react to. Callers get an instance through the
 * inflate overloads, which call DataBindingUtil.inflate on that layout. They then pass a holder to
 * setSharePost so the view shows that holder.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.sharepost.ChannelHolder;
import com.voicestorm.fiestanews.R;

public abstract class ChannelHorizontalBinding extends ViewDataBinding {
  /**
   * Holds the last holder passed to setSharePost; it is null until one is set.
   */
  protected ChannelHolder sharePost;
  @NonNull
  public final ImageView logo;

  protected ChannelHorizontalBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
    , ImageView logo
  ) {
    super(bindingComponent, root_, localFieldCount);
    this.logo = logo;
  }
  /**
   * Implementations store the holder, mark it dirty and schedule a rebind.
   */
  public abstract void setSharePost(@Nullable ChannelHolder sharePost);

  @NonNull
  public static ChannelHorizontalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ChannelHorizontalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    return (ChannelHorizontalBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_channel_horizontal, root, attachToRoot, bindingComponent);
  }
}
