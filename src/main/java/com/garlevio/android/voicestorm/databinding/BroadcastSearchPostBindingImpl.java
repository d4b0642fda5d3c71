/*
 * Concrete binding for the search-post layout. It finds the root container plus the image and
 * description by resource id, then runs the same no-variable dirty-flag cycle as the other item
 * bindings. executeBindings writes nothing to the views, so callers set their content through the
 * public fields.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class BroadcastSearchPostBindingImpl extends BroadcastSearchPostBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids to slots in the array mapBindings fills: image to 1 and description to 2, with
   * slot 0 left for the root container.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.post_snippet_image, 1);
    sViewsWithIds.put(R.id.post_snippet_description, 2);
  }
  // views
  @NonNull
  private final LinearLayout container;

  private long dirtyFlags = -1;
  public BroadcastSearchPostBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root at 0 and the two id-mapped views at 1 and 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private BroadcastSearchPostBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot indices must match the static map, so the description comes from slot 2 and the image
    // from slot 1, to fit the parameter order.
    super(bindingComponent, root, 0
          , (DsTextView) bindings[2],  (ImageView) bindings[1]
          );
    // The root container is kept in a private field, and only its tag is cleared here.
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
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
    // Reads and zeroes the flags under the lock; after this, hasPendingBindings returns false
    // until invalidateAll runs again.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // No variables exist, so any id gets true and is otherwise ignored.
      boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
