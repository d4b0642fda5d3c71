/*
 * Binds the profile-edit layout by loading the image URL into the profile image and installing a
 * click handler on the image container that forwards to the fragment. Each setter stores its
 * value, sets its dirty bit (0x1 for the image URL, 0x2 for the listener) and requests a rebind.
 * invalidateAll sets 0x4, and executeBindings checks the masks 0x5 and 0x6, so a full pass covers
 * both. One ImageClickListener is created lazily and pointed at each new fragment.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.voicestorm.fiestanews.R;

public class ProfileEditBindingImpl extends ProfileEditBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 3 and 4 are found by id. Slots 0 to 2 are not listed here, and the constructor clears
    // the tags of those views.
    sViewsWithIds.put(R.id.profile_edit_camera, 3);
    sViewsWithIds.put(R.id.profile_field_recycler_view, 4);
  }

  // reused click handler forwarding to the listener
  private ImageClickListener imageClickListener;

  // views
  @NonNull
  private final NestedScrollView rootScroll;

  /**
   * Replaced by 0x4 in the constructor's invalidateAll before any pass runs.
   */
  private long mDirtyFlags = -1L;

  public ProfileEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 slots, one more than the highest index mapped, 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ProfileEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.FrameLayout) bindings[1]
        , (android.support.v7.widget.RecyclerView) bindings[4]
        );

    this.rootScroll = (NestedScrollView) bindings[0];
    this.rootScroll.setTag(null);
    this.profileImage.setTag(null);
    this.container.setTag(null);

    this.setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x4 lies in both masks 0x5 and 0x6, so a full pass reloads the image and resets the click
      // handler.
      mDirtyFlags = 0x4L;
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
  public void setImageUrl(@Nullable String imageUrl) {
    this.imageUrl = imageUrl;
    synchronized(this) {
      // With only this setter called, dirty is 0x1: 0x1 & 0x5 is nonzero and 0x1 & 0x6 is 0, so
      // only the image reloads.
      mDirtyFlags |= 0x1L;
    }
    // 25 and 75 are the ids that setVariable routes to setImageUrl and setListener.
    notifyPropertyChanged(25);
    super.requestRebind();
  }

  @Override
  public void setListener(@Nullable com.garlevio.android.voicestorm.profile.edit.ProfileEditFragment listener) {
    this.listener = listener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(75);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Taking and clearing the bits under the lock keeps a concurrent setter's bit for the next
      // pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String imageUrl = this.imageUrl;
    com.garlevio.android.voicestorm.profile.edit.ProfileEditFragment listener = this.listener;

    if ((dirtyFlags & 0x5L) != 0) {
      // Runs whenever the URL changes, including to null, which is passed through unchanged.
      ImageViewHelper.loadImage(this.profileImage, imageUrl, "drawable/ic_user", (ImageViewHelper.ImageLoadCallback2)null, 0L, false, "circle");
    }
    if ((dirtyFlags & 0x6L) != 0) {
      // A null listener removes the container's click handler. Otherwise the cached
      // ImageClickListener is created the first time it is needed and re-pointed at the current
      // fragment, so repeated setListener calls reuse one object.
      this.container.setOnClickListener((((listener) == null) ? (ImageClickListener)null : (((imageClickListener == null) ? (imageClickListener = new ImageClickListener()) : imageClickListener).withListener(listener))));
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      if (25 == variableId) {
          setImageUrl((String) variable);
      }
      else if (75 == variableId) {
          setListener((com.garlevio.android.voicestorm.profile.edit.ProfileEditFragment) variable);
      }
      else {
          // An unmatched id leaves the state untouched and returns false.
          variableSet = false;
      }
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Holds one fragment at a time. onClick relies on it being non-null, which holds because
   * executeBindings installs this handler only for a non-null listener.
   */
  public static class ImageClickListener implements android.view.View.OnClickListener{
    private com.garlevio.android.voicestorm.profile.edit.ProfileEditFragment listener;
    public ImageClickListener withListener(com.garlevio.android.voicestorm.profile.edit.ProfileEditFragment listener) {
      this.listener = listener;
      // Returns null for a null listener so the caller installs no handler. From executeBindings
      // the argument is never null, so this returns itself.
      return ((listener) == null) ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      listener.onImageClick(arg0);
    }
  }
}
