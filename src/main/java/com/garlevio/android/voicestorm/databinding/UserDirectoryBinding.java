/*
 * Declares the binding for fragment_user_directory and exposes six views: the alphabet strip, top
 * and bottom progress bars, the result container, the empty-search view and the user RecyclerView.
 * It declares no variables, so it only offers view references. inflate asks DataBindingUtil to
 * inflate the layout, using the default component unless one is given.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.voicestorm.fiestanews.R;

public abstract class UserDirectoryBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout alphabetList;

  @NonNull
  public final ProgressBar bottomProgress;

  @NonNull
  public final ProgressBar topProgress;

  @NonNull
  public final FrameLayout resultContainer;

  @NonNull
  public final LinearLayout searchEmpty;

  @NonNull
  public final RecyclerView userList;

  /**
   * Stores references only; the subclass resolves each view before calling this.
   */
  protected UserDirectoryBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      LinearLayout alphabetList, ProgressBar bottomProgress, ProgressBar topProgress,
      FrameLayout resultContainer, LinearLayout searchEmpty, RecyclerView userList) {
    super(bindingComponent, root, localFieldCount);
    this.alphabetList = alphabetList;
    this.bottomProgress = bottomProgress;
    this.topProgress = topProgress;
    this.resultContainer = resultContainer;
    this.searchEmpty = searchEmpty;
    this.userList = userList;
  }

  @NonNull
  public static UserDirectoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component so callers without their own can inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static UserDirectoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil picks the binding for this layout id; the cast assumes it is a
    // UserDirectoryBinding.
    return (UserDirectoryBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_user_directory, root, attachToRoot, bindingComponent);
  }
}
