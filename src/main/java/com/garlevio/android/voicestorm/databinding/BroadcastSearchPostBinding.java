/*
 * Binds the item_broadcast_search_post layout and holds its snippet text and image views so
 * callers can fill them directly. The two inflate overloads differ only in whether the caller
 * supplies a binding component. The short form passes DataBindingUtil's default, and both return
 * the cast result of inflating that layout.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class BroadcastSearchPostBinding extends ViewDataBinding {
  @NonNull
  public final DsTextView snippetDescription;
  @NonNull
  public final ImageView snippetImage;

  /**
   * Views arrive already found by the subclass. The argument order is description first, then
   * image, and the subclass must match it.
   */
  protected BroadcastSearchPostBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
    , DsTextView snippetDescription,  ImageView snippetImage
  ) {
    super(bindingComponent, root_, localFieldCount);
    this.snippetDescription = snippetDescription;
    this.snippetImage = snippetImage;
  }

  @NonNull
  public static BroadcastSearchPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static BroadcastSearchPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // The cast works only because the layout is bound to a subclass of this type. With a null root
    // and attachToRoot false, the view comes back detached.
    return (BroadcastSearchPostBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_broadcast_search_post, root, attachToRoot, bindingComponent);
  }
}
