/*
 * Holds final references to a discussion header's views: the count texts, the metric strip and its
 * two borders, three action check boxes with their containers, and the DiscussionHeaderView
 * itself. A subclass fills every field once, in constructor order, from its mapped view array.
 * Nothing here reads or changes them afterwards.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.customviews.DsApiCheckBox;
import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class DiscussionHeaderBinding extends ViewDataBinding {
  @NonNull
  public final DsTextView commentCount;
  @NonNull
  public final LinearLayout metrics;
  @NonNull
  public final View metricsBottomBorder;
  @NonNull
  public final View metricsTopBorder;
  @NonNull
  public final LinearLayout actionIconsContainer;
  @NonNull
  public final LinearLayout commentButtonContainer;
  @NonNull
  public final DsApiCheckBox commentCheckBox;
  @NonNull
  public final DsApiCheckBox likeCheckBox;
  @NonNull
  public final LinearLayout likeContainer;
  @NonNull
  public final DsApiCheckBox shareCheckBox;
  @NonNull
  public final LinearLayout shareContainer;
  @NonNull
  public final DsTextView likeCount;
  /**
   * In DiscussionHeaderMetricsBinding this is slot 0, the layout's root.
   */
  @NonNull
  public final DiscussionHeaderView discussionHeader;
  @NonNull
  public final DsTextView shareCount;

  /**
   * Arguments are positional and several share a type, so a subclass that swaps two LinearLayout
   * or DsApiCheckBox arguments still compiles but wires the wrong view to the field.
   */
  protected DiscussionHeaderBinding(DataBindingComponent bindingComponent, View view, int localFieldCount,
      DsTextView commentCount, LinearLayout metrics, View metricsBottomBorder, View metricsTopBorder,
      LinearLayout actionIconsContainer, LinearLayout commentButtonContainer, DsApiCheckBox commentCheckBox,
      DsApiCheckBox likeCheckBox, LinearLayout likeContainer, DsApiCheckBox shareCheckBox,
      LinearLayout shareContainer, DsTextView likeCount, DiscussionHeaderView discussionHeader,
      DsTextView shareCount) {
    // The shown subclass passes 0 for localFieldCount, since it observes no fields.
    super(bindingComponent, view, localFieldCount);
    this.commentCount = commentCount;
    this.metrics = metrics;
    this.metricsBottomBorder = metricsBottomBorder;
    this.metricsTopBorder = metricsTopBorder;
    this.actionIconsContainer = actionIconsContainer;
    this.commentButtonContainer = commentButtonContainer;
    this.commentCheckBox = commentCheckBox;
    this.likeCheckBox = likeCheckBox;
    this.likeContainer = likeContainer;
    this.shareCheckBox = shareCheckBox;
    this.shareContainer = shareContainer;
    this.likeCount = likeCount;
    this.discussionHeader = discussionHeader;
    this.shareCount = shareCount;
  }
}
