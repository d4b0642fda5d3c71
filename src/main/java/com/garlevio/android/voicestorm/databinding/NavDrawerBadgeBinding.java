/*
 * Gives typed access to the badge drawer item layout, which has a label and a badge, both
 * DsTextViews. DataBindingUtil builds the concrete binding behind the static inflate calls and
 * passes the two mapped views to the protected constructor, text first and then textBadge.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class NavDrawerBadgeBinding extends ViewDataBinding {
  @NonNull
  public final DsTextView text;

  @NonNull
  public final DsTextView textBadge;

  protected NavDrawerBadgeBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, DsTextView text, DsTextView textBadge) {
    super(bindingComponent, root, localFieldCount);
    this.text = text;
    this.textBadge = textBadge;
  }

  @NonNull
  public static NavDrawerBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NavDrawerBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Returns a detached view, because no parent is passed and attachToRoot is false.
    return (NavDrawerBadgeBinding)DataBindingUtil.<NavDrawerBadgeBinding>inflate(inflater, com.voicestorm.fiestanews.R.layout.item_profile_community_nav_drawer_badge, null, false, bindingComponent);
  }
}
