/*
 * Binds the parent category row. mapBindings fills six slots: the root FrameLayout at 0, the name
 * text at 1, found by tag because it shows category.name, and four views found by id at 2 to 5.
 * setCategory, or setVariable with id 78, stores the category, sets dirty bit 0x1 and asks for a
 * rebind. executeBindings then writes the name into categoryName.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.voicestorm.fiestanews.R;

public class ParentCategoryItemBindingImpl extends ParentCategoryItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final FrameLayout root;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.parent_category_layout, 2);
    sViewsWithIds.put(R.id.parent_category_description, 3);
    sViewsWithIds.put(R.id.subscription_state_parent, 4);
    sViewsWithIds.put(R.id.sub_category_layout, 5);
  }

  private long mDirtyFlags = -1;

  public ParentCategoryItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ParentCategoryItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots map to superclass parameters as follows: description 3, parentCategoryLayout 2,
    // categoryName 1, subCategoryLayout 5, subscriptionButton 4.
    super(bindingComponent, root, 0
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[3]
        , (android.widget.LinearLayout) bindings[2]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[1]
        , (android.widget.LinearLayout) bindings[5]
        , (com.garlevio.android.voicestorm.customviews.SubscriptionButton) bindings[4]
        );
    this.root = (android.widget.FrameLayout) bindings[0];
    this.root.setTag(null);
    this.categoryName.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x8 marks a full rebind and 0x1 a new category; executeBindings reads both through mask
      // 0x9.
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setCategory(@Nullable DsApiCategory category) {
    this.mCategory = category;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(78);
    super.requestRebind();
  }
  /**
   * Stores the value only; unlike setCategory, it sets no dirty bit and requests no rebind.
   */
  @Override
  public void setSubscribed(boolean subscribed) {
    this.mSubscribed = subscribed;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      // 78 is the only id handled; any other id returns false.
      if (78 == variableId) {
          setCategory((DsApiCategory) variable);
      }
      else {
          variableSet = false;
      }
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String categoryName = null;
    com.garlevio.dsapi.v1.type.DsApiCategory category = mCategory;

    // Example: a category named News set by setCategory gives flags 0x1, which passes the 0x9 test
    // and sets the text to News. A null category leaves categoryName null, so the text is set to
    // null.
    if ((dirtyFlags & 0x9L) != 0) {
        if (category != null) {
          // read category.name
          categoryName = category.name;
        }
    }
    if ((dirtyFlags & 0x9L) != 0) {
      android.databinding.adapters.TextViewBindingAdapter.setText(this.categoryName, categoryName);
    }
  }
}
