/*
 * Abstract binding for one row of the submit-tags list: it holds the checkbox and tag name view,
 * plus the post tag and SubmitTagsFragment variables filled by the subclass setters. The static
 * inflate methods inflate R.layout.item_submit_tags_list through DataBindingUtil and cast the
 * result to this type.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.garlevio.android.voicestorm.submit.SubmitTagsFragment;
import com.garlevio.dsapi.v1.type.DsApiPostTag;
import com.voicestorm.fiestanews.R;

public abstract class SubmitTagBinding extends ViewDataBinding {

  /**
   * Set through setTag; may be null, and is read when the row is bound and when the checkbox
   * changes.
   */
  protected DsApiPostTag tag;
  @NonNull
  public final CheckBox checkBox;
  @NonNull
  public final AppCompatTextView tagName;
  /**
   * Receives checkbox changes; null until setListener is called.
   */
  protected SubmitTagsFragment listener;

  protected SubmitTagBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
      , CheckBox checkBox
      , AppCompatTextView tagName ) {
    super(bindingComponent, root, localFieldCount);
    this.checkBox = checkBox;
    this.tagName = tagName;
  }

  public abstract void setListener(@Nullable SubmitTagsFragment listener);
  /**
   * Implementations store the tag and request a rebind of the name.
   */
  public abstract void setTag(@Nullable DsApiPostTag tag);

  @NonNull
  public static SubmitTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static SubmitTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast depends on data binding producing this binding type for this layout.
    return (SubmitTagBinding)DataBindingUtil.inflate(inflater, R.layout.item_submit_tags_list, root, attachToRoot, bindingComponent);
  }
}
