/*
 * Binds the login web page layout, a LinearLayout root holding a horizontal progress bar, a
 * ProgressLayout and a WebView, to the fields of WebPageTitleBinding. The public constructor maps
 * four slots. The private one hands slots 2, 3 and 1 to the superclass in that order, keeps the
 * root, and then invalidateAll marks the binding dirty. setProgress only stores its value, and the
 * dirty-flag pass applies nothing to the views.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.customlayouts.ProgressLayout;
import com.voicestorm.fiestanews.R;

public class LoginWebBinding extends WebPageTitleBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

  @Nullable
  private static final SparseIntArray VIEWS_BY_ID = new SparseIntArray();

  static {
    // The progress bar goes to slot 1, the ProgressLayout to slot 2 and the WebView to slot 3;
    // slot 0 is the root.
    VIEWS_BY_ID.put(R.id.progress_bar_horizontal, 1);
    VIEWS_BY_ID.put(R.id.login_web_progress, 2);
    VIEWS_BY_ID.put(R.id.login_web_view, 3);
  }

  @NonNull
  private final LinearLayout linearLayout;

  private long dirtyFlags = -1L;

  public LoginWebBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 4, INCLUDES, VIEWS_BY_ID));
  }

  private LoginWebBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // The superclass takes ProgressLayout, WebView and then ProgressBar, so the slots are passed
    // as 2, 3, 1.
    super(bindingComponent, view, 0, (ProgressLayout) bindings[2], (WebView) bindings[3], (ProgressBar) bindings[1]);
    this.linearLayout = (LinearLayout) bindings[0];
    this.linearLayout.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Uses bit 0x2; any non-zero value makes hasPendingBindings return true.
      dirtyFlags = 2;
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
  public void setProgress(@Nullable Integer progress) {
    // Writes the field inherited from WebPageTitleBinding without touching dirtyFlags or
    // requesting a rebind.
    this.progress = progress;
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
      // No variable id is accepted, so generic setVariable calls leave progress untouched; callers
      // set it through setProgress.
      return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
