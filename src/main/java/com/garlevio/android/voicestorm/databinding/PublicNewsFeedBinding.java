/*
 * Holds the news feed screen's progress bar, recycler view and load-more button, plus a presenter
 * variable of type FeedAdapter. The static inflate methods inflate fragment_public_news_feed and
 * cast the result. The presenter is set through the abstract setPresenter and read back with
 * getPresenter.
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
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.feed.FeedAdapter;
import com.voicestorm.fiestanews.R;

public abstract class PublicNewsFeedBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final DsButton loadMoreButton;

  /**
   * getPresenter returns this field, so it reads null until a subclass assigns it.
   */
  protected FeedAdapter presenter;

  protected PublicNewsFeedBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ProgressBar progressBar,
      RecyclerView recyclerView, DsButton loadMoreButton) {
    super(bindingComponent, root, localFieldCount);
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.loadMoreButton = loadMoreButton;
  }

  @Nullable
  public FeedAdapter getPresenter() {
    return presenter;
  }

  @NonNull
  public static PublicNewsFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PublicNewsFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast requires fragment_public_news_feed to produce a PublicNewsFeedBinding; with
    // attachToRoot true the inflated view is also added to root.
    return (PublicNewsFeedBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_public_news_feed, root, attachToRoot, bindingComponent);
  }

  public abstract void setPresenter(@Nullable FeedAdapter p);
}
