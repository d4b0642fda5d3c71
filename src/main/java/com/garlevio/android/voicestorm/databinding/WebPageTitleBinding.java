/*
 * Base for web page bindings: it holds the ProgressLayout, WebView and ProgressBar that a subclass
 * passes in, keeps a nullable progress value that subclasses store through setProgress, and offers
 * static bind methods.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.customlayouts.ProgressLayout;
import com.voicestorm.fiestanews.R;

public abstract class WebPageTitleBinding extends ViewDataBinding {
  @NonNull
  public final ProgressLayout progressLayout;
  @NonNull
  public final WebView webView;
  @NonNull
  public final ProgressBar progressBar;
  /**
   * Nullable; subclasses write it in setProgress.
   */
  protected Integer progress;

  protected WebPageTitleBinding(DataBindingComponent bindingComponent, View view, int localFieldCount,
      ProgressLayout progressLayout, WebView webView, ProgressBar progressBar) {
    super(bindingComponent, view, localFieldCount);
    this.progressLayout = progressLayout;
    this.webView = webView;
    this.progressBar = progressBar;
  }

  public abstract void setProgress(@Nullable Integer progress);

  /**
   * Uses the app-wide default DataBindingComponent, which is null unless one has been set.
   */
  public static WebPageTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static WebPageTitleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Looks up the binding for fragment_web_page_title and casts it; if that layout maps to a
    // binding that is not a WebPageTitleBinding, the cast throws ClassCastException.
    return (WebPageTitleBinding)bind(bindingComponent, view, R.layout.fragment_web_page_title);
  }
}
