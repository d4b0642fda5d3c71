/*
 * Shows a DsApiUserOverview in the report-recipient row: the avatar loads the user's profile
 * picture and the text view shows the display name. setUserOverview and invalidateAll set separate
 * dirty bits and request a rebind. executeBindings takes and clears the bits, reads the overview's
 * fields once and writes both views whenever either bit is set. A null overview still binds, with
 * a null name, null images and a user id of 0.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;

import java.util.HashMap;

public class ReportRecipientsBindingImpl extends ReportRecipientsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  private long dirtyFlags = -1;
  public ReportRecipientsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots filled without any id map: container 0, avatar 1, name 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ReportRecipientsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
          , (LinearLayout) bindings[0],  (ImageView) bindings[1],  (DsTextView) bindings[2]
          );
    // Clears the tag on each of the three bound views once they have been found.
    this.container.setTag(null);
    this.avatar.setTag(null);
    this.nameText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The full-rebind bit; it is assigned outright, so it replaces whatever bits were pending.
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
  public void setUserOverview(@Nullable DsApiUserOverview userOverview) {
    this.userOverview = userOverview;
    synchronized(this) {
        // The overview bit. ORing keeps a pending 0x2, so right after construction the flags
        // become 0x3.
        dirtyFlags |= 0x1L;
    }
    // Fires property id 38, the id setVariable sends to this setter.
    notifyPropertyChanged(38);
    super.requestRebind();
  }
  
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Reading the field once keeps the name, images and user id from the same overview.
    DsApiUserOverview userOverview = this.userOverview;
    String userOverviewDisplayName = null;
    HashMap<String, DsApiImageInfo> userOverviewProfilePictureImages = null;
    // Stays 0 when there is no overview, and that 0 is what loadProfileImage gets.
    long userOverviewUserId = 0L;

    // 0x3 covers both bits. For example, a setUserOverview alone leaves flags 0x1, and 0x1 & 0x3 =
    // 1, so the fields are read again.
    if ((dirtyFlags & 0x3L) != 0) {
      if (userOverview != null) {
        // read userOverview.profilePictureImages
        userOverviewProfilePictureImages = userOverview.profilePictureImages;
        // read userOverview.displayName
        userOverviewDisplayName = userOverview.displayName;
        // read userOverview.userId
        userOverviewUserId = userOverview.userId;
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // The null callback, the false flag and the two fixed string arguments are passed unchanged;
      // what they do is up to ImageViewHelper.
      ImageViewHelper.loadProfileImage(this.avatar, userOverviewProfilePictureImages, "drawable/ic_user", (ImageViewHelper.ImageLoadCallback2) null, userOverviewUserId, false, "circle");
      // A null display name goes through TextViewBindingAdapter as it is.
      android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, userOverviewDisplayName);
    }
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      // Only id 38 is accepted; any other id returns false and leaves the overview alone.
      if (38 == variableId) {
          setUserOverview((DsApiUserOverview) variable);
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
    flag 0 (0x1L): userOverview
    flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
