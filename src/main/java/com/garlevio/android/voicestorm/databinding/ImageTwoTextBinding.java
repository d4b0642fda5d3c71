/*
 * Holds a layout with an icon ImageView and two DsTextViews. A subclass finds the views in the
 * inflated tree and passes them to the protected constructor, which stores them in public final
 * fields; no inflate helper or variable is declared here.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class ImageTwoTextBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final DsTextView primaryText;

  @NonNull
  public final DsTextView secondaryText;

  protected ImageTwoTextBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, ImageView icon, DsTextView primaryText, DsTextView secondaryText) {
    super(bindingComponent, root, localFieldCount);
    this.icon = icon;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }
}
