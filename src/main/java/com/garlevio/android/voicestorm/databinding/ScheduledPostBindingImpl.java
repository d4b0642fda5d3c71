/*
 * Turns an inflated scheduled post layout into its binding. mapBindings fills a seven-slot array
 * from the id table, and the parent receives slots 2 to 6. The root frame and the inner
 * LinearLayout in slots 0 and 1 stay private. Rebinding has one effect, a ripple background on the
 * inner layout, and one trigger, invalidateAll, which the constructor calls.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.util.ViewUtils;
import com.voicestorm.fiestanews.R;

public class ScheduledPostBindingImpl extends ScheduledPostBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // No includes, so no nested binding takes part in invalidation or execution.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.share_channel_icons, 2);
    sViewsWithIds.put(R.id.post_title, 3);
    sViewsWithIds.put(R.id.share_stats, 4);
    sViewsWithIds.put(R.id.scheduled_date, 5);
    sViewsWithIds.put(R.id.scheduled_edit, 6);
  }

  // views
  @NonNull
  private final LinearLayout mboundView1;
  @NonNull
  private final FrameLayout rootFrame;

  /**
   * Bit 0x1 is the only flag. Any nonzero value means a rebind is pending.
   */
  private long mDirtyFlags = -1L;

  public ScheduledPostBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven slots: the five views with ids plus the root frame and the inner layout.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ScheduledPostBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts are by slot: title 3, date 5, edit button 6, icons 2, stats 4.
    super(bindingComponent, root, 0, (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[3], (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[5], (android.widget.Button) bindings[6], (android.widget.LinearLayout) bindings[2], (android.widget.LinearLayout) bindings[4]);
    // initialize components
    this.rootFrame = (FrameLayout) bindings[0];
    this.rootFrame.setTag (null);
    this.mboundView1 = (LinearLayout) bindings[1];
    // Clearing the tags removes the mapping markers from the two privately held views.
    this.mboundView1.setTag (null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long var_dirtyFlags = 0;
    synchronized(this) {
      var_dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    // Only a full refresh sets bit 0x1, so the ripple drawable is rebuilt once per invalidateAll
    // rather than on every pass.
    if ((var_dirtyFlags & 0x1L) != 0) {
      android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, ViewUtils.createRippleBackground());
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // No variables are declared, so every id is reported as set without effect.
      boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int var_fieldId, Object var_variable, int var_value) {
    return false;
  }
}
