/*
 * Exposes one view, contentView, from a layout binding; the constructor hands the binding
 * component, root and observed-field count to ViewDataBinding and keeps the view reference.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class IncludedViewBinding extends ViewDataBinding {
  @NonNull
  public final View contentView;

  protected IncludedViewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      View contentView) {
    super(bindingComponent, root, localFieldCount);
    this.contentView = contentView;
  }
}
