/*
 * Holds the views of the about layout as public final fields, plus the Integer variable
 * mBoundInteger, which is set through the abstract setBoundInteger a subclass must implement.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class AboutBinding extends ViewDataBinding {
  @NonNull
  public final DsTextView titleView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final DsTextView subtitleView;

  @NonNull
  public final DsTextView footerView;

  protected Integer mBoundInteger;

  protected AboutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      DsTextView titleView, ImageView iconView, DsTextView subtitleView, DsTextView footerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
    this.footerView = footerView;
  }

  public abstract void setBoundInteger(@Nullable Integer mBoundInteger);

  /**
   * Uses the default binding component. The two-argument form binds an already inflated view
   * against R.layout.about and casts the result to this type.
   */
  public static AboutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AboutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    return (AboutBinding)bind(bindingComponent, view, R.layout.about);
  }
}
