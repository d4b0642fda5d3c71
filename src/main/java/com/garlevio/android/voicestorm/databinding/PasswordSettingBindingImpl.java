/*
 * Binds the password-setting layout to its views and fills the fields of PasswordSettingBinding.
 * The layout has no bound variables or expressions, so a rebind pass only clears the dirty flags.
 * The static block maps view ids to slots in the array mapBindings returns, and the private
 * constructor hands each slot, cast to its view type, to the superclass. Construction ends with
 * invalidateAll, which sets the single flag and schedules a rebind.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.voicestorm.fiestanews.R;

public class PasswordSettingBindingImpl extends PasswordSettingBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot numbers are indexes into the bindings array. Slot 0 is the root view, which is not
    // listed here.
    sViewsWithIds.put(R.id.error_container, 1);
    sViewsWithIds.put(R.id.error_message, 2);
    sViewsWithIds.put(R.id.current_pwd_label, 3);
    sViewsWithIds.put(R.id.current_pwd_edit, 4);
    sViewsWithIds.put(R.id.current_pwd_clear, 5);
    sViewsWithIds.put(R.id.current_pwd_divider, 6);
    sViewsWithIds.put(R.id.new_pwd_label, 7);
    sViewsWithIds.put(R.id.new_pwd_edit, 8);
    sViewsWithIds.put(R.id.new_pwd_clear, 9);
    sViewsWithIds.put(R.id.new_pwd_requirements, 10);
    sViewsWithIds.put(R.id.new_pwd_divider, 11);
    sViewsWithIds.put(R.id.verify_pwd_label, 12);
    sViewsWithIds.put(R.id.verify_pwd_edit, 13);
    sViewsWithIds.put(R.id.verify_pwd_clear, 14);
    sViewsWithIds.put(R.id.pwd_progress, 15);
  }

  // views
  @NonNull
  private final FrameLayout rootLayout;

  /**
   * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x1 before any
   * pass runs.
   */
  private long mDirtyFlags = -1L;

  public PasswordSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 16 is the bindings array length: one more than the highest slot, 15, used in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private PasswordSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Argument order must match the superclass constructor's parameters. A slot whose view has
    // another type makes the cast throw, and a slot with the same type but the wrong view is
    // assigned silently.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[5]
        , (android.view.View) bindings[6]
        , (android.widget.EditText) bindings[4]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[3]
        , (android.widget.LinearLayout) bindings[1]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[2]
        , (android.widget.Button) bindings[9]
        , (android.view.View) bindings[11]
        , (android.widget.EditText) bindings[8]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[7]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[10]
        , (android.widget.ProgressBar) bindings[15]
        , (android.widget.Button) bindings[14]
        , (android.widget.EditText) bindings[13]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[12]
        );
    
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);

    // Records this binding on the root view so it can be fetched back from that view later.
    this.setRootTag(root);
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
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reads and clears the flags under the lock, so a setter running at the same time leaves its
    // bit for the next pass. Nothing else is bound in this layout.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // Returns true for any id without storing the value.
      boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldCount is 0, so no observed field exists and no field change triggers a rebind.
    return false;
  }
}
