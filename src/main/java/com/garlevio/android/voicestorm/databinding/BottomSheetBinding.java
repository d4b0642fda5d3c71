/*
 * Binding for the bottom sheet layout, holding its scroll view, title and content container as
 * final fields; it declares no variables and no abstract setters.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class BottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final DsTextView titleView;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * A subclass hands in the views after lookup, and they are stored as is.
   */
  protected BottomSheetBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      NestedScrollView scrollView, DsTextView titleView, LinearLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollView = scrollView;
    this.titleView = titleView;
    this.contentLayout = contentLayout;
  }

  /**
   * Inflates R.layout.fragment_bottom_sheet with the default binding component; pass a component
   * to the four-argument form to supply other binding adapters.
   */
  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_bottom_sheet, root, attachToRoot, bindingComponent);
  }

}
