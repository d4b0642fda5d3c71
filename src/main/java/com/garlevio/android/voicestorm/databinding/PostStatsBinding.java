/*
 * Exposes the eight views of a post statistics layout as public final fields: the title, the
 * byline, the share channel icon row, the stats row, and the shares, clicks, reactions and
 * impressions counters. The subclass constructor resolves them from the inflated root and passes
 * them in.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class PostStatsBinding extends ViewDataBinding {

  @NonNull
  public final DsTextView postByline;

  @NonNull
  public final LinearLayout postStats;

  @NonNull
  public final DsTextView postStatsClicks;

  @NonNull
  public final DsTextView postStatsImpressions;

  @NonNull
  public final DsTextView postStatsReactions;

  @NonNull
  public final DsTextView postStatsShares;

  @NonNull
  public final DsTextView postTitle;

  @NonNull
  public final LinearLayout shareChannelIcons;

  /**
   * Six parameters share the DsTextView type, so their order must match the subclass's casts
   * exactly. A mismatch compiles but wires the wrong counter.
   */
  protected PostStatsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, DsTextView postByline, LinearLayout postStats, DsTextView postStatsClicks, DsTextView postStatsImpressions, DsTextView postStatsReactions, DsTextView postStatsShares, DsTextView postTitle, LinearLayout shareChannelIcons) {
    super(_bindingComponent, _root, _localFieldCount);
    this.postByline = postByline;
    this.postStats = postStats;
    this.postStatsClicks = postStatsClicks;
    this.postStatsImpressions = postStatsImpressions;
    this.postStatsReactions = postStatsReactions;
    this.postStatsShares = postStatsShares;
    this.postTitle = postTitle;
    this.shareChannelIcons = shareChannelIcons;
  }
}
