/*
 * Binds a submit-category row: setCategory and setListener store their variables and set dirty
 * bits 0x1 and 0x2; executeBindings reads the category to set the checkbox visibility, name, text
 * color and left indent. The checkbox's change listener is installed once, on the pass after
 * invalidateAll, and calls back into onChecked, which reads the current category and listener at
 * that moment and reports the category id and new checked state to the fragment. Because onChecked
 * reads the fields directly, a listener change needs no view rebind.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.listeners.checked.CheckedChangeListener;
import com.garlevio.android.voicestorm.submit.SubmitCategoriesFragment;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.type.DsApiCategory;

public class SubmitCategoryBindingImpl extends SubmitCategoryBinding implements CheckedChangeListener.CheckedChangeCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;
  @Nullable
  private static final SparseIntArray viewsWithIds = null;

  // views
  @Nullable
  private final CompoundButton.OnCheckedChangeListener checkedChangeListener;
  @NonNull
  private final ConstraintLayout rootLayout;
  // runtime
  private long dirtyFlags = -1;

  public SubmitCategoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
        mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
  }
  private SubmitCategoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (CheckBox) bindings[2]
        , (AppCompatTextView) bindings[1]
    );
    this.checkBox.setTag(null);
    this.categoryName.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Built once with this binding as callback and source id 1; it is attached to the checkbox in
    // executeBindings.
    checkedChangeListener = new CheckedChangeListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x4 means rebind all; it covers both the category views (mask 0x5) and listener
      // installation (mask 0x4).
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setCategory(@Nullable DsApiCategory category) {
    this.category = category;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    // 78 is the category variable id, also used by setVariable.
    notifyPropertyChanged(78);
    super.requestRebind();
  }

  @Override
  public void setListener(@Nullable SubmitCategoriesFragment listener) {
    this.listener = listener;
    synchronized (this) {
      // Bit 0x2 is not part of any mask tested in executeBindings, so setting a listener alone
      // changes no view.
      dirtyFlags |= 0x2L;
    }
    // 75 is the listener variable id, matching setVariable.
    notifyPropertyChanged(75);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      // Returns false for ids other than 75 and 78 so the caller knows the variable was not taken.
      if (75 == variableId) {
          setListener((SubmitCategoriesFragment) variable);
      }
      else if (78 == variableId) {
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
    // Snapshot and clear of the pending bits under the lock; setter calls during the pass mark the
    // next pass.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    com.garlevio.dsapi.v1.type.DsApiCategory category = this.category;
    SubmitCategoriesFragment listener = this.listener;

    int categoryTextLeftPadding = 0;
    boolean userSelectable;
    java.lang.String categoryName;
    int categoryNameTextColor;

    if ((dirtyFlags & 0x5L) != 0) {
      long categoryParentCategoryId;
      if (category != null) {
        // read category.isUserSelectable
        userSelectable = category.isUserSelectable;
        // read category.name
        categoryName = category.name;
        // read category.parentCategoryId
        categoryParentCategoryId = category.parentCategoryId;
      } else {
        // A null category binds as no name, not selectable and no parent, giving a hidden
        // checkbox, grey text and no indent.
        categoryParentCategoryId = 0;
        categoryName = null;
        userSelectable = false;
      }
      if ((dirtyFlags & 0x5L) != 0) {
        if (userSelectable) {
          // These bits (0x8 to 0x40) are set only on the local copy and no later test reads them,
          // so they do not affect the views.
          dirtyFlags |= 0x40L;
        } else {
          dirtyFlags |= 0x20L;
        }
      }
      // translucent black for selectable categories, light grey otherwise
      categoryNameTextColor = userSelectable ? 0xDE000000 : 0xDED2D2D2;
      // read category.parentCategoryId > 0
      boolean parentCategoryIdGt0 = (categoryParentCategoryId) > (0);

      if ((dirtyFlags & 0x5L) != 0) {
        if (parentCategoryIdGt0) {
          dirtyFlags |= 0x10L;
        } else {
          dirtyFlags |= 0x8L;
        }
      }
      // sub-categories are indented
      if (parentCategoryIdGt0) {
        // Example: parentCategoryId 12 gives padding of 16dp converted to pixels for the root's
        // context; parentCategoryId 0 keeps padding 0.
        categoryTextLeftPadding = Utilities.dpToPx(this.getRoot().getContext(), 16.0f);
      }
    } else {
      // Defaults for when the category bits are clear; the view block below uses the same mask, so
      // these values are not applied.
      categoryName = null;
      categoryNameTextColor = 0;
      userSelectable = false;
    }
    if ((dirtyFlags & 0x5L) != 0) {
      // A category with isUserSelectable false passes false here, and its name is drawn in
      // 0xDED2D2D2 rather than 0xDE000000.
      ImageViewHelper.setVisible((View) this.checkBox, userSelectable);
      ViewBindingAdapter.setPaddingLeft(this.categoryName, categoryTextLeftPadding);
      TextViewBindingAdapter.setText(this.categoryName, categoryName);
      this.categoryName.setTextColor(categoryNameTextColor);
    }
    if ((dirtyFlags & 0x4L) != 0) {
      // Attached only when bit 0x4 is set, normally the first pass after construction; later
      // category or listener changes reuse the same listener object.
      CompoundButtonBindingAdapter.setListeners(this.checkBox, checkedChangeListener, (InverseBindingListener) null);
    }
  }

  @Override
  public final void onChecked(int sourceId, CompoundButton callbackArg_0, boolean callbackArg_1) {
    com.garlevio.dsapi.v1.type.DsApiCategory category = this.category;
    SubmitCategoriesFragment listener = this.listener;
    // Both fields are read when the checkbox changes, not when the row was bound.
    boolean listenerJavaLangObjectNull = (listener) != (null);
    boolean categoryJavaLangObjectNull = (category) != (null);

    if (listenerJavaLangObjectNull && categoryJavaLangObjectNull) {
      // Only the category id and the new checked state reach the fragment; nothing is called when
      // either the listener or the category is null.
      listener.setCategorySelected(category.id, callbackArg_1);
    }
  }
}
