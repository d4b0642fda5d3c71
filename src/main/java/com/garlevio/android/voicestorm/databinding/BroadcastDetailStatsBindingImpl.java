/*
 * Concrete binding for the stats layout, which declares no variables. Construction finds the one
 * view, then dirty flags track whether a rebind is pending even though nothing is bound.
 * invalidateAll sets the flag and executeBindings clears it, so hasPendingBindings turns from true
 * to false after the first pass.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.garlevio.android.voicestorm.customviews.DsTextView;

public class BroadcastDetailStatsBindingImpl extends BroadcastDetailStatsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  /**
   * Starts with every bit set, so the binding counts as dirty even before the constructor's
   * invalidateAll narrows it to 0x1.
   */
  private long dirtyFlags = -1;
  public BroadcastDetailStatsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the root and fills a one-slot array; with no ids mapped, slot 0 is the
    // root text view itself.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private BroadcastDetailStatsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
          , (DsTextView) bindings[0]
          );
    // Clears the tag on the root view once it has been found.
    this.statsText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }
  
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes and resets the flags under the lock, so a concurrent invalidateAll is either seen now
    // or left pending for the next pass.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // There are no variables, so every id is reported as accepted and nothing is stored.
      boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
