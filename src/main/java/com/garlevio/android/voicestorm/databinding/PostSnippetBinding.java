/*
 * Binds the post snippet layout, whose root is a PostSnippetView holding a title, an image and a
 * description, to the fields of PostSnippetBindingBase. The public constructor maps four slots,
 * and the private one casts them, clears the root's tag and marks the binding dirty. No expression
 * reads a variable, so executeBindings only clears the flags that invalidateAll sets.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.customviews.PostSnippetView;
import com.voicestorm.fiestanews.R;

public class PostSnippetBinding extends PostSnippetBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

  @Nullable
  private static final SparseIntArray VIEWS_BY_ID = new SparseIntArray();

  static {
    // The title, image and description land in slots 1, 2 and 3; slot 0 is the root.
    VIEWS_BY_ID.put(R.id.post_snippet_title, 1);
    VIEWS_BY_ID.put(R.id.post_snippet_image, 2);
    VIEWS_BY_ID.put(R.id.post_snippet_description, 3);
  }

  private long dirtyFlags = -1L;

  public PostSnippetBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 4, INCLUDES, VIEWS_BY_ID));
  }

  private PostSnippetBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // The order follows the superclass parameters: slot 3 is the description, 2 the image, 1 the
    // title and 0 the snippet root.
    super(bindingComponent, view, 0, (DsTextView) bindings[3], (ImageView) bindings[2], (DsTextView) bindings[1], (PostSnippetView) bindings[0]);
    // snippet is the root view; its tag is cleared before setRootTag tags it with this binding.
    this.snippet.setTag(null);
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
