/*
 * Declares the binding for the item_channel_vertical layout. It holds a row with a checkbox, an
 * avatar, and name, provider and user text views inside a ConstraintLayout, plus a
 * DsApiUserChannel variable. Callers inflate through either overload, then pass a channel to
 * setChannel; getChannel returns whatever was last set. The view fields are public, so code
 * outside the binding can read and fill the text views and checkbox directly.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.voicestorm.fiestanews.R;

public abstract class ChannelVerticalBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox channelCheck;
  /**
   * Named root, but it is not the View passed as root_ to the constructor; it holds the layout's
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout root;
  @NonNull
  public final ImageView avatar;
  @NonNull
  public final DsTextView channelName;
  @NonNull
  public final DsTextView channelProvider;
  @NonNull
  public final DsTextView channelUser;

  /**
   * Arguments come in a fixed order that the subclass must keep, each matching the field of the
   * same name.
   */
  protected ChannelVerticalBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
    , CheckBox channelCheck,  ConstraintLayout root,  ImageView avatar,  DsTextView channelName
    ,  DsTextView channelProvider,  DsTextView channelUser
  ) {
    super(bindingComponent, root_, localFieldCount);
    this.channelCheck = channelCheck;
    this.root = root;
    this.avatar = avatar;
    this.channelName = channelName;
    this.channelProvider = channelProvider;
    this.channelUser = channelUser;
  }
  /**
   * Implementations store the channel and schedule a rebind of the views that depend on it.
   */
  public abstract void setChannel(@Nullable DsApiUserChannel channel);
  @Nullable
  public DsApiUserChannel getChannel() {
    return channel;
  }
  protected DsApiUserChannel channel;

  @NonNull
  public static ChannelVerticalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ChannelVerticalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // The cast works only because this layout is bound to a subclass of this type; root may be
    // null.
    return (ChannelVerticalBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_channel_vertical, root, attachToRoot, bindingComponent);
  }
}
