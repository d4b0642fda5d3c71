/*
 * Drives the shares overview card from a ShareMode status. APPROVED shows the divider, SCHEDULED
 * swaps the item row for the schedule row, and any status other than SHARED shows the subtitle.
 * Bits 0x1, 0x2 and 0x4 mean banner change, status change and full refresh. Status-driven
 * visibility runs on 0x2 or 0x4, while the checkbox touch-area expansion runs only on 0x4. The
 * included statistics banner is invalidated, polled and executed together with this binding.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.shares.ShareMode;
import com.voicestorm.fiestanews.R;

public class SharesOverviewBindingImpl extends SharesOverviewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(12);
    // Slot 1, the overview container, holds one include of the statistics banner layout, and its
    // binding fills slot 7 of the twelve-slot array.
    sIncludes.setIncludes(1, new String[]{"include_statistics_banner"}, new int[]{7}, new int[]{R.layout.include_statistics_banner});
    sViewsWithIds = new SparseIntArray();
    // Only four views are found by id. Slots 0 to 6 are the root card and views collected during
    // mapping without an id entry.
    sViewsWithIds.put(R.id.shares_overview_item_title, 8);
    sViewsWithIds.put(R.id.shares_overview_list_recycler, 9);
    sViewsWithIds.put(R.id.shares_overview_item_schedule_time, 10);
    sViewsWithIds.put(R.id.shares_overview_item_schedule_edit, 11);
  }

  // views
  @NonNull
  private final CardView rootCard;
  @NonNull
  private final LinearLayout sharesOverviewContainer;
  @NonNull
  private final View itemDivider;

  /**
   * Starts all-ones. The constructor's invalidateAll narrows it to 0x4.
   */
  private long mDirtyFlags = -1L;

  public SharesOverviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private SharesOverviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, the banner at field id 0. Casts follow the parent's parameter order: banner
    // slot 7, schedule row 6, edit 11, time 10, checkbox 5, item row 4, subtitle 2, title 8, list
    // 9.
    super(bindingComponent, root, 1, (com.garlevio.android.voicestorm.databinding.StatisticsBindingBase) bindings[7], (android.widget.LinearLayout) bindings[6], (android.widget.ImageButton) bindings[11], (android.widget.ImageButton) bindings[10], (com.garlevio.android.voicestorm.customviews.DsApiCheckBox) bindings[5], (android.widget.LinearLayout) bindings[4], (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[2], (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[8], (android.support.v7.widget.RecyclerView) bindings[9]);
    // initialize components
    this.rootCard = (CardView) bindings[0];
    this.rootCard.setTag (null);
    this.sharesOverviewContainer = (LinearLayout) bindings[1];
    this.sharesOverviewContainer.setTag (null);
    this.itemDivider = (View) bindings[3];
    this.itemDivider.setTag (null);
    this.scheduleContainer.setTag (null);
    this.itemCheckbox.setTag (null);
    this.itemContainer.setTag (null);
    this.itemSubtitle.setTag (null);
    setRootTag(root);
    // The first pass runs with bit 0x4, which sets every visibility and expands the checkbox's
    // touch area.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assignment, not OR. 0x4 alone satisfies both the 0x6 and 0x4 masks, so a full refresh
      // redoes every expression.
      mDirtyFlags = 4L;
    }
    includedStatisticsBanner.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the included banner counts as pending for this binding.
    if (includedStatisticsBanner.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long var_dirtyFlags = 0;
    synchronized(this) {
      var_dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Read once, so every comparison in this pass sees the same status.
    ShareMode status = this.status;
    ShareMode statusGetApprovedEnumConstant7 = null;
    boolean statusEqualsApproved = false;
    boolean statusEqualsScheduled = false;
    int statusEqualsApprovedViewGONEViewVISIBLE = 0;
    boolean statusNotEqualsScheduled = false;
    boolean statusNotEqualsShared = false;

    // Status-derived values are computed only on a status change (0x2) or a full refresh (0x4).
    // Example: SCHEDULED gives approved false, scheduled true, not-scheduled false and not-shared
    // true.
    if ((var_dirtyFlags & 0x6L) != 0) {
      statusGetApprovedEnumConstant7 = ShareMode.APPROVED;
      statusEqualsApproved = (status == statusGetApprovedEnumConstant7);
      statusEqualsScheduled = (status == ShareMode.SCHEDULED);
      statusNotEqualsScheduled = (status != ShareMode.SCHEDULED);
      statusNotEqualsShared = (status != ShareMode.SHARED);

      if ((var_dirtyFlags & 0x6L) != 0) {
        if (statusEqualsApproved) {
            var_dirtyFlags |= 0x10L;
        }
        else {
            var_dirtyFlags |= 0x8L;
        }
      }
      // Divider visibility: VISIBLE for APPROVED, GONE for every other status, including null.
      statusEqualsApprovedViewGONEViewVISIBLE = ((statusEqualsApproved) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }

    if ((var_dirtyFlags & 0x6L) != 0) {
      // All four visibility updates share the 0x6 mask, so they always change together from one
      // status value. For SCHEDULED the schedule row shows, the item row hides and the subtitle
      // stays visible. For SHARED the item row shows without its subtitle.
      this.itemDivider.setVisibility(statusEqualsApprovedViewGONEViewVISIBLE);
      ImageViewHelper.setVisible(this.scheduleContainer, statusEqualsScheduled);
      ImageViewHelper.setVisible(this.itemContainer, statusNotEqualsScheduled);
      ImageViewHelper.setVisible((View) this.itemSubtitle, statusNotEqualsShared);
    }
    if ((var_dirtyFlags & 0x4L) != 0) {
      // The checkbox's touch area is expanded by 40 only on a full refresh, because that step does
      // not depend on the status.
      ImageViewHelper.expandTouchArea(this.itemCheckbox, 40f);
    }

    // The banner's own bindings run on every pass, whichever bits were set.
    executeBindingsOn(includedStatisticsBanner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      // 81 matches the id that setStatus passes to notifyPropertyChanged. Other ids are rejected
      // with false.
      if (81 == variableId) {
          setStatus((ShareMode) variable);
      }
      else {
          variableSet = false;
      }
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int var_fieldId, Object var_variable, int var_value) {
    switch(var_fieldId) {
      case 0 :
        // Field id 0 is the included banner. Any other field id is ignored.
        return onChangeIncludedBanner((com.garlevio.android.voicestorm.databinding.StatisticsBindingBase) var_variable, var_value);
    }
    return false;
  }

  private boolean onChangeIncludedBanner(StatisticsBindingBase includedBanner_, int includedBannerFieldId) {
    switch (includedBannerFieldId) {
      // field id 0: the included binding changed as a whole
      case 0: {
        synchronized(this) {
          // Sets bit 0x1 and returns true, so a rebind is scheduled. No expression here tests 0x1,
          // so that pass only reruns the banner's bindings.
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

    @Override
    public void setStatus(@Nullable ShareMode status) {
        // Stores the status, raises bit 0x2 under the lock, notifies observers of id 81 and
        // requests a rebind. Repeated calls before the next pass collapse into one bind that uses
        // the last status.
        this.status = status;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(81);
        super.requestRebind();
    }
}
