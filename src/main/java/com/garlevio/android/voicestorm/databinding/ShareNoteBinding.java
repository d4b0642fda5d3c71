/*
 * Binds a share note layout, a LinearLayout root holding a ForegroundImageView, a note TextView
 * and a title TextView, to the fields of ShareTitleBindingBase. The public constructor maps four
 * slots. The private one passes slots 2, 1 and 3 as image, note and title, keeps and untags the
 * root, and marks everything dirty. Nothing is bound to a variable, so executeBindings only clears
 * the flags.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.customviews.ForegroundImageView;
import com.voicestorm.fiestanews.R;

public class ShareNoteBinding extends ShareTitleBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

  @Nullable
  private static final SparseIntArray VIEWS_BY_ID = new SparseIntArray();

  static {
    // The note, image and title take slots 1, 2 and 3; slot 0 is the root container.
    VIEWS_BY_ID.put(R.id.share_note, 1);
    VIEWS_BY_ID.put(R.id.share_image, 2);
    VIEWS_BY_ID.put(R.id.share_title, 3);
  }

  @NonNull
  private final LinearLayout container;

  private long dirtyFlags = -1L;

  public ShareNoteBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 4, INCLUDES, VIEWS_BY_ID));
  }

  private ShareNoteBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // The superclass takes the image first, so slot 2 is passed before slot 1.
    super(bindingComponent, view, 0, (ForegroundImageView) bindings[2], (TextView) bindings[1], (TextView) bindings[3]);
    // The root is kept privately; its tag is cleared before setRootTag tags it with this binding.
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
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
