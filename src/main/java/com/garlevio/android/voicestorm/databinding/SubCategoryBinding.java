/*
 * Base binding for a sub-category row. It holds the divider, name, description, container and
 * subscribe button views, plus two bound values, a DsApiCategory and a subscribed flag, whose
 * setters are abstract so the subclass can schedule rebinding. The static inflate methods create
 * the item_sub_category layout through DataBindingUtil and cast the result to this type. The
 * shorter overload uses the default binding component.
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
import com.voicestorm.fiestanews.R;

public abstract class SubCategoryBinding extends ViewDataBinding {

  @NonNull
  public final View divider;

  @NonNull
  public final DsTextView categoryName;

  @NonNull
  public final LinearLayout categoryContainer;

  @NonNull
  public final DsTextView categoryDescription;

  @NonNull
  public final SubscriptionButton subscribeButton;

  /**
   * categoryName and categoryDescription share a type, so the order of these positional arguments
   * must match the caller's.
   */
  protected SubCategoryBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, View divider, DsTextView categoryName, LinearLayout categoryContainer, DsTextView categoryDescription, SubscriptionButton subscribeButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.categoryName = categoryName;
    this.categoryContainer = categoryContainer;
    this.categoryDescription = categoryDescription;
    this.subscribeButton = subscribeButton;
  }
  public abstract void setCategory(@Nullable DsApiCategory category);

  @Nullable
  public DsApiCategory getCategory() {
    // Returns the protected field as it stands, which is null until something assigns it.
    return category;
  }

  protected DsApiCategory category;
  public abstract void setSubscribed(boolean subscribed);

  /**
   * Defaults to false until a subclass setter assigns it.
   */
  protected boolean subscribed;

  @NonNull
  public static SubCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static SubCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on item_sub_category being a data binding layout whose binding extends
    // SubCategoryBinding. When attachToRoot is true, the inflated layout is added to root.
    return (SubCategoryBinding)DataBindingUtil.inflate(inflater, R.layout.item_sub_category, root, attachToRoot, bindingComponent);
  }
}
