/*
 * Binds the share panel layout to the fields of ShareChannelsBindingBase. The layout is a
 * ShareView root holding a text row and a row of Twitter, LinkedIn, Facebook and share-all
 * buttons, each in its own container. The public constructor maps thirteen slots, and the private
 * one casts them into the superclass argument order, clears the root's tag and marks everything
 * dirty. No expression is bound, so executeBindings only clears the flags that invalidateAll sets.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.feed.ShareView;
import com.voicestorm.fiestanews.R;

public class ShareChannelsBinding extends ShareChannelsBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

  @Nullable
  private static final SparseIntArray VIEWS_BY_ID = new SparseIntArray();

  static {
    // Each id fixes a slot from 1 to 12, and each button sits one slot after its container, for
    // example share_twitter_container in 5 and share_twitter_button in 6.
    VIEWS_BY_ID.put(R.id.share_text_container, 1);
    VIEWS_BY_ID.put(R.id.share_text, 2);
    VIEWS_BY_ID.put(R.id.share_points, 3);
    VIEWS_BY_ID.put(R.id.share_channels_container, 4);
    VIEWS_BY_ID.put(R.id.share_twitter_container, 5);
    VIEWS_BY_ID.put(R.id.share_twitter_button, 6);
    VIEWS_BY_ID.put(R.id.share_linkedin_container, 7);
    VIEWS_BY_ID.put(R.id.share_linkedin_button, 8);
    VIEWS_BY_ID.put(R.id.share_facebook_container, 9);
    VIEWS_BY_ID.put(R.id.share_facebook_button, 10);
    VIEWS_BY_ID.put(R.id.share_all_container, 11);
    VIEWS_BY_ID.put(R.id.share_all_button, 12);
  }

  private long dirtyFlags = -1L;

  public ShareChannelsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 13, INCLUDES, VIEWS_BY_ID));
  }

  private ShareChannelsBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // The argument order differs from slot order: slot 0 share, 12 shareAllButton, 11
    // shareAllContainer, 4 channelsContainer, then Facebook 10 and 9, LinkedIn 8 and 7, points 3,
    // text 2, textContainer 1, and Twitter 6 and 5.
    super(bindingComponent, view, 0, (ShareView) bindings[0], (ImageButton) bindings[12], (LinearLayout) bindings[11], (LinearLayout) bindings[4], (ImageButton) bindings[10], (LinearLayout) bindings[9], (ImageButton) bindings[8], (LinearLayout) bindings[7], (DsTextView) bindings[3], (DsTextView) bindings[2], (LinearLayout) bindings[1], (ImageButton) bindings[6], (LinearLayout) bindings[5]);
    // share is the root; its tag is cleared before setRootTag tags it with this binding.
    this.share.setTag(null);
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
