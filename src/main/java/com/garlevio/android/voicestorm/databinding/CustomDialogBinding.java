/*
 * Holds the custom dialog's image, message, title and two button views as final fields for a
 * subclass to fill. Unlike the other bindings here, it declares no variables and no bind or
 * inflate factories, so an instance comes only from a subclass constructor.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class CustomDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final DsTextView messageView;

  @NonNull
  public final DsButton positiveButton;

  @NonNull
  public final DsButton negativeButton;

  @NonNull
  public final DsTextView titleView;

  protected CustomDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, DsTextView messageView, DsButton positiveButton, DsButton negativeButton,
      DsTextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.messageView = messageView;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.titleView = titleView;
  }

}
