/*
 * Exposes the five views of a scheduled post layout as public final fields: the title, the
 * scheduled date text, the edit button, the share channel icon row and the share stats row. The
 * subclass constructor resolves them from the inflated root and passes them in.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class ScheduledPostBinding extends ViewDataBinding {

  @NonNull
  public final DsTextView postTitle;

  @NonNull
  public final DsTextView scheduledDate;

  @NonNull
  public final Button scheduledEdit;

  @NonNull
  public final LinearLayout shareChannelIcons;

  @NonNull
  public final LinearLayout shareStats;

  /**
   * The arguments are positional. postTitle and scheduledDate are both DsTextView, and the two
   * rows are both LinearLayout, so swapping either pair compiles but misroutes views.
   */
  protected ScheduledPostBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, DsTextView postTitle, DsTextView scheduledDate, Button scheduledEdit, LinearLayout shareChannelIcons, LinearLayout shareStats) {
    super(_bindingComponent, _root, _localFieldCount);
    this.postTitle = postTitle;
    this.scheduledDate = scheduledDate;
    this.scheduledEdit = scheduledEdit;
    this.shareChannelIcons = shareChannelIcons;
    this.shareStats = shareStats;
  }
}
