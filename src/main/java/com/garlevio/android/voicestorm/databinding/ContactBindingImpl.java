/*
 * Concrete contact-row binding: it finds the RelativeLayout root and four child views by resource
 * id and runs the no-variable dirty-flag cycle. Construction marks the binding dirty and requests
 * a rebind. executeBindings only clears that mark, so the views keep whatever content callers put
 * in them.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class ContactBindingImpl extends ContactBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The slot numbers set here decide the casts below: image 1, invited 2, name 3, email 4,
    // leaving 0 for the root.
    sViewsWithIds.put(R.id.item_contact_profile_image, 1);
    sViewsWithIds.put(R.id.item_contact_invited, 2);
    sViewsWithIds.put(R.id.item_contact_name, 3);
    sViewsWithIds.put(R.id.item_contact_email, 4);
  }
  // views
  @NonNull
  private final RelativeLayout root;

  private long dirtyFlags = -1;
  public ContactBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root plus four id-mapped children.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ContactBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass order (email, invited, name, image), so the slot indices are
    // not in sequence.
    super(bindingComponent, root, 0
          , (DsTextView) bindings[4]
          , (CheckBox) bindings[2]
          , (DsTextView) bindings[3]
          , (ImageView) bindings[1]);
    // The root RelativeLayout is kept private; unlike the children, it has no public field.
    this.root = (RelativeLayout) bindings[0];
    this.root.setTag(null);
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
    // Taking and zeroing the flags under the lock ends the pending state started by invalidateAll.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // Every id gets true because the layout declares no variables to assign.
      boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
