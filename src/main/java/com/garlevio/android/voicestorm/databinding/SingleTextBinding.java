/*
 * Holds a layout with one DsTextView, stored as text by the protected constructor; no inflate
 * helper or variable is declared here.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class SingleTextBinding extends ViewDataBinding {
  @NonNull
  public final DsTextView text;

  protected SingleTextBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, DsTextView text) {
    super(bindingComponent, root, localFieldCount);
    this.text = text;
  }
}
