/*
 * Binding for the bookmark screen layout, exposing six views: the bookmark RecyclerView, its list
 * container, and an empty-state frame, text, image and hint. It declares no variables, so it only
 * holds views and offers inflate factories.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class BookmarkBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout emptyLayout;

  @NonNull
  public final RecyclerView bookmarkList;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final DsTextView emptyStateText;

  @NonNull
  public final ImageView emptyStateImage;

  @NonNull
  public final DsTextView emptyStateHint;

  /**
   * The local field count is passed straight to ViewDataBinding; the views arrive already resolved
   * and are stored unchanged.
   */
  protected BookmarkBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FrameLayout emptyLayout, RecyclerView bookmarkList, LinearLayout listContainer,
      DsTextView emptyStateText, ImageView emptyStateImage, DsTextView emptyStateHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyLayout = emptyLayout;
    this.bookmarkList = bookmarkList;
    this.listContainer = listContainer;
    this.emptyStateText = emptyStateText;
    this.emptyStateImage = emptyStateImage;
    this.emptyStateHint = emptyStateHint;
  }

  /**
   * Delegates with the default component. The four-argument form inflates
   * R.layout.fragment_bookmark through DataBindingUtil, which builds the matching binding.
   */
  @NonNull
  public static BookmarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BookmarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_bookmark, root, attachToRoot, bindingComponent);
  }

}
