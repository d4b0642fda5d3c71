/*
 * Binds the author row of a share item to a ShareMode status: the name is visible only when the
 * status is SHARED. Three dirty bits coordinate the work: 0x1 when the included statistics banner
 * reports a change, 0x2 when setStatus runs, and 0x4 for a full refresh. executeBindings acts on
 * 0x2 or 0x4 and runs the banner's own bindings last on every pass. The banner binding is
 * invalidated and polled together with this one.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.shares.ShareMode;
import com.voicestorm.fiestanews.R;

public class ShareAuthorBindingImpl extends ShareAuthorBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    // The root, slot 0, holds one include of the statistics banner layout, whose binding is placed
    // in slot 3.
    sIncludes.setIncludes(0, new String[]{"include_statistics_banner"}, new int[]{3}, new int[]{R.layout.include_statistics_banner});
    sViewsWithIds = new SparseIntArray();
    // Only the author view is found by id. Slots 0 and 1, the container and the name, are
    // collected during mapping without an id entry.
    sViewsWithIds.put(R.id.item_shares_overview_list_author_view, 2);
  }

  // views
  @NonNull
  private final LinearLayout shareAuthorContainer;

  /**
   * Starts all-ones, so everything is pending until the constructor's invalidateAll resets it to
   * the full-refresh bit 0x4.
   */
  private long mDirtyFlags = -1L;

  public ShareAuthorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ShareAuthorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, used to observe the included banner, so its change notifications reach
    // onFieldChange with field id 0.
    super(bindingComponent, root, 1, (android.view.View) bindings[2], (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[1], (com.garlevio.android.voicestorm.databinding.StatisticsBindingBase) bindings[3]);
    // initialize components
    this.authorName.setTag (null);
    this.shareAuthorContainer = (LinearLayout) bindings[0];
    this.shareAuthorContainer.setTag (null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs. A full refresh supersedes any pending bits, because 0x4 alone
      // makes executeBindings recompute everything.
      mDirtyFlags = 4L;
    }
    // The banner is refreshed together with this binding, so a full refresh covers both.
    includedBanner.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work inside the banner counts as pending here.
    if (includedBanner.hasPendingBindings()) {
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
    // Status is read once into a local, so the comparison and the visibility call use the same
    // value.
    ShareMode status = this.status;
    boolean statusEqualsShared = false;

    // Mask 0x6 covers a status change (0x2) and a full refresh (0x4); a change reported only by
    // the banner (0x1) skips it. Example: after setStatus(SHARED) the flags are 0x2, 0x2 & 0x6 is
    // nonzero, and the name becomes visible. A null status compares unequal to SHARED and hides
    // the name.
    if ((var_dirtyFlags & 0x6L) != 0) {
      statusEqualsShared = (status == ShareMode.SHARED);
    }

    if ((var_dirtyFlags & 0x6L) != 0) {
      ImageViewHelper.setVisible((View) this.authorName, statusEqualsShared);
    }

    // The banner's pending bindings run on every pass, whichever bits were set.
    executeBindingsOn(includedBanner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      // 54 is the same id that setStatus passes to notifyPropertyChanged. Any other id leaves the
      // binding unchanged and reports false.
      if (54 == variableId) {
          setStatus((ShareMode) variable);
      }
      else {
          variableSet = false;
      }
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int var_fieldId, Object var_variable, int var_value) {
    // Field id 0 is the included banner. Changes to any other field id are ignored.
    switch(var_fieldId) {
      case 0 :
        return onChangeIncludedBanner((com.garlevio.android.voicestorm.databinding.StatisticsBindingBase) var_variable, var_value);
    }
    return false;
  }

  private boolean onChangeIncludedBanner(StatisticsBindingBase includedBanner_, int includedBannerFieldId) {
    switch (includedBannerFieldId) {
      // field id 0: the included binding changed as a whole
      case 0: {
        synchronized(this) {
          // Sets bit 0x1 and returns true, which makes the base class schedule a rebind. No
          // expression here tests 0x1, so that pass only re-executes the banner.
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

    @Override
    public void setStatus(@Nullable ShareMode status) {
        // Stores the value, marks bit 0x2, notifies observers of id 54 and requests a rebind.
        // Several calls before the next pass coalesce into one bind that uses the last status.
        this.status = status;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
}
