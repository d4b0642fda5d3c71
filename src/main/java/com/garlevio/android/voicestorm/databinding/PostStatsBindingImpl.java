/*
 * Turns an inflated post statistics layout into its binding. mapBindings fills a ten-slot array
 * from the id table, and the private constructor passes slots 2 to 9 to the parent's fields. The
 * root frame and an inner LinearLayout in slots 0 and 1 stay private. The only bound expression is
 * a ripple background on that inner layout, applied when invalidateAll sets the single dirty bit.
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

public class PostStatsBindingImpl extends PostStatsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // No included layouts, so there are no child bindings to invalidate, check or execute.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 0 and 1 have no id entry. They hold the root frame and the inner layout, which are
    // collected during mapping by other means.
    sViewsWithIds.put(R.id.share_channel_icons, 2);
    sViewsWithIds.put(R.id.post_title, 3);
    sViewsWithIds.put(R.id.post_byline, 4);
    sViewsWithIds.put(R.id.post_stats, 5);
    sViewsWithIds.put(R.id.post_stats_shares, 6);
    sViewsWithIds.put(R.id.post_stats_clicks, 7);
    sViewsWithIds.put(R.id.post_stats_reactions, 8);
    sViewsWithIds.put(R.id.post_stats_impressions, 9);
  }

  // views
  @NonNull
  private final LinearLayout mboundView1;
  @NonNull
  private final FrameLayout rootFrame;

  /**
   * All bits are set at construction. invalidateAll then narrows the value to 0x1, the only bit
   * executeBindings tests.
   */
  private long mDirtyFlags = -1L;

  public PostStatsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots: eight views with ids plus the root frame and the inner layout.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private PostStatsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts follow the parent constructor's parameter order, not slot order: the byline is slot 4,
    // the title slot 3, and the icon row slot 2.
    super(bindingComponent, root, 0, (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[4], (android.widget.LinearLayout) bindings[5], (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[7], (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[9], (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[8], (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[6], (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[3], (android.widget.LinearLayout) bindings[2]);
    // initialize components
    this.rootFrame = (FrameLayout) bindings[0];
    // Clearing the tag drops the mapping marker once the view has been collected.
    this.rootFrame.setTag (null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag (null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assignment rather than OR, because 0x1 is the only flag this binding uses.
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
      // Read and reset under the lock. An invalidateAll after this point sets the bit again and
      // triggers another pass.
      var_dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    // No variables exist, so only a full refresh sets this bit and rebuilds the ripple drawable.
    if ((var_dirtyFlags & 0x1L) != 0) {
      android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, ViewUtils.createRippleBackground());
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // No variables are declared, so every id is reported as set without any change of state.
      boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int var_fieldId, Object var_variable, int var_value) {
    return false;
  }
}
