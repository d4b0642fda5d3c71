/*
 * Base for bindings that carry a DsApiOption: it only stores the option in a protected field for
 * subclasses and adds no views.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.garlevio.dsapi.v1.type.DsApiOption;

public abstract class OptionBindingBase extends ViewDataBinding {
  protected DsApiOption option;

  protected OptionBindingBase(DataBindingComponent bindingComponent, View view, int localFieldCount) {
    super(bindingComponent, view, localFieldCount);
  }
}
