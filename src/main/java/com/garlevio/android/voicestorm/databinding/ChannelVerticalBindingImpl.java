/*
 * Binds a DsApiUserChannel into the vertical channel row: the ConstraintLayout gets a ripple
 * background and the avatar loads the channel's image. Dirty bits keep a full invalidate (0x8)
 * apart from a channel change (0x2). As a result, executeBindings redoes the background only on a
 * full invalidate but reloads the avatar on either. The text views and checkbox are found and
 * exposed but not written here.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.voicestorm.fiestanews.R;

public class ChannelVerticalBindingImpl extends ChannelVerticalBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Id-mapped views fill slots 2 to 5; slot 0 is the root layout and slot 1 the tagged avatar.
    sViewsWithIds.put(R.id.channel_user, 2);
    sViewsWithIds.put(R.id.channel_name, 3);
    sViewsWithIds.put(R.id.channel_check, 4);
    sViewsWithIds.put(R.id.channel_provider, 5);
  }

  private long dirtyFlags = -1;
  public ChannelVerticalBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ChannelVerticalBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts follow the slot map: checkbox 4, layout 0, avatar 1, name 3, provider 5, user 2.
    super(bindingComponent, root, 0
          , (CheckBox) bindings[4]
          , (ConstraintLayout) bindings[0]
          , (ImageView) bindings[1]
          , (DsTextView) bindings[3]
          , (DsTextView) bindings[5]
          , (DsTextView) bindings[2]);
    // this.root is the ConstraintLayout field, while setRootTag below gets the constructor's View
    // parameter.
    this.root.setTag(null);
    this.avatar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x8L;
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
  public void setChannel(@Nullable DsApiUserChannel channel) {
    this.channel = channel;
    synchronized(this) {
        // ORs in the channel bit so a pending 0x8 survives; after construction the flags go from
        // 0x8 to 0xa.
        dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }
  
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    DsApiUserChannel channel = this.channel;

    // The ripple background is applied only on a full invalidate. A setChannel alone (flags 0x2)
    // gives 0x2 & 0x8 = 0 and skips it.
    if ((dirtyFlags & 0x8L) != 0) {
        android.databinding.adapters.ViewBindingAdapter.setBackground(this.root, ViewUtils.createRippleBackground());
    }
    // 0xa joins both bits, so the avatar reloads on a channel change or a full invalidate; a null
    // channel is passed to the helper as it is.
    if ((dirtyFlags & 0xaL) != 0) {
        ImageViewHelper.loadChannelImage(this.avatar, channel);
    }
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      // Only id 4 is accepted; other ids return false and leave the channel unchanged.
      if (4 == variableId) {
          setChannel((DsApiUserChannel) variable);
      }
      else {
          variableSet = false;
      }
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  /* flag mapping
    flag 1 (0x2L): channel
    flag 3 (0x8L): invalidateAll
    flag mapping end*/
}
