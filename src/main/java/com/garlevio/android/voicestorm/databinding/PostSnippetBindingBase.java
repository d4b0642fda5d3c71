/*
 * Holds final references to a snippet's description, image, title and root PostSnippetView, each
 * set once by a subclass constructor.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.customviews.PostSnippetView;

public abstract class PostSnippetBindingBase extends ViewDataBinding {
  @NonNull
  public final DsTextView description;
  @NonNull
  public final ImageView image;
  @NonNull
  public final DsTextView title;
  @NonNull
  public final PostSnippetView snippet;

  /**
   * description and title are both DsTextView, so swapping those two arguments still compiles but
   * mislabels the fields.
   */
  protected PostSnippetBindingBase(DataBindingComponent bindingComponent, View view, int localFieldCount,
      DsTextView description, ImageView image, DsTextView title, PostSnippetView snippet) {
    super(bindingComponent, view, localFieldCount);
    this.description = description;
    this.image = image;
    this.title = title;
    this.snippet = snippet;
  }
}
