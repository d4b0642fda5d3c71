/*
 * Binds a category row: the constructor maps the inflated views into slots, hands them to the
 * SubCategoryBinding base and marks everything dirty; setCategory or setVariable store the
 * category and set a dirty bit; executeBindings later copies the category's name into
 * categoryDescription. Bits in dirtyFlags record what changed since the last pass, and access to
 * them is synchronized because setters and the rebind pass may run at different times.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.customviews.SubscriptionButton;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.voicestorm.fiestanews.R;

public class CategoryItemBindingImpl extends SubCategoryBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;
  @Nullable
  private static final SparseIntArray viewsWithIds;

  static {
    // Maps layout ids to fixed slots 2 to 5 of the bindings array; slots 0 and 1 (the root and
    // categoryDescription) are not in this map and are found through their binding tags instead.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.line_top, 2);
    viewsWithIds.put(R.id.sub_category_layout, 3);
    viewsWithIds.put(R.id.sub_category_description, 4);
    viewsWithIds.put(R.id.subscription_state_sub, 5);
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;
  // runtime
  private long dirtyFlags = -1;

  public CategoryItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots, 0 to 5, matching the highest index used below.
    this(bindingComponent, root,
        mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
  }
  private CategoryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts must follow the slot numbers assigned in viewsWithIds; reordering either side puts
    // the wrong view in a base-class field.
    super(bindingComponent, root, 0
        , (View) bindings[2]
        , (DsTextView) bindings[4]
        , (LinearLayout) bindings[3]
        , (DsTextView) bindings[1]
        , (SubscriptionButton) bindings[5]
    );
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the tags mapBindings used to find these two views.
    this.rootLayout.setTag(null);
    this.categoryDescription.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x4 is the bit for everything; executeBindings tests 0x5, so this forces the name to be
      // rebound even when no category has been set (the text then becomes null).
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
      // 0x1 is the category bit; OR-ing keeps any bits already pending.
      dirtyFlags |= 0x1L;
    }
    // 78 is the variable id this class also accepts in setVariable for the category.
    notifyPropertyChanged(78);
    super.requestRebind();
  }

  @Override
  public void setSubscribed(boolean subscribed) {
    // Only stores the value: no dirty bit or rebind is requested, and executeBindings never reads
    // it.
    this.subscribed = subscribed;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      // Only id 78 is accepted; any other id returns false.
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
    // No observable fields are tracked, so a field change never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes and clears the pending bits in one locked step, so a setter call arriving during the
    // pass sets fresh bits for the next pass.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    String categoryName = null;
    com.garlevio.dsapi.v1.type.DsApiCategory category = this.category;

    // 0x5 is the category bit plus the all bit; for example, after setCategory alone dirtyFlags is
    // 0x1 and 0x1 & 0x5 is nonzero.
    if ((dirtyFlags & 0x5L) != 0) {
      if (category != null) {
        // read category.name
        categoryName = category.name;
      }
    }
    if ((dirtyFlags & 0x5L) != 0) {
      TextViewBindingAdapter.setText(this.categoryDescription, categoryName);
    }
  }
}
