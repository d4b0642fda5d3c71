/*
 * Binds the submit-post screen's layout to Java code. It keeps a final reference to each of the
 * layout's views and declares setters for the two layout variables, a view model and a fragment,
 * whose bodies belong to a concrete subclass. The static inflate methods inflate the layout
 * through DataBindingUtil and return the result as this type, so callers reach the views through
 * the public fields.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Barrier;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.submit.SubmitPostFragment;
import com.garlevio.android.voicestorm.submit.SubmitPostViewModel;
import com.voicestorm.fiestanews.R;

public abstract class SubmitPostBinding extends ViewDataBinding {

  /**
   * Every view field is marked non-null, so each view passed to the constructor must exist in the
   * layout.
   */
  @NonNull
  public final ImageView uploadIcon;
  @NonNull
  public final AppCompatEditText linkInput;
  @NonNull
  public final AppCompatEditText tagsInput;
  @NonNull
  public final AppCompatEditText titleInput;
  @NonNull
  public final AppCompatEditText bodyInput;
  @NonNull
  public final Barrier inputBarrier;
  @NonNull
  public final AppCompatImageButton cameraButton;
  @NonNull
  public final AppCompatImageButton closeButton;
  @NonNull
  public final DsTextView counterText;
  @NonNull
  public final AppCompatImageButton galleryButton;
  @NonNull
  public final ImageView dividerIcon;
  @NonNull
  public final ConstraintLayout rootLayout;
  @NonNull
  public final DsTextView cancelLabel;
  @NonNull
  public final ViewPager mediaPager;
  @NonNull
  public final Group optionsGroup;
  @NonNull
  public final FrameLayout progressContainer;
  @NonNull
  public final ImageView thumbnail;
  @NonNull
  public final FrameLayout mediaContainer;
  @NonNull
  public final ImageView removeImage;
  @NonNull
  public final DsTextView titleLabel;
  @NonNull
  public final DsTextView submitLabel;
  @NonNull
  public final ImageView avatar;

  /**
   * localFieldCount and the binding component go straight to ViewDataBinding. The views that
   * follow must arrive in this exact order, because each one is stored in the field of the same
   * name and the types alone cannot catch two swapped views of the same class.
   */
  protected SubmitPostBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    , ImageView uploadIcon
    , AppCompatEditText linkInput
    , AppCompatEditText tagsInput
    , AppCompatEditText titleInput
    , AppCompatEditText bodyInput
    , Barrier inputBarrier
    , AppCompatImageButton cameraButton
    , AppCompatImageButton closeButton
    , DsTextView counterText
    , AppCompatImageButton galleryButton
    , ImageView dividerIcon
    , ConstraintLayout rootLayout
    , DsTextView cancelLabel
    , ViewPager mediaPager
    , Group optionsGroup
    , FrameLayout progressContainer
    , ImageView thumbnail
    , FrameLayout mediaContainer
    , ImageView removeImage
    , DsTextView titleLabel
    , DsTextView submitLabel
    , ImageView avatar
  ) {
    // The superclass is set up first so the binding is tied to the root view before any field is
    // filled.
    super(bindingComponent, root, localFieldCount);
    this.uploadIcon = uploadIcon;
    this.linkInput = linkInput;
    this.tagsInput = tagsInput;
    this.titleInput = titleInput;
    this.bodyInput = bodyInput;
    this.inputBarrier = inputBarrier;
    this.cameraButton = cameraButton;
    this.closeButton = closeButton;
    this.counterText = counterText;
    this.galleryButton = galleryButton;
    this.dividerIcon = dividerIcon;
    this.rootLayout = rootLayout;
    this.cancelLabel = cancelLabel;
    this.mediaPager = mediaPager;
    this.optionsGroup = optionsGroup;
    this.progressContainer = progressContainer;
    this.thumbnail = thumbnail;
    this.mediaContainer = mediaContainer;
    this.removeImage = removeImage;
    this.titleLabel = titleLabel;
    this.submitLabel = submitLabel;
    this.avatar = avatar;
  }

  /**
   * The annotation permits null, so callers may pass no view model. Storing and using the value is
   * left to the subclass.
   */
  public abstract void setViewModel(@Nullable SubmitPostViewModel viewModel);

  public abstract void setFragment(@Nullable SubmitPostFragment fragment);

  /**
   * Protected so the subclass that implements the setters can keep the values passed in.
   */
  protected SubmitPostViewModel viewModel;

  protected SubmitPostFragment fragment;

  /**
   * Uses DataBindingUtil's default component, so for example inflate(inflater, null, false)
   * returns a binding whose root view is not attached to any parent.
   */
  @NonNull
  public static SubmitPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SubmitPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only while the layout named here maps to a subclass of this binding. If it
    // does not, the call fails with a ClassCastException.
    return (SubmitPostBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_submit_post, root, attachToRoot, bindingComponent);
  }

}
