/*
 * Measures a RecyclerView list so it can wrap its content instead of filling its bounds. onMeasure
 * walks the adapter positions and asks measureChild to measure each child under an unspecified
 * spec along the scroll axis. Each size lands in the shared lastMeasured array, which
 * seedDefaultSizes fills with defaults before any child is measured. Sizes add up along the scroll
 * axis while the first child sets the cross size, then padding is added and the result is clamped
 * to the parent's limit. setOrientation clears the cache, and setDefaultSize stops per-child
 * measuring so every position reuses the cached size.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

/**
 * LinearLayoutManager that measures its children itself so that the list can wrap its content.
 */
public class LinearLayoutManager
  extends android.support.v7.widget.LinearLayoutManager
{
  /**
   * Width at index 0 and height at index 1 of the most recently measured child, including
   * decorations and margins; it is reused for any position that is not measured.
   */
  private final int[] lastMeasured;
  /**
   * Size along the scroll axis that is seeded into lastMeasured before any child is measured; it
   * is 100 unless setDefaultSize changes it.
   */
  private int defaultSize;
  /**
   * Set only by setDefaultSize; once true, onMeasure measures no children and adds the cached size
   * for every position.
   */
  private boolean manualSize;
  private int overScrollMode;
  /**
   * Scratch rect reused by every measureChild call, so decoration insets need no allocation per
   * child.
   */
  private final Rect tmpDecorInsets = new Rect();
  private final RecyclerView recyclerView = null;

  //
  // reflection to set LayoutParams mInsetsDirty flag
  //
  private static Field insetsDirtyField;
  /**
   * Cleared on the first reflection failure, after which markInsetsDirty returns at once for the
   * rest of the process; insetsDirtyField caches the looked-up field.
   */
  private static boolean reflectionEnabled = true;

  public LinearLayoutManager(Context context) {
    super(context);
    lastMeasured = new int[2];
    defaultSize = 100;
    overScrollMode = RecyclerView.OVER_SCROLL_ALWAYS;
  }

  public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
    lastMeasured = new int[2];
    defaultSize = 100;
      overScrollMode = RecyclerView.OVER_SCROLL_ALWAYS;
  }

  @Override
  public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
    int widthMode = View.MeasureSpec.getMode(widthSpec);
    int heightMode = View.MeasureSpec.getMode(heightSpec);
    int width = View.MeasureSpec.getSize(widthSpec);
    int height = View.MeasureSpec.getSize(heightSpec);
    // Both AT_MOST and EXACTLY count as limited; only UNSPECIFIED leaves a dimension unbounded.
    boolean isWidthLimited = widthMode != View.MeasureSpec.UNSPECIFIED;
    boolean isHeightLimited = heightMode != View.MeasureSpec.UNSPECIFIED;
    boolean isWidthExact = widthMode == View.MeasureSpec.EXACTLY;
    boolean isHeightExact = heightMode == View.MeasureSpec.EXACTLY;
    // A zero-size UNSPECIFIED spec lets a child take its natural size along the scroll axis.
    int uspec = unspecifiedMeasureSpec();
    // exact sizes in both directions need no measuring of the children
    if (isWidthExact && isHeightExact) {
      super.onMeasure(recycler, state, widthSpec, heightSpec);
      return;
    }
    int rowWidth = 0;
    int rowHeight = 0;
    boolean vertical = getOrientation() == VERTICAL;
    final int stateItemCount = state.getItemCount();
    final int adapterItemCount = getItemCount();
    // parse each child to determine consumed layout space
    seedDefaultSizes(width, height, vertical);
    // Empties the recycler's scrap before measuring, so the loop fetches views for positions
    // afresh.
    recycler.clear();
    // The loop runs over the adapter count, but only positions below the state's item count are
    // measured; later ones add the cached size.
    for (int i = 0; i < adapterItemCount; i ++) {
      if (vertical) {
        if (!manualSize) {
          if (i < stateItemCount) {
            measureChild(recycler, i, width, uspec, lastMeasured);
          } else {
            skipPosition(i);
          }
        }
        rowHeight += lastMeasured[1];
        // the first child decides the width of a vertical list
        if (i == 0) {
          rowWidth = lastMeasured[0];
        }
        // early cutoff if parent won't ever need more
        if (isHeightLimited) {
          // Example: under a 300px AT_MOST height with 120px children, the totals are 120, 240 and
          // then 360, so the loop stops after the third child.
          if (rowHeight >= height) {
            break;
          }
        }
      } else {
        if (!manualSize) {
          if (i < stateItemCount ) {
            measureChild(recycler, i, uspec, height, lastMeasured);
          } else {
            skipPosition(i);
          }
        }
        rowWidth += lastMeasured[0];
        // the first child decides the height of a horizontal list
        if (i == 0) {
          rowHeight = lastMeasured[1];
        }
        // early cutoff if parent won't ever need more
        if (isWidthLimited) {
          if (rowWidth >= width) {
            break;
          }
        }
      }
    }
    int measuredWidth;
    if (isWidthExact) {
      measuredWidth = width;
    } else {
      // content size plus padding
      measuredWidth = rowWidth + (getPaddingLeft() + getPaddingRight());
      // keep size within the size spec
      if (isWidthLimited) {
        // Example: 360px of rows plus 16px of padding under a 300px AT_MOST spec yields 300.
        measuredWidth = Math.min(measuredWidth, width);
      }
    }
    int measuredHeight;
    if (isHeightExact) {
      measuredHeight = height;
    } else {
      // content size plus padding
      measuredHeight = rowHeight + (getPaddingTop() + getPaddingBottom());
      // keep size within the size spec
      if (isHeightLimited) {
        measuredHeight = Math.min(measuredHeight, height);
      }
    }
    setMeasuredDimension(measuredWidth, measuredHeight);
    if (recyclerView != null) {
      if (overScrollMode == RecyclerView.OVER_SCROLL_IF_CONTENT_SCROLLS) {
        // if the content fills the bounded dimension then enable overscroll, otherwise disable it
        boolean enable = false;
        if (vertical ? (isHeightLimited && measuredHeight >= height) : (isWidthLimited && measuredWidth >= width)) {
          enable = true;
        }
        ViewCompat.setOverScrollMode(recyclerView, enable ? RecyclerView.OVER_SCROLL_ALWAYS : RecyclerView.OVER_SCROLL_NEVER);
      }
    }
  }

  public static int unspecifiedMeasureSpec() {
    return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
  }

  /**
   * Vertical lists seed the full available width and defaultSize as height, and horizontal lists
   * do the reverse. The seed applies only while both cached values are zero, which is before the
   * first measurement or after setOrientation resets them.
   */
  private void seedDefaultSizes(int width, int height, boolean vertical) {
    // initialize with reasonable defaults so first cells don't get skipped
    if (lastMeasured[0] == 0 && lastMeasured[1] == 0) {
      if (vertical) {
        lastMeasured[0] = width;
        lastMeasured[1] = defaultSize;
      } else {
        lastMeasured[0] = defaultSize;
        lastMeasured[1] = height;
      }
    }
  }

  private void skipPosition(int position) {
    // positions beyond the state's item count are not measured
  }

  @Override
  public void setOrientation(int orientation) {
    // The null check covers a call from the superclass constructor, which runs before lastMeasured
    // is assigned.
    if (lastMeasured != null && getOrientation() != orientation) {
      // reset the cached sizes so they are seeded again
      lastMeasured[0] = lastMeasured[1] = 0;
    }
    super.setOrientation(orientation);
  }

  /**
   * Sets manualSize even when the size is unchanged, but requests a layout only when the size
   * differs; it returns this so calls can be chained.
   */
  public LinearLayoutManager setDefaultSize(int size) {
    this.manualSize = true;
    if (defaultSize != size) {
      defaultSize = size;
      requestLayout();
    }
    return this;
  }

  /**
   * Writes the child's decorated size plus its margins into measured. If the recycler cannot
   * supply the position, measured keeps its old values and the caller reuses the previous size.
   */
  private void measureChild(RecyclerView.Recycler recycler, int position, int width, int height, int[] measured) {
    View child;
    try {
      child = recycler.getViewForPosition(position);
    } catch (IndexOutOfBoundsException ignore) {
      return;
    }
    final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)child.getLayoutParams();
    final int hPadding = getPaddingLeft() + getPaddingRight();
    final int vPadding = getPaddingTop() + getPaddingBottom();
    final int hMargin = layoutParams.leftMargin + layoutParams.rightMargin;
    final int vMargin = layoutParams.topMargin + layoutParams.bottomMargin;
    // Setting the flag makes calculateItemDecorationsForChild recompute the decoration insets
    // instead of returning cached ones.
    markInsetsDirty(layoutParams);
    // the child specs leave out padding, margins and decorations
    calculateItemDecorationsForChild(child, tmpDecorInsets);
    int decWidth = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
    int decHeight = getTopDecorationHeight(child) + getBottomDecorationHeight(child);
    // The available space is reduced by padding, margins and decorations; canScrollHorizontally
    // lets a scrolling axis keep the unspecified mode.
    final int widthSpec = getChildMeasureSpec(width, hPadding + hMargin + decWidth, layoutParams.width, canScrollHorizontally());
    final int heightSpec = getChildMeasureSpec(height, vPadding + vMargin + decHeight, layoutParams.height, canScrollVertically());
    child.measure(widthSpec, heightSpec);
    measured[0] = getDecoratedMeasuredWidth(child) + layoutParams.leftMargin + layoutParams.rightMargin;
    measured[1] = getDecoratedMeasuredHeight(child) + layoutParams.bottomMargin + layoutParams.topMargin;
    // The flag is set again so the next real layout recomputes the insets instead of reusing the
    // ones from this pass.
    markInsetsDirty(layoutParams);
    // The measured view goes back to the recycler so layout can reuse it.
    recycler.recycleView(child);
  }

  private static void markInsetsDirty(RecyclerView.LayoutParams params) {
    if (!reflectionEnabled) { return; }
    try {
      if (insetsDirtyField == null) {
        // The field is looked up once and cached; any exception here or in set turns reflection
        // off for good.
        insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
        insetsDirtyField.setAccessible(true);
      }
      insetsDirtyField.set(params, true);
    } catch (Exception e) {
      disableReflection();
    }
  }

  private static void disableReflection() {
    reflectionEnabled = false;
  }
}
