/*
 * Holds the icon and label views of a layout as final fields for subclasses to supply; it declares
 * no variables, inflate helpers or binding logic.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class IconLabelBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView icon;
  @NonNull
  public final DsTextView label;

  protected IconLabelBindingBase(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    , ImageView icon
    , DsTextView label
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.label = label;
  }
}
