/*
 * Connects a layout whose root is a ScrollView to IncludedViewBinding, handing it the view with id
 * broadcast_detail_view. The public constructor maps the inflated tree into a two-slot array, and
 * the private one casts the slots, clears the root's tag and marks everything dirty.
 * invalidateAll, hasPendingBindings and executeBindings then share the dirtyFlags field under the
 * object's lock, and there are no bound expressions to apply.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import com.voicestorm.fiestanews.R;

public class BroadcastDetailBinding extends IncludedViewBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

  @Nullable
  private static final SparseIntArray VIEWS_BY_ID = new SparseIntArray();

  static {
    // mapBindings puts the view carrying this id in slot 1 of its array; slot 0 is the root.
    VIEWS_BY_ID.put(R.id.broadcast_detail_view, 1);
  }

  @NonNull
  private final ScrollView scrollView;

  /**
   * Starts with every bit set, so the binding counts as pending even before the constructor calls
   * invalidateAll.
   */
  private long dirtyFlags = -1L;

  public BroadcastDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 2, INCLUDES, VIEWS_BY_ID));
  }

  private BroadcastDetailBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // Slot 1 goes to the superclass as the broadcast_detail_view view.
    super(bindingComponent, view, 0, (View) bindings[1]);
    this.scrollView = (ScrollView) bindings[0];
    // Clears the root's tag so it is not read again as a binding marker; setRootTag then tags the
    // root with this binding.
    this.scrollView.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 1;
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
    long dirtyFlags;
    // Copies and zeroes the flags in one locked step, so a flag set by another thread during the
    // pass is not lost. With nothing else to apply, hasPendingBindings returns false once the pass
    // ends.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
