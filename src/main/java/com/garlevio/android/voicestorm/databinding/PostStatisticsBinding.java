/*
 * Shows the four counts of a DsApiPostStatistics as text inside a LinearLayout. setStatistics
 * stores the object in the field of StatisticsBindingBase, sets dirty bit 0x1, notifies listeners
 * and asks for a rebind, while invalidateAll sets bit 0x2. executeBindings runs its work when
 * either bit is set: it turns each count into a decimal string, writes the four text views, and
 * shows or hides the container depending on whether statistics is null. setVariable routes id 82
 * to setStatistics.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.dsapi.v1.type.DsApiPostStatistics;

public class PostStatisticsBinding extends StatisticsBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

  /**
   * Null because no view is looked up by id; all five slots come from their binding tags.
   */
  @Nullable
  private static final SparseIntArray VIEWS_BY_ID = null;

  @NonNull
  private final LinearLayout container;
  @NonNull
  private final DsTextView shareCountText;
  @NonNull
  private final DsTextView clickCountText;
  @NonNull
  private final DsTextView reactionCountText;
  @NonNull
  private final DsTextView impressionCountText;

  private long dirtyFlags = -1L;

  public PostStatisticsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 5, INCLUDES, VIEWS_BY_ID));
  }

  private PostStatisticsBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    super(bindingComponent, view, 0);
    // Slot 0 is the container, and slots 1 to 4 are the share, click, reaction and impression
    // texts. Each tag is cleared once the view is stored.
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
    this.shareCountText = (DsTextView) bindings[1];
    this.shareCountText.setTag(null);
    this.clickCountText = (DsTextView) bindings[2];
    this.clickCountText.setTag(null);
    this.reactionCountText = (DsTextView) bindings[3];
    this.reactionCountText.setTag(null);
    this.impressionCountText = (DsTextView) bindings[4];
    this.impressionCountText.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 marks a full refresh; executeBindings tests it together with the statistics bit
      // 0x1.
      dirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setStatistics(@Nullable DsApiPostStatistics statistics) {
    this.statistics = statistics;
    synchronized(this) {
      // The flag is set under the lock because executeBindings reads and clears the flags under
      // the same lock.
      dirtyFlags |= 0x1L;
    }
    // Uses the same id 82 that setVariable matches.
    notifyPropertyChanged(82);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    long statisticsImpressionCount;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      // The impression count defaults to 0 here, so a null statistics still yields the text "0"
      // for it.
      statisticsImpressionCount = 0;
      this.dirtyFlags = 0;
    }
    // Read once into a local, so the whole pass uses one object even if setStatistics runs
    // meanwhile.
    DsApiPostStatistics statistics = this.statistics;
    boolean statisticsNotNull = false;
    String impressionCountString = null;
    // The mask 0x3 covers both bits. After invalidateAll the flags are 2, and 2 & 3 = 2; after
    // setStatistics they include 1, and 1 & 3 = 1. Either way the views are rewritten.
    long statisticsChanged = dirtyFlags & 0x3L;
    String reactionCountString;
    String clickCountString;
    String shareCountString;
    if (statisticsChanged != 0) {
      long statisticsReactionCount;
      long statisticsClickCount;
      long statisticsShareCount;
      if (statistics != null) {
        statisticsImpressionCount = statistics.impressionCount;
        statisticsReactionCount = statistics.reactionCount;
        statisticsClickCount = statistics.clickCount;
        statisticsShareCount = statistics.shareCount;
      } else {
        statisticsReactionCount = 0;
        statisticsClickCount = 0;
        statisticsShareCount = 0;
      }
      if (statistics != null) {
        statisticsNotNull = true;
      }
      // Long.toString gives plain decimal digits with no grouping, for example 1234 becomes
      // "1234".
      impressionCountString = Long.toString(statisticsImpressionCount);
      reactionCountString = Long.toString(statisticsReactionCount);
      clickCountString = Long.toString(statisticsClickCount);
      shareCountString = Long.toString(statisticsShareCount);
    } else {
      reactionCountString = null;
      clickCountString = null;
      shareCountString = null;
    }
    if (statisticsChanged != 0) {
      // Passes true only when statistics is non-null.
      ImageViewHelper.setVisible(this.container, statisticsNotNull);
      TextViewBindingAdapter.setText(this.shareCountText, shareCountString);
      TextViewBindingAdapter.setText(this.clickCountText, clickCountString);
      TextViewBindingAdapter.setText(this.reactionCountText, reactionCountString);
      TextViewBindingAdapter.setText(this.impressionCountText, impressionCountString);
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      // Any other id returns false, so the caller knows the variable was not handled here.
      if (82 == variableId) {
          setStatistics((DsApiPostStatistics) variable);
      }
      else {
          variableSet = false;
      }
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
