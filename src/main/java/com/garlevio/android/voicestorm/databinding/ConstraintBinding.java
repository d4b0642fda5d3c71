/*
 * Holds typed references to nine views of one layout: three FrameLayouts, a ConstraintLayout, an
 * ImageView and four DsTextViews. It declares no binding variables, so a subclass passes the views
 * in through the constructor and callers work with the public fields directly.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class ConstraintBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout topFrame;
  @NonNull
  public final ConstraintLayout contentRoot;
  @NonNull
  public final DsTextView titleText;
  @NonNull
  public final DsTextView subtitleText;
  @NonNull
  public final FrameLayout middleFrame;
  @NonNull
  public final DsTextView footerText;
  @NonNull
  public final ImageView thumbnail;
  @NonNull
  public final FrameLayout bottomFrame;
  @NonNull
  public final DsTextView actionText;

  /**
   * Parameter order must match the field assignments below; each argument is stored unchanged in
   * the field of the same name.
   */
  protected ConstraintBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
    , FrameLayout topFrame,  ConstraintLayout contentRoot,  DsTextView titleText
    ,  DsTextView subtitleText,  FrameLayout middleFrame,  DsTextView footerText
    ,  ImageView thumbnail,  FrameLayout bottomFrame,  DsTextView actionText
  ) {
    super(bindingComponent, root_, localFieldCount);
    this.topFrame = topFrame;
    this.contentRoot = contentRoot;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.middleFrame = middleFrame;
    this.footerText = footerText;
    this.thumbnail = thumbnail;
    this.bottomFrame = bottomFrame;
    this.actionText = actionText;
  }
}
