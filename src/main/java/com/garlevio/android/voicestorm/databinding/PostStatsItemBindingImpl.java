/*
 * Binds a post statistics row that has no data variables: the constructor maps seventeen view
 * slots, passes sixteen of them to PostStatsItemBinding and keeps the root FrameLayout itself. The
 * only binding work is giving the avatar container a ripple background. invalidateAll sets the
 * single dirty bit and executeBindings applies the background and clears it, so the background is
 * set again only after another invalidateAll.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.voicestorm.fiestanews.R;

public class PostStatsItemBindingImpl extends PostStatsItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;
  @Nullable
  private static final SparseIntArray viewsWithIds;

  static {
    // Ids mapped to slots 3 to 16; slots 0 (root), 1 (avatarContainer) and 2 (postContainer) are
    // found through binding tags instead, which is why those three have their tags cleared below.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.note_view, 3);
    viewsWithIds.put(R.id.post_view, 4);
    viewsWithIds.put(R.id.post_media_container, 5);
    viewsWithIds.put(R.id.post_title, 6);
    viewsWithIds.put(R.id.post_body, 7);
    viewsWithIds.put(R.id.share_count_container, 8);
    viewsWithIds.put(R.id.post_view_now, 9);
    viewsWithIds.put(R.id.post_user_share_count, 10);
    viewsWithIds.put(R.id.line_separator, 11);
    viewsWithIds.put(R.id.post_stats, 12);
    viewsWithIds.put(R.id.post_stats_shares, 13);
    viewsWithIds.put(R.id.post_stats_clicks, 14);
    viewsWithIds.put(R.id.post_stats_reactions, 15);
    viewsWithIds.put(R.id.post_stats_impressions, 16);
  }

  // views
  @NonNull
  private final FrameLayout rootLayout;
  // runtime
  private long dirtyFlags = -1;

  public PostStatsItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
        mapBindings(bindingComponent, root, 17, includes, viewsWithIds));
  }
  private PostStatsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match the slot number given in viewsWithIds and the parameter position in
    // PostStatsItemBinding's constructor.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[2]
        , (View) bindings[11]
        , (View) bindings[3]
        , (DsTextView) bindings[7]
        , (RelativeLayout) bindings[1]
        , (MediaView) bindings[5]
        , (LinearLayout) bindings[12]
        , (DsTextView) bindings[14]
        , (DsTextView) bindings[16]
        , (DsTextView) bindings[15]
        , (DsTextView) bindings[13]
        , (DsTextView) bindings[6]
        , (DsTextView) bindings[10]
        , (PostView) bindings[4]
        , (DsTextView) bindings[9]
        , (LinearLayout) bindings[8]
    );
    // Clears the binding tags used to find the tagged views; postContainer and avatarContainer are
    // already assigned by the super call at this point.
    this.postContainer.setTag(null);
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.avatarContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x1 is the only bit this class uses; it means rebind everything.
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // The layout declares no variables, so nothing is stored; true is returned for every id.
      boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields exist, so changes never trigger a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reads and clears the bits under the lock so that a concurrent invalidateAll is not lost.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    android.graphics.drawable.Drawable avatarContainerAndroidColorWhiteAvatarContainerAndroidColorWhiteJavaLangObjectNull = null;

    if ((dirtyFlags & 0x1L) != 0) {
      // A new Drawable is created on each pass that sees bit 0x1, that is, the first pass after
      // the constructor and each pass after a later invalidateAll.
      avatarContainerAndroidColorWhiteAvatarContainerAndroidColorWhiteJavaLangObjectNull = ViewUtils.createRippleBackground();
      ViewBindingAdapter.setBackground(this.avatarContainer, avatarContainerAndroidColorWhiteAvatarContainerAndroidColorWhiteJavaLangObjectNull);
    }
  }
}
