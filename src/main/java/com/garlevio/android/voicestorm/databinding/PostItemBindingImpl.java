/*
 * Builds a post item binding from an inflated root. The static tables tell the base class which
 * views to collect into a fourteen-slot array, and the private constructor casts those slots into
 * the parent's fields. The only bound expression gives the meta container a ripple background.
 * State is one dirty bit plus the included discussion header binding, which is invalidated,
 * checked and executed together with this one. No variables are declared, so only invalidateAll
 * schedules work.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.garlevio.android.voicestorm.util.ViewUtils;
import com.voicestorm.fiestanews.R;

public class PostItemBindingImpl extends PostItemBinding2 {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 1, the post view, contains one include of the discussion header layout, whose binding
    // is stored in slot 4 of the fourteen-slot array.
    sIncludes = new ViewDataBinding.IncludedLayouts(14);
    sIncludes.setIncludes(1, new String[]{"include_internal_discussion_header"}, new int[]{4}, new int[]{R.layout.include_internal_discussion_header});
    sViewsWithIds = new SparseIntArray();
    // Maps view ids to array slots. Slots 0, 1, 2 and 4 have no entry here: they are the tagged
    // views cleared below and the include.
    sViewsWithIds.put(R.id.post_author_view, 3);
    sViewsWithIds.put(R.id.post_upper_view_container, 5);
    sViewsWithIds.put(R.id.post_content_view_container, 6);
    sViewsWithIds.put(R.id.post_title, 7);
    sViewsWithIds.put(R.id.social_reactions_view, 8);
    sViewsWithIds.put(R.id.post_quick_poll, 9);
    sViewsWithIds.put(R.id.post_categories, 10);
    sViewsWithIds.put(R.id.post_bottom_view_container, 11);
    sViewsWithIds.put(R.id.post_lock, 12);
    sViewsWithIds.put(R.id.post_publish_date, 13);
  }

  // views
  @Nullable
  private final DiscussionHeaderBinding includeDiscussionHeader;

  /**
   * Starts all-ones so a bind is pending at once. The constructor's invalidateAll then narrows it
   * to 0x1, the only bit executeBindings reads.
   */
  private long mDirtyFlags = -1L;

  public PostItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the inflated tree once and returns the views and included bindings indexed
    // by slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private PostItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local observable fields, so nothing in this layout is watched for changes and
    // onFieldChange has nothing to handle.
    super(bindingComponent, root, 0, (android.widget.FrameLayout) bindings[0], (android.view.View) bindings[3], (android.widget.LinearLayout) bindings[11], (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[10], (android.widget.FrameLayout) bindings[6], (android.widget.LinearLayout) bindings[2], (android.widget.ImageButton) bindings[12], (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[13], (com.garlevio.android.voicestorm.feed.QuickPollView) bindings[9], (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[7], (android.widget.FrameLayout) bindings[5], (com.garlevio.android.voicestorm.customviews.PostView) bindings[1], (com.garlevio.android.voicestorm.customviews.SocialReactionsView) bindings[8]);
    // initialize components
    this.postContainer.setTag (null);
    // The included header binding is kept privately and registered as contained, which links it to
    // this parent binding.
    this.includeDiscussionHeader = (com.garlevio.android.voicestorm.databinding.DiscussionHeaderBinding) bindings[4];
    setContainedBinding(this.includeDiscussionHeader);
    // Clearing the tags removes the markers that located these views during mapping.
    this.postMetaContainer.setTag (null);
    this.postView.setTag (null);
    setRootTag(root);
    // Schedules the first bind. The background is applied only once executeBindings runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    // The included header is invalidated too. Without this, a full refresh would leave its views
    // stale.
    includeDiscussionHeader.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the included header counts as pending work for this binding.
    if (includeDiscussionHeader.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long var_dirtyFlags = 0;
    synchronized(this) {
      // The flags are snapshotted and cleared under the lock, so an invalidation that arrives
      // during the bind is kept for the next pass.
      var_dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    // Bit 0x1 is set only by invalidateAll, so the ripple background is rebuilt on a full refresh
    // and on no other pass.
    if ((var_dirtyFlags & 0x1L) != 0) {
      android.databinding.adapters.ViewBindingAdapter.setBackground(this.postMetaContainer, ViewUtils.createRippleBackground());
    }

    // Runs the header's own pending bindings after this layout's, keeping both in one pass.
    executeBindingsOn(includeDiscussionHeader);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // This layout declares no variables, so every id is reported as set without any change of
      // state.
      boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int var_fieldId, Object var_variable, int var_value) {
    return false;
  }
}
