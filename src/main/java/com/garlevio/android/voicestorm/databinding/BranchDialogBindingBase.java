/*
 * Exposes the three views of the branch dialog layout as final fields and inflates that layout
 * through the data binding library. The result is the concrete binding, cast to this base type.
 * Callers reach the title, message and container views directly on the returned object. The two
 * inflate overloads differ only in which binding component is passed on.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class BranchDialogBindingBase extends ViewDataBinding {
  @NonNull
  public final LinearLayout branchContainer;
  @NonNull
  public final DsTextView branchMessage;
  @NonNull
  public final DsTextView branchTitle;

  protected BranchDialogBindingBase(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    , LinearLayout branchContainer
    , DsTextView branchMessage
    , DsTextView branchTitle
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.branchContainer = branchContainer;
    this.branchMessage = branchMessage;
    this.branchTitle = branchTitle;
  }
  @NonNull
  public static BranchDialogBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static BranchDialogBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot false, root only supplies layout params and the inflated view stays
    // detached.
    return (BranchDialogBindingBase)DataBindingUtil.inflate(inflater, R.layout.branch_dialog, root, attachToRoot, bindingComponent);
  }
}
