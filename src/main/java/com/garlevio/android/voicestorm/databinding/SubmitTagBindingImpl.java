/*
 * Binds a submit-tag row: setListener and setTag store their variables and set dirty bits 0x1 and
 * 0x2, and executeBindings copies the tag's name into tagName and, on a full invalidation,
 * installs the checkbox change listener. That listener calls onChecked, which forwards the current
 * tag and checked state to the fragment. The listener field is read only when the checkbox
 * changes, so replacing it needs no view update.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garlevio.android.voicestorm.listeners.checked.CheckedChangeListener;
import com.garlevio.android.voicestorm.submit.SubmitTagsFragment;
import com.garlevio.dsapi.v1.type.DsApiPostTag;

public class SubmitTagBindingImpl extends SubmitTagBinding implements CheckedChangeListener.CheckedChangeCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;
  @Nullable
  private static final SparseIntArray viewsWithIds = null;

  // views
  @Nullable
  private final CompoundButton.OnCheckedChangeListener checkedChangeListener;
  @NonNull
  private final ConstraintLayout rootLayout;
  // runtime
  private long dirtyFlags = -1;

  public SubmitTagBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
        mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
  }
  private SubmitTagBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (CheckBox) bindings[2]
        , (AppCompatTextView) bindings[1]
    );
    this.checkBox.setTag(null);
    this.tagName.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Created once with this binding as callback and source id 1; executeBindings attaches it to
    // the checkbox.
    checkedChangeListener = new CheckedChangeListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x4 rebinds everything: the tag name (mask 0x6) and listener installation (mask 0x4).
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setListener(@Nullable SubmitTagsFragment listener) {
    this.listener = listener;
    synchronized (this) {
      // Bit 0x1 is outside both masks in executeBindings, so setting a listener alone updates no
      // view.
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(75);
    super.requestRebind();
  }

  @Override
  public void setTag(@Nullable DsApiPostTag tag) {
    this.tag = tag;
    synchronized (this) {
      dirtyFlags |= 0x2L;
    }
    // 76 is the tag variable id accepted by setVariable.
    notifyPropertyChanged(76);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      // Returns false for ids other than 75 and 76.
      if (75 == variableId) {
          setListener((SubmitTagsFragment) variable);
      }
      else if (76 == variableId) {
          setTag((DsApiPostTag) variable);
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
    // Takes and clears the pending bits under the lock so that no setter call is lost.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    SubmitTagsFragment listener = this.listener;
    com.garlevio.dsapi.v1.type.DsApiPostTag tag = this.tag;

    java.lang.String tagName = null;

    // 0x6 is the tag bit plus the all bit; for example, after setListener alone dirtyFlags is 0x1
    // and 0x1 & 0x6 is zero, so the name is left as is.
    if ((dirtyFlags & 0x6L) != 0) {
      if (tag != null) {
        // read tag.name
        tagName = tag.name;
      }
    }
    if ((dirtyFlags & 0x4L) != 0) {
      // Installed only on a pass that sees 0x4, so setting a new tag reuses the listener already
      // on the checkbox.
      CompoundButtonBindingAdapter.setListeners(this.checkBox, (android.widget.CompoundButton.OnCheckedChangeListener)checkedChangeListener, (InverseBindingListener)null);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      // A null tag sets the text to null.
      TextViewBindingAdapter.setText(this.tagName, tagName);
    }
  }

  @Override
  public final void onChecked(int sourceId, CompoundButton callbackArg_0, boolean callbackArg_1) {
    com.garlevio.dsapi.v1.type.DsApiPostTag tag = this.tag;
    SubmitTagsFragment listener = this.listener;
    boolean listenerJavaLangObjectNull = (listener) != (null);

    if (listenerJavaLangObjectNull) {
      // Passes the whole tag object, which may be null, together with the new checked state; only
      // the listener is checked for null.
      listener.setTagSelected(tag, callbackArg_1);
    }
  }
}
