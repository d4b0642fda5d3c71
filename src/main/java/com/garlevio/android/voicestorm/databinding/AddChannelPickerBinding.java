/*
 * Binding for the add-channel picker layout. It exposes the channel list container and two
 * variables, a ChannelPickerFragment and a title, whose setters are left to a subclass.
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
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.channel.ChannelPickerFragment;
import com.voicestorm.fiestanews.R;

public abstract class AddChannelPickerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout channelList;

  protected ChannelPickerFragment mChannel;

  protected String mTitle;

  protected AddChannelPickerBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout channelList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelList = channelList;
  }

  public abstract void setChannel(@Nullable ChannelPickerFragment channel);

  public abstract void setTitle(@Nullable String title);

  /**
   * Inflates fragment_add_channel_picker with the default component. root and attachToRoot follow
   * the usual LayoutInflater rules, where a null root leaves the new view unattached.
   */
  @NonNull
  public static AddChannelPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AddChannelPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_add_channel_picker, root, attachToRoot, bindingComponent);
  }
}
