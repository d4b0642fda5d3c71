/*
 * Abstract holder for a post statistics row: it keeps final references to sixteen views of the
 * layout, including the post container, post view, media view, title and body text, and the
 * shares, clicks, reactions, impressions and user share counters. It declares no variables or
 * binding logic; PostStatsItemBindingImpl finds the views, passes them through the protected
 * constructor, and binds the avatar container's background.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.customviews.PostView;

/**
 * Only the views are stored here; any binding work belongs to the subclass.
 */
public abstract class PostStatsItemBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout postContainer;
  @NonNull
  public final View lineSeparator;
  @NonNull
  public final View noteView;
  @NonNull
  public final DsTextView postBody;
  @NonNull
  public final RelativeLayout avatarContainer;
  @NonNull
  public final MediaView mediaView;
  @NonNull
  public final LinearLayout statsContainer;
  @NonNull
  public final DsTextView clicksCount;
  @NonNull
  public final DsTextView impressionsCount;
  @NonNull
  public final DsTextView reactionsCount;
  @NonNull
  public final DsTextView sharesCount;
  @NonNull
  public final DsTextView titleText;
  @NonNull
  public final DsTextView userShareCount;
  @NonNull
  public final PostView postView;
  @NonNull
  public final DsTextView viewNowText;
  @NonNull
  public final LinearLayout shareCountContainer;

  /**
   * Receives views already located and cast by the subclass; the parameter order must match the
   * order of the subclass's super call, since several parameters share the DsTextView type and a
   * swap would compile silently.
   */
  protected PostStatsItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
      , LinearLayout postContainer
      , View lineSeparator
      , View noteView
      , DsTextView postBody
      , RelativeLayout avatarContainer
      , MediaView mediaView
      , LinearLayout statsContainer
      , DsTextView clicksCount
      , DsTextView impressionsCount
      , DsTextView reactionsCount
      , DsTextView sharesCount
      , DsTextView titleText
      , DsTextView userShareCount
      , PostView postView
      , DsTextView viewNowText
      , LinearLayout shareCountContainer ) {
    // localFieldCount is handed to ViewDataBinding, which uses it for observable field tracking;
    // the subclass passes 0.
    super(bindingComponent, root, localFieldCount);
    this.postContainer = postContainer;
    this.lineSeparator = lineSeparator;
    this.noteView = noteView;
    this.postBody = postBody;
    this.avatarContainer = avatarContainer;
    this.mediaView = mediaView;
    this.statsContainer = statsContainer;
    this.clicksCount = clicksCount;
    this.impressionsCount = impressionsCount;
    this.reactionsCount = reactionsCount;
    this.sharesCount = sharesCount;
    this.titleText = titleText;
    this.userShareCount = userShareCount;
    this.postView = postView;
    this.viewNowText = viewNowText;
    this.shareCountContainer = shareCountContainer;
  }

}
