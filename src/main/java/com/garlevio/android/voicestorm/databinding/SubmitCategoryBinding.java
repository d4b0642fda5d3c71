/*
 * Abstract binding for one row of the submit-categories list: it holds the checkbox and the
 * category name view, plus the category and SubmitCategoriesFragment variables that the subclass's
 * setters fill. The static inflate methods inflate R.layout.item_submit_category_list through
 * DataBindingUtil and cast the result to this type.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.garlevio.android.voicestorm.submit.SubmitCategoriesFragment;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.voicestorm.fiestanews.R;

public abstract class SubmitCategoryBinding extends ViewDataBinding {

  /**
   * Set by the subclass setters and read during binding and checkbox callbacks; may be null.
   */
  protected DsApiCategory category;
  @NonNull
  public final CheckBox checkBox;
  @NonNull
  public final AppCompatTextView categoryName;
  /**
   * Receives selection changes; stays null until setListener is called.
   */
  protected SubmitCategoriesFragment listener;

  protected SubmitCategoryBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
      , CheckBox checkBox
      , AppCompatTextView categoryName ) {
    super(bindingComponent, root, localFieldCount);
    this.checkBox = checkBox;
    this.categoryName = categoryName;
  }

  /**
   * Implementations store the value and request a rebind.
   */
  public abstract void setCategory(@Nullable DsApiCategory category);
  public abstract void setListener(@Nullable SubmitCategoriesFragment listener);

  @NonNull
  public static SubmitCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static SubmitCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on data binding creating this binding type for this layout.
    return (SubmitCategoryBinding)DataBindingUtil.inflate(inflater, R.layout.item_submit_category_list, root, attachToRoot, bindingComponent);
  }
}
