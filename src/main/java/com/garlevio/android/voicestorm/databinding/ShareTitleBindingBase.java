/*
 * Holds final references to a share image, note text and title text, each assigned once by a
 * subclass constructor in that order.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.garlevio.android.voicestorm.customviews.ForegroundImageView;

public abstract class ShareTitleBindingBase extends ViewDataBinding {
  @NonNull
  public final ForegroundImageView shareImage;
  @NonNull
  public final TextView shareNote;
  @NonNull
  public final TextView shareTitle;

  /**
   * shareNote and shareTitle are both TextView, so swapping those two arguments still compiles but
   * mixes up the fields.
   */
  protected ShareTitleBindingBase(DataBindingComponent bindingComponent, View view, int localFieldCount,
      ForegroundImageView shareImage, TextView shareNote, TextView shareTitle) {
    super(bindingComponent, view, localFieldCount);
    this.shareImage = shareImage;
    this.shareNote = shareNote;
    this.shareTitle = shareTitle;
  }
}
