/*
 * Holds final references to the share panel's views: the ShareView root, a text row with its text
 * and points, and, for each of Twitter, LinkedIn, Facebook and share-all, an ImageButton and its
 * LinearLayout container. A subclass fills all thirteen fields once through the constructor, and
 * nothing here changes them later.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.feed.ShareView;

public abstract class ShareChannelsBindingBase extends ViewDataBinding {
  @NonNull
  public final ShareView share;
  @NonNull
  public final ImageButton shareAllButton;
  @NonNull
  public final LinearLayout shareAllContainer;
  @NonNull
  public final LinearLayout channelsContainer;
  @NonNull
  public final ImageButton facebookButton;
  @NonNull
  public final LinearLayout facebookContainer;
  @NonNull
  public final ImageButton linkedinButton;
  @NonNull
  public final LinearLayout linkedinContainer;
  @NonNull
  public final DsTextView points;
  @NonNull
  public final DsTextView text;
  @NonNull
  public final LinearLayout textContainer;
  @NonNull
  public final ImageButton twitterButton;
  @NonNull
  public final LinearLayout twitterContainer;

  /**
   * Parameters are positional and many share a type: five LinearLayouts, four ImageButtons and two
   * DsTextViews. A subclass that swaps two of the same type still compiles but binds the wrong
   * view, and ShareChannelsBinding relies on this exact order.
   */
  protected ShareChannelsBindingBase(DataBindingComponent bindingComponent, View view, int localFieldCount,
      ShareView share, ImageButton shareAllButton, LinearLayout shareAllContainer,
      LinearLayout channelsContainer, ImageButton facebookButton, LinearLayout facebookContainer,
      ImageButton linkedinButton, LinearLayout linkedinContainer, DsTextView points, DsTextView text,
      LinearLayout textContainer, ImageButton twitterButton, LinearLayout twitterContainer) {
    super(bindingComponent, view, localFieldCount);
    this.share = share;
    this.shareAllButton = shareAllButton;
    this.shareAllContainer = shareAllContainer;
    this.channelsContainer = channelsContainer;
    this.facebookButton = facebookButton;
    this.facebookContainer = facebookContainer;
    this.linkedinButton = linkedinButton;
    this.linkedinContainer = linkedinContainer;
    this.points = points;
    this.text = text;
    this.textContainer = textContainer;
    this.twitterButton = twitterButton;
    this.twitterContainer = twitterContainer;
  }
}
