/*
 * Holds a parent category row: typed views for the name, description, subscription button and the
 * parent and sub-category containers, plus two settable values, a DsApiCategory and a subscription
 * flag. Subclasses implement the setters. The static inflate calls let DataBindingUtil build the
 * concrete binding for the layout and, unlike the drawer items, accept a parent and attachToRoot.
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
import com.garlevio.android.voicestorm.customviews.SubscriptionButton;
import com.garlevio.dsapi.v1.type.DsApiCategory;

public abstract class ParentCategoryItemBinding extends ViewDataBinding {
  @NonNull
  public final DsTextView description;

  @NonNull
  public final LinearLayout parentCategoryLayout;

  @NonNull
  public final DsTextView categoryName;

  @NonNull
  public final LinearLayout subCategoryLayout;

  @NonNull
  public final SubscriptionButton subscriptionButton;

  /**
   * Set through setCategory and read by the subclass when it rebinds.
   */
  protected DsApiCategory mCategory;

  /**
   * Set through setSubscribed.
   */
  protected boolean mSubscribed;

  protected ParentCategoryItemBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, DsTextView description, LinearLayout parentCategoryLayout,
      DsTextView categoryName, LinearLayout subCategoryLayout,
      SubscriptionButton subscriptionButton) {
    super(bindingComponent, root, localFieldCount);
    this.description = description;
    this.parentCategoryLayout = parentCategoryLayout;
    this.categoryName = categoryName;
    this.subCategoryLayout = subCategoryLayout;
    this.subscriptionButton = subscriptionButton;
  }

  public abstract void setCategory(@Nullable DsApiCategory category);

  public abstract void setSubscribed(boolean subscribed);

  @NonNull
  public static ParentCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ParentCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot true the view is added to root; with false, root only supplies layout
    // params and the view is returned detached.
    return (ParentCategoryItemBinding)DataBindingUtil.<ParentCategoryItemBinding>inflate(inflater, com.voicestorm.fiestanews.R.layout.item_parent_category, root, attachToRoot, bindingComponent);
  }
}
