/*
 * Declares the binding for the fragment_submit_settings layout: seven views exposed as final
 * fields, and two bound variables, the SubmitOptionsFragment supplying actions and the
 * SubmitPostViewModel, which subclasses must accept through the abstract setters. Instances come
 * from inflate, which asks DataBindingUtil to inflate the layout and build the matching binding.
 * The constructor only stores references, so the subclass must resolve every view before calling
 * it.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.garlevio.android.voicestorm.submit.SubmitOptionsFragment;
import com.garlevio.android.voicestorm.submit.SubmitPostViewModel;
import com.voicestorm.fiestanews.R;

public abstract class SubmitSettingsBinding extends ViewDataBinding {
  @NonNull
  public final Switch broadcastSwitch;

  @NonNull
  public final ConstraintLayout categoriesRow;

  @NonNull
  public final AppCompatImageView categoriesChevron;

  @NonNull
  public final Switch anonymousSwitch;

  @NonNull
  public final ConstraintLayout broadcastRow;

  @NonNull
  public final ConstraintLayout tagsRow;

  @NonNull
  public final AppCompatImageView tagsChevron;

  /**
   * The concrete binding reads this both when refreshing views and when forwarding row clicks;
   * null turns clicks into no-ops.
   */
  protected SubmitOptionsFragment postActions;

  /**
   * May be null, in which case the concrete binding treats the switch and broadcast-row values as
   * false.
   */
  protected SubmitPostViewModel viewModel;

  protected SubmitSettingsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      Switch broadcastSwitch, ConstraintLayout categoriesRow, AppCompatImageView categoriesChevron,
      Switch anonymousSwitch, ConstraintLayout broadcastRow, ConstraintLayout tagsRow,
      AppCompatImageView tagsChevron) {
    super(bindingComponent, root, localFieldCount);
    this.broadcastSwitch = broadcastSwitch;
    this.categoriesRow = categoriesRow;
    this.categoriesChevron = categoriesChevron;
    this.anonymousSwitch = anonymousSwitch;
    this.broadcastRow = broadcastRow;
    this.tagsRow = tagsRow;
    this.tagsChevron = tagsChevron;
  }

  public abstract void setPostActions(@Nullable SubmitOptionsFragment postActions);

  public abstract void setViewModel(@Nullable SubmitPostViewModel viewModel);

  @NonNull
  public static SubmitSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component so callers without their own DataBindingComponent
    // can inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SubmitSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil picks the binding for this layout id; the cast assumes it is a
    // SubmitSettingsBinding.
    return (SubmitSettingsBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_submit_settings, root, attachToRoot, bindingComponent);
  }
}
