/*
 * Holds the author row of a share item: the author view, the name text and the included statistics
 * banner binding. It also holds a ShareMode status that the subclass turns into view state.
 * setStatus is abstract, so the subclass can record a dirty bit and request a rebind when it
 * stores the value.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.shares.ShareMode;

public abstract class ShareAuthorBinding extends ViewDataBinding {

  @NonNull
  public final View authorView;

  @NonNull
  public final DsTextView authorName;

  @NonNull
  public final StatisticsBindingBase includedBanner;

  protected ShareAuthorBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, View authorView, DsTextView authorName, StatisticsBindingBase includedBanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.authorView = authorView;
    this.authorName = authorName;
    this.includedBanner = includedBanner;
    // Registering the banner as contained ties its rebinds to this parent binding.
    setContainedBinding(this.includedBanner);
  }
  public abstract void setStatus(@Nullable ShareMode status);

  /**
   * Read by the subclass during executeBindings. It may be null, and a null status hides the
   * author name.
   */
  protected ShareMode status;
}
