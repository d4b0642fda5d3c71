/*
 * Binds the notification item. mapBindings fills an 18-slot array: slot 0 is the root
 * LinearLayout, slot 1 is the container, found by tag because it carries the one bound expression,
 * and slots 2 to 17 are views found by id. The constructor hands these to the superclass in its
 * parameter order, then marks everything dirty. The first rebind, and any rebind after
 * invalidateAll, gives the container a ripple background from ViewUtils.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.util.ViewUtils;
import com.voicestorm.fiestanews.R;

public class NotificationItemBindingImpl2 extends NotificationItemBinding2 {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final LinearLayout root;

  static {
    sIncludes = null;
    // Each id maps to a fixed slot, and these numbers must agree with the indices read in the
    // constructor; for example, notification_snippet_text is slot 17 and becomes snippetText.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.notification_type, 2);
    sViewsWithIds.put(R.id.notification_top_section, 3);
    sViewsWithIds.put(R.id.notification_creator_image, 4);
    sViewsWithIds.put(R.id.notification_priority_icon, 5);
    sViewsWithIds.put(R.id.notification_creator_name, 6);
    sViewsWithIds.put(R.id.notification_unread_indicator, 7);
    sViewsWithIds.put(R.id.notification_created_date, 8);
    sViewsWithIds.put(R.id.notification_creator_text, 9);
    sViewsWithIds.put(R.id.notification_divider, 10);
    sViewsWithIds.put(R.id.notification_context_title, 11);
    sViewsWithIds.put(R.id.notification_context_text, 12);
    sViewsWithIds.put(R.id.attached_document, 13);
    sViewsWithIds.put(R.id.notification_action_text, 14);
    sViewsWithIds.put(R.id.notification_snippet_view, 15);
    sViewsWithIds.put(R.id.notification_snippet_image, 16);
    sViewsWithIds.put(R.id.notification_snippet_text, 17);
  }

  private long mDirtyFlags = -1;

  public NotificationItemBindingImpl2(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 18 is one more than the highest slot, 17, so every index from 0 to 17 fits.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }

  private NotificationItemBindingImpl2(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order: slot 13 becomes
    // attachedDocument, slot 1 becomes container and slot 14 becomes actionText.
    super(bindingComponent, root, 0
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[13]
        , (android.widget.LinearLayout) bindings[1]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[14]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[12]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[11]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[8]
        , (android.widget.ImageView) bindings[4]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[6]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[9]
        , (android.view.View) bindings[10]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[16]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[17]
        , (android.widget.LinearLayout) bindings[15]
        , (android.widget.RelativeLayout) bindings[3]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[2]
        , (android.widget.ImageView) bindings[7]
        );
    // The container's binding tag has served its purpose once the view is mapped, so it is
    // cleared, as is the root's tag.
    this.container.setTag(null);
    this.root = (android.widget.LinearLayout) bindings[0];
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x1 is the only flag, and it is what triggers the background in executeBindings.
      mDirtyFlags = 0x1L;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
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
    // Only invalidateAll sets 0x1, so the background is applied at the first rebind and after
    // later invalidations, while a rebind with no flag set leaves it alone.
    if ((dirtyFlags & 0x1L) != 0) {
      android.databinding.adapters.ViewBindingAdapter.setBackground(this.container, ViewUtils.createRippleBackground());
    }
  }
}
