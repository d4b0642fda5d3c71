/*
 * Declares the profile-edit screen's views and the variables its subclass binds. The views are the
 * camera and profile images, the image container and the field list; the variables are a listener
 * and an image URL. Instances come from the static inflate methods, which inflate
 * fragment_profile_edit. Callers then set both variables through the two abstract setters.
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
import android.widget.ImageView;

import com.garlevio.android.voicestorm.profile.edit.ProfileEditFragment;
import com.voicestorm.fiestanews.R;

public abstract class ProfileEditBinding extends ViewDataBinding {
  protected ProfileEditFragment listener;

  /**
   * URL that the subclass loads into profileImage; it may be null.
   */
  protected String imageUrl;

  @NonNull
  public final ImageView cameraButton;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView fieldRecyclerView;

  protected ProfileEditBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView cameraButton,
      ImageView profileImage, FrameLayout container, RecyclerView fieldRecyclerView) {
    super(bindingComponent, root, localFieldCount);
    this.cameraButton = cameraButton;
    this.profileImage = profileImage;
    this.container = container;
    this.fieldRecyclerView = fieldRecyclerView;
  }

  @NonNull
  public static ProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast requires fragment_profile_edit to produce a ProfileEditBinding.
    return (ProfileEditBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_profile_edit, root, attachToRoot, bindingComponent);
  }

  public abstract void setListener(
      @Nullable ProfileEditFragment p);

  /**
   * In the subclass, setting either variable marks its own dirty bit and requests a rebind.
   */
  public abstract void setImageUrl(@Nullable String imageUrl);
}
