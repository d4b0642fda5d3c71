/*
 * Exposes the one text view of the item_broadcast_detail_stats layout and inflates that layout
 * into a typed binding object. Both inflate overloads end in DataBindingUtil.inflate. The shorter
 * one passes in DataBindingUtil's default binding component. The cast only works because that
 * layout is bound to a subclass of this type.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class BroadcastDetailStatsBinding extends ViewDataBinding {
  @NonNull
  public final DsTextView statsText;

  /**
   * Subclasses pass in the view they have already found; statsText is stored once here and never
   * reassigned.
   */
  protected BroadcastDetailStatsBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
    , DsTextView statsText
  ) {
    super(bindingComponent, root_, localFieldCount);
    this.statsText = statsText;
  }

  @NonNull
  public static BroadcastDetailStatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot decides whether the inflated view is added to it.
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static BroadcastDetailStatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    return (BroadcastDetailStatsBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_broadcast_detail_stats, root, attachToRoot, bindingComponent);
  }
}
