/*
 * Binds the badge drawer item. mapBindings fills a three-slot array in which the root LinearLayout
 * is slot 0 and the two text views, found by id, are slots 1 and 2. The constructor hands the text
 * views to the superclass, tags the root and marks everything dirty. No value is bound, so
 * rebinding only clears the flags.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

public class NavDrawerBadgeBindingImpl extends NavDrawerBadgeBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final LinearLayout root;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The label's id comes from the imported android.support.v4.R, while the badge's comes from
    // the app's R. Each id must match a view in the inflated layout, or its slot stays empty.
    sViewsWithIds.put(R.id.text, 1);
    sViewsWithIds.put(com.voicestorm.fiestanews.R.id.text_badge, 2);
  }

  private long mDirtyFlags = -1;

  public NavDrawerBadgeBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private NavDrawerBadgeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[1]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[2]
        );
    this.root = (android.widget.LinearLayout) bindings[0];
    // Clears the root's layout tag once mapping is done; setRootTag then attaches this binding to
    // the root.
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      // Accepts every id and keeps nothing.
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
  }
}
