/*
 * Exposes the views of a shares overview card. These are the included statistics banner binding, a
 * schedule row with time and edit buttons, an item row with a checkbox, title and subtitle, and
 * the list of shares. It also holds a ShareMode status. The subclass turns the status into which
 * of these rows are visible and supplies the views through the constructor.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsApiCheckBox;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.shares.ShareMode;

public abstract class SharesOverviewBinding extends ViewDataBinding {

  @NonNull
  public final StatisticsBindingBase includedStatisticsBanner;

  @NonNull
  public final LinearLayout scheduleContainer;

  @NonNull
  public final ImageButton scheduleEdit;

  @NonNull
  public final ImageButton scheduleTime;

  @NonNull
  public final DsApiCheckBox itemCheckbox;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final DsTextView itemSubtitle;

  @NonNull
  public final DsTextView itemTitle;

  @NonNull
  public final RecyclerView sharesList;

  /**
   * Nine positional view arguments. The two ImageButtons, two LinearLayouts and two DsTextViews
   * can each be swapped without a compile error, so the order must match the subclass's casts.
   */
  protected SharesOverviewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, StatisticsBindingBase includedStatisticsBanner, LinearLayout scheduleContainer, ImageButton scheduleEdit, ImageButton scheduleTime, DsApiCheckBox itemCheckbox, LinearLayout itemContainer, DsTextView itemSubtitle, DsTextView itemTitle, RecyclerView sharesList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includedStatisticsBanner = includedStatisticsBanner;
    // Registered as contained, so the banner's rebinds are driven from this parent.
    setContainedBinding(this.includedStatisticsBanner);
    this.scheduleContainer = scheduleContainer;
    this.scheduleEdit = scheduleEdit;
    this.scheduleTime = scheduleTime;
    this.itemCheckbox = itemCheckbox;
    this.itemContainer = itemContainer;
    this.itemSubtitle = itemSubtitle;
    this.itemTitle = itemTitle;
    this.sharesList = sharesList;
  }
  public abstract void setStatus(@Nullable ShareMode status);

  /**
   * May be null. In that case the subclass shows the item row and subtitle and hides the schedule
   * row and divider.
   */
  protected ShareMode status;
}
