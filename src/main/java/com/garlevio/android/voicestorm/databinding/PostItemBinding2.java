/*
 * Holds typed references to the thirteen views of a post item layout as public final fields, so
 * callers reach each view without lookups. This class only stores what its constructor is given.
 * PostItemBindingImpl finds the views in the inflated root, passes them up, and owns all rebinding
 * logic.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.customviews.SocialReactionsView;
import com.garlevio.android.voicestorm.feed.QuickPollView;

public abstract class PostItemBinding2 extends ViewDataBinding {

  @NonNull
  public final FrameLayout postContainer;

  @NonNull
  public final View postAuthorView;

  @NonNull
  public final LinearLayout postBottomViewContainer;

  @NonNull
  public final DsTextView postCategories;

  @NonNull
  public final FrameLayout postContentViewContainer;

  @NonNull
  public final LinearLayout postMetaContainer;

  @NonNull
  public final ImageButton postLock;

  @NonNull
  public final DsTextView postPublishDate;

  @NonNull
  public final QuickPollView postQuickPoll;

  @NonNull
  public final DsTextView postTitle;

  @NonNull
  public final FrameLayout postUpperViewContainer;

  @NonNull
  public final PostView postView;

  @NonNull
  public final SocialReactionsView socialReactionsView;

  /**
   * Each field is assigned exactly once, which ties a binding to one inflated view tree for its
   * lifetime. The view arguments are positional, and several share a type (three FrameLayouts,
   * three DsTextViews, two LinearLayouts), so a swapped pair still compiles but wires the wrong
   * view. _localFieldCount tells the base class how many observable fields to track.
   */
  protected PostItemBinding2(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, FrameLayout postContainer, View postAuthorView, LinearLayout postBottomViewContainer, DsTextView postCategories, FrameLayout postContentViewContainer, LinearLayout postMetaContainer, ImageButton postLock, DsTextView postPublishDate, QuickPollView postQuickPoll, DsTextView postTitle, FrameLayout postUpperViewContainer, PostView postView, SocialReactionsView socialReactionsView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.postContainer = postContainer;
    this.postAuthorView = postAuthorView;
    this.postBottomViewContainer = postBottomViewContainer;
    this.postCategories = postCategories;
    this.postContentViewContainer = postContentViewContainer;
    this.postMetaContainer = postMetaContainer;
    this.postLock = postLock;
    this.postPublishDate = postPublishDate;
    this.postQuickPoll = postQuickPoll;
    this.postTitle = postTitle;
    this.postUpperViewContainer = postUpperViewContainer;
    this.postView = postView;
    this.socialReactionsView = socialReactionsView;
  }
}
