/*
 * Binds the discussion header layout. The public constructor maps the inflated tree into fourteen
 * slots, and the private one casts them into the fields of DiscussionHeaderBinding, clears the
 * tags of the three check boxes and the root, and marks everything dirty. The first
 * executeBindings after that, and each one after invalidateAll, widens the touch area of the like,
 * comment and share check boxes through ImageViewHelper. The dirtyFlags field links invalidateAll,
 * hasPendingBindings and executeBindings under the object's lock.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.customviews.DsApiCheckBox;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.ImageViewHelper;
import com.voicestorm.fiestanews.R;

public class DiscussionHeaderMetricsBinding extends DiscussionHeaderBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

  @Nullable
  private static final SparseIntArray VIEWS_BY_ID = new SparseIntArray();

  static {
    // These ids fill slots 4 to 13. Slots 1 to 3 have no entry here, so they are the views found
    // by their binding tags, which the constructor later clears.
    VIEWS_BY_ID.put(R.id.discussion_header_metrics_top_border, 4);
    VIEWS_BY_ID.put(R.id.discussion_header_metrics, 5);
    VIEWS_BY_ID.put(R.id.like_count_text, 6);
    VIEWS_BY_ID.put(R.id.comment_count_text, 7);
    VIEWS_BY_ID.put(R.id.share_count_text, 8);
    VIEWS_BY_ID.put(R.id.discussion_header_metrics_bottom_border, 9);
    VIEWS_BY_ID.put(R.id.discussion_view_action_icons_container, 10);
    VIEWS_BY_ID.put(R.id.discussion_view_like_check_box_container, 11);
    VIEWS_BY_ID.put(R.id.discussion_view_comment_button_container, 12);
    VIEWS_BY_ID.put(R.id.discussion_view_share_check_box_container, 13);
  }

  private long dirtyFlags = -1L;

  public DiscussionHeaderMetricsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 14, INCLUDES, VIEWS_BY_ID));
  }

  private DiscussionHeaderMetricsBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // The slot-to-argument order matters. For example, slot 7 (comment_count_text) becomes
    // commentCount, slot 1 likeCheckBox, slot 2 commentCheckBox, slot 3 shareCheckBox and slot 0
    // the DiscussionHeaderView root.
    super(bindingComponent, view, 0, (DsTextView) bindings[7], (LinearLayout) bindings[5], (View) bindings[9], (View) bindings[4], (LinearLayout) bindings[10], (LinearLayout) bindings[12], (DsApiCheckBox) bindings[2], (DsApiCheckBox) bindings[1], (LinearLayout) bindings[11], (DsApiCheckBox) bindings[3], (LinearLayout) bindings[13], (DsTextView) bindings[6], (DiscussionHeaderView) bindings[0], (DsTextView) bindings[8]);
    // Clears the tags that the mapping step relied on for these four views, before setRootTag tags
    // the root with this binding.
    this.commentCheckBox.setTag(null);
    this.likeCheckBox.setTag(null);
    this.shareCheckBox.setTag(null);
    this.discussionHeader.setTag(null);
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
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Both invalidateAll and the initial -1 set bit 0x1, so the touch areas are expanded on the
    // first pass and again on every full invalidation.
    if ((dirtyFlags & 0x1L) != 0) {
      // All three check boxes get the same 40.0F argument.
      ImageViewHelper.expandTouchArea(this.commentCheckBox, 40.0F);
      ImageViewHelper.expandTouchArea(this.likeCheckBox, 40.0F);
      ImageViewHelper.expandTouchArea(this.shareCheckBox, 40.0F);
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
