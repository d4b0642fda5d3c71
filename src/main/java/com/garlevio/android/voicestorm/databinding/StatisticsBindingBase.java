/*
 * Base for bindings that show a DsApiPostStatistics: it keeps the current object in a protected
 * field and requires subclasses to implement setStatistics.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlevio.dsapi.v1.type.DsApiPostStatistics;

public abstract class StatisticsBindingBase extends ViewDataBinding {
  protected DsApiPostStatistics statistics;

  protected StatisticsBindingBase(DataBindingComponent bindingComponent, View view, int localFieldCount) {
    super(bindingComponent, view, localFieldCount);
  }

  /**
   * Implementations must accept null; PostStatisticsBinding hides its container in that case.
   */
  public abstract void setStatistics(@Nullable DsApiPostStatistics statistics);
}
