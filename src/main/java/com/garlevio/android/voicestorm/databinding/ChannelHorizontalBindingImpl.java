/*
 * Shows one ChannelHolder in the horizontal channel item. The logo shows the channel's image and
 * provider name; the container is shown or hidden by the holder's selection state and passes
 * clicks on to the holder. setSharePost and invalidateAll each set a dirty bit and request a
 * rebind. executeBindings later reads the holder, works out every value in one pass and writes all
 * of them whenever either bit is set. The same ChannelClickListener instance is pointed at each
 * new holder instead of being replaced.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.sharepost.ChannelHolder;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;

public class ChannelHorizontalBindingImpl extends ChannelHorizontalBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;


  // views
  @NonNull
  private final LinearLayout container;


  // obtain the locked object before accessing.
  private long dirtyFlags = -1;
  public ChannelHorizontalBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: the container at 0 and the tagged logo at 1; no ids are mapped.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ChannelHorizontalBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
          , (ImageView) bindings[1]
          );
    this.logo.setTag(null);
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 marks a full rebind. It is assigned, not ORed in, so it replaces any pending
        // bits.
        dirtyFlags = 0x2L;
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
  public void setSharePost(@Nullable ChannelHolder sharePost) {
    this.sharePost = sharePost;
    synchronized(this) {
        // Bit 0x1 marks a holder change, and ORing keeps any pending full-rebind bit. Example:
        // right after construction the flags are 0x2, so setSharePost makes them 0x3.
        dirtyFlags |= 0x1L;
    }
    // Notifies listeners of property id 15, the same id setVariable sends to this setter.
    notifyPropertyChanged(15);
    super.requestRebind();
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Reads the field once, so the whole pass uses a single holder even if setSharePost runs
    // meanwhile.
    ChannelHolder sharePost = this.sharePost;
    boolean sharePostIsSelected = false;
    ChannelClickListener sharePostOnChannelClickedAndroidViewViewandroidWidgetCheckBoxView = null;
    DsApiUserChannel sharePostChannel = null;
    DsApiEnums.ChannelTypeEnum sharePostChannelProvider = null;
    String sharePostChannelProviderName = null;

    // 0x3 joins the holder bit and the full-rebind bit, so any pending change recomputes every
    // value. For example, flags 0x1 give 0x1 & 0x3 = 1, so the branch runs.
    if ((dirtyFlags & 0x3L) != 0) {
          
      // With a null holder the locals keep their defaults: no listener, null channel, null
      // provider name and isSelected false.
      if (sharePost != null) {
        // read sharePost::onChannelClicked
        sharePostOnChannelClickedAndroidViewViewandroidWidgetCheckBoxView = (((mSharePostOnChannelClickedAndroidViewViewandroidWidgetCheckBoxViewCom) == null) ? (mSharePostOnChannelClickedAndroidViewViewandroidWidgetCheckBoxViewCom = new ChannelClickListener()) : mSharePostOnChannelClickedAndroidViewViewandroidWidgetCheckBoxViewCom).setSharePost(sharePost);
        
        // read sharePost.channel
        sharePostChannel = sharePost.channel;
        // read sharePost.isSelected()
        sharePostIsSelected = sharePost.isSelected();
        // Each step checks the previous read, so a holder without a channel, or a channel without
        // a provider, leaves the provider name null instead of throwing.
        if (sharePostChannel != null) {
          // read sharePost.channel.provider
          sharePostChannelProvider = sharePostChannel.getProvider();
        }
        if (sharePostChannelProvider != null) {
          // read sharePost.channel.provider.name()
          sharePostChannelProviderName = sharePostChannelProvider.name();
        }
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // The content description is set only when the build SDK level is at least 4.
      if (getBuildSdkInt() >= 4) {
        this.logo.setContentDescription(sharePostChannelProviderName);
      }
      // Gets a null channel when there is no holder; what that shows is left to ImageViewHelper.
      ImageViewHelper.loadChannelImage(this.logo, sharePostChannel);
      // Selection drives the container's visibility through the helper, and it is false when no
      // holder is set.
      ImageViewHelper.setVisible(this.container, sharePostIsSelected);
      // A null listener here removes click handling from the container.
      this.container.setOnClickListener(sharePostOnChannelClickedAndroidViewViewandroidWidgetCheckBoxView);
    }
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      // Only id 15 is recognised; a non-null value that is not a ChannelHolder fails the cast with
      // ClassCastException.
      if (15 == variableId) {
          setSharePost((ChannelHolder) variable);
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
  // cached click listener, reused across rebinds
  private ChannelClickListener mSharePostOnChannelClickedAndroidViewViewandroidWidgetCheckBoxViewCom;

  /**
   * A static nested class, so it holds no reference to the binding, only the holder that clicks go
   * to.
   */
  public static class ChannelClickListener implements View.OnClickListener {
    private ChannelHolder sharePost;

    // returns null when there is no holder, so no listener gets attached
    public ChannelClickListener setSharePost(ChannelHolder sharePost) {
      this.sharePost = sharePost;
      return sharePost == null ? null : this;
    }

    @Override
    public void onClick(View view) {
      // sharePost is non-null here whenever this listener is attached, because setSharePost
      // returns null for a null holder and the container then gets that null instead.
      sharePost.onChannelClicked(view);
    }
  }
  /* flag mapping
    flag 0 (0x1L): sharePost
    flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
