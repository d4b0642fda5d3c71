/*
 * Shows a like count on an item. setLikesCount, or setVariable with id 12, stores the count, sets
 * dirty bit 0x1 and asks for a rebind. executeBindings then writes a plural string into likeCount
 * and passes whether the count is above zero to ImageViewHelper.setVisible. The FrameLayout at
 * slot 2 goes to the superclass.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class LikeListBindingImpl extends CommentLikesBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final LinearLayout root;

  @NonNull
  private final DsTextView likeCount;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 2 of the three-slot array; mapBindings finds this view by its id because no expression
    // is attached to it.
    sViewsWithIds.put(R.id.like_list_container, 2);
  }

  private long mDirtyFlags = -1;

  public LikeListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private LikeListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[2]
        );
    this.root = (android.widget.LinearLayout) bindings[0];
    this.root.setTag(null);
    this.likeCount = (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[1];
    this.likeCount.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x2 stands for a full rebind and 0x1 for a changed likesCount; executeBindings tests both
      // with mask 0x3.
      mDirtyFlags = 0x2L;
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
  public void setLikesCount(long likesCount) {
    this.mLikesCount = likesCount;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies observers of property 12, the same id that setVariable accepts.
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      if (12 == variableId) {
          // safeUnbox gives 0 for a null Long, so a null variable binds as a count of zero and
          // visibility gets false.
          setLikesCount(safeUnbox((Long) variable));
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

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    long likesCount = mLikesCount;
    java.lang.String javaLangStringLikeCount = null;
    boolean likesCountJavaLangLong0 = false;

    // Example: a count of 3 picks the plural form for 3, formats the text with 3 and passes true
    // for visibility. At 0 the text is still computed, but visibility gets false. The quantity is
    // narrowed to int, while the format argument stays a long.
    if ((dirtyFlags & 0x3L) != 0) {

        // read likesCount > 0
        likesCountJavaLangLong0 = (likesCount) > (0);
      // read plurals.internal_discussions_likes_count
      javaLangStringLikeCount = likeCount.getResources().getQuantityString(R.plurals.internal_discussions_likes_count, (int) likesCount, likesCount);
    }
    if ((dirtyFlags & 0x3L) != 0) {
      android.databinding.adapters.TextViewBindingAdapter.setText(this.likeCount, javaLangStringLikeCount);
      ImageViewHelper.setVisible((View) this.likeCount, likesCountJavaLangLong0);
    }
  }
}
