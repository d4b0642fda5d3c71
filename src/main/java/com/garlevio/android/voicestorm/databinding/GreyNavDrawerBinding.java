/*
 * Gives typed access to the grey drawer item layout through its DsTextView, text. The static
 * inflate calls have DataBindingUtil build the concrete binding for that layout id and hand over
 * the mapped view.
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

public abstract class GreyNavDrawerBinding extends ViewDataBinding {
  @NonNull
  public final DsTextView text;

  protected GreyNavDrawerBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, DsTextView text) {
    super(bindingComponent, root, localFieldCount);
    this.text = text;
  }

  @NonNull
  public static GreyNavDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GreyNavDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent is given and attachToRoot is false, so the view is returned detached and the
    // layout_ attributes of its root are not applied during inflation.
    return (GreyNavDrawerBinding)DataBindingUtil.<GreyNavDrawerBinding>inflate(inflater, com.voicestorm.fiestanews.R.layout.item_profile_community_nav_drawer_grey, null, false, bindingComponent);
  }
}
