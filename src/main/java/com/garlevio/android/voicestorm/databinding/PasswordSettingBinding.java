/*
 * Holds typed references to every view of the password-setting layout, one final field per view,
 * so callers reach the current, new and verify password inputs without looking views up by id. The
 * inputs come with their clear buttons, labels and dividers, plus the error area, the requirements
 * text and a progress bar. The static inflate methods inflate fragment_password_setting through
 * DataBindingUtil and cast the result to this type. A concrete subclass such as
 * PasswordSettingBindingImpl supplies the views to the protected constructor.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

/**
 * Abstract so the subclass can do the view lookup and binding; this class only fixes the field set
 * and the inflate entry points.
 */
public abstract class PasswordSettingBinding extends ViewDataBinding {
  @NonNull
  public final Button currentPwdClearButton;

  @NonNull
  public final View currentPwdDivider;

  @NonNull
  public final EditText currentPwdEdit;

  @NonNull
  public final DsTextView currentPwdLabel;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final DsTextView errorMessage;

  @NonNull
  public final Button newPwdClearButton;

  @NonNull
  public final View newPwdDivider;

  @NonNull
  public final EditText newPwdEdit;

  @NonNull
  public final DsTextView newPwdLabel;

  @NonNull
  public final DsTextView newPwdRequirements;

  @NonNull
  public final ProgressBar pwdProgress;

  @NonNull
  public final Button verifyPwdClearButton;

  @NonNull
  public final EditText verifyPwdEdit;

  @NonNull
  public final DsTextView verifyPwdLabel;

  /**
   * Each view argument must already be found in the inflated hierarchy and is stored as given.
   * localFieldCount is passed up to ViewDataBinding as the number of observable fields the binding
   * tracks.
   */
  protected PasswordSettingBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      Button currentPwdClearButton, View currentPwdDivider, EditText currentPwdEdit,
      DsTextView currentPwdLabel, LinearLayout errorContainer, DsTextView errorMessage,
      Button newPwdClearButton, View newPwdDivider, EditText newPwdEdit, DsTextView newPwdLabel,
      DsTextView newPwdRequirements, ProgressBar pwdProgress, Button verifyPwdClearButton,
      EditText verifyPwdEdit, DsTextView verifyPwdLabel) {
    super(bindingComponent, root, localFieldCount);
    this.currentPwdClearButton = currentPwdClearButton;
    this.currentPwdDivider = currentPwdDivider;
    this.currentPwdEdit = currentPwdEdit;
    this.currentPwdLabel = currentPwdLabel;
    this.errorContainer = errorContainer;
    this.errorMessage = errorMessage;
    this.newPwdClearButton = newPwdClearButton;
    this.newPwdDivider = newPwdDivider;
    this.newPwdEdit = newPwdEdit;
    this.newPwdLabel = newPwdLabel;
    this.newPwdRequirements = newPwdRequirements;
    this.pwdProgress = pwdProgress;
    this.verifyPwdClearButton = verifyPwdClearButton;
    this.verifyPwdEdit = verifyPwdEdit;
    this.verifyPwdLabel = verifyPwdLabel;
  }

  @NonNull
  public static PasswordSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, which DataBindingUtil returns as null when none
    // has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PasswordSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only if this layout's binding class is a PasswordSettingBinding. With
    // attachToRoot true the inflated view is also added to root, and with root null it is returned
    // unattached.
    return (PasswordSettingBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_password_setting, root, attachToRoot, bindingComponent);
  }
}
