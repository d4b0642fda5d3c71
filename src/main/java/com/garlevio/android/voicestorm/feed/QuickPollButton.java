/*
 * A StatefulButton with four looks for a poll option: active or inactive, each checked or
 * unchecked. The drawables and text colors for these states are built once and kept in static
 * fields shared by every instance, then passed to StatefulButton by index. Callers choose a state
 * with setActiveState or setInactiveState, or step between states with cycleState. XML attributes
 * can set the starting state.
 */
package com.garlevio.android.voicestorm.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.garlevio.android.voicestorm.Styleables;
import com.garlevio.android.voicestorm.customviews.StatefulButton;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.voicestorm.fiestanews.R;

public class QuickPollButton extends StatefulButton {

  /**
   * Static fields are built from the context and primary color of the first instance that finds
   * one missing; later instances reuse them unchanged.
   */
  private static LayerDrawable inactiveSelectedDrawable;
  private static LayerDrawable inactiveUnselectedDrawable;
  private static LayerDrawable activeSelectedDrawable;
  private static LayerDrawable activeUnselectedDrawable;
  private static LayerDrawable[] stateDrawables;
  private static Integer[] stateColors;

  /**
   * These constants also serve as indices into stateDrawables and stateColors, so the array order
   * must match them.
   */
  private static final int STATE_INACTIVE_CHECKED = 0;
  private static final int STATE_INACTIVE_UNCHECKED = 1;
  private static final int STATE_ACTIVE_CHECKED = 2;
  private static final int STATE_ACTIVE_UNCHECKED = 3;
  private static final int[] stateIndices = {STATE_INACTIVE_CHECKED, STATE_INACTIVE_UNCHECKED,
      STATE_ACTIVE_CHECKED, STATE_ACTIVE_UNCHECKED};

  public QuickPollButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs, 0);
  }

  protected void readAttributes(Context context, AttributeSet attrs, int defStyle) {
    // If any one drawable is missing, all four drawables and both arrays are rebuilt.
    if (inactiveUnselectedDrawable == null || activeSelectedDrawable == null ||
        activeUnselectedDrawable == null || inactiveSelectedDrawable == null) {
      GradientDrawable center = (GradientDrawable) ((LayerDrawable) Utilities.getDrawableCompat(getContext(),
          R.drawable.quick_poll_active_unselected)).findDrawableByLayerId(R.id.layer);
      center.setStroke(Utilities.dpToPx(getContext(), 1.0F), ViewUtils.resolvePrimaryColor(this));
      inactiveUnselectedDrawable = (LayerDrawable) Utilities.getDrawableCompat(getContext(), R.drawable.quick_poll_inactive_unselected);
      activeSelectedDrawable = (LayerDrawable) Utilities.getDrawableCompat(getContext(), R.drawable.quick_poll_active_selected);
      activeUnselectedDrawable = (LayerDrawable) Utilities.getDrawableCompat(getContext(), R.drawable.quick_poll_active_unselected);
      inactiveSelectedDrawable = (LayerDrawable) Utilities.getDrawableCompat(getContext(), R.drawable.quick_poll_inactive_selected);
      // Selected drawables are tinted: active with the primary color, inactive with primary_gray.
      // Text is white on both selected fills, disabled-colored when inactive and unchecked, and
      // primary-colored when active and unchecked.
      activeSelectedDrawable.setTint(ViewUtils.resolvePrimaryColor(this));
      inactiveSelectedDrawable.setTint(getResources().getColor(R.color.primary_gray));
      stateDrawables = new LayerDrawable[]{inactiveSelectedDrawable, inactiveUnselectedDrawable,
          activeSelectedDrawable, activeUnselectedDrawable};
      stateColors = new Integer[]{ContextCompat.getColor(getContext(), R.color.white),
          ContextCompat.getColor(getContext(), R.color.disabled),
          ContextCompat.getColor(getContext(), R.color.white),
          ViewUtils.resolvePrimaryColor(this)};
    }
    setStates(stateIndices);
    setDrawableForStates(stateDrawables);
    setColorForStates(stateColors);

    // Attribute 0 starts the button active and unchecked, and attribute 1 starts it inactive and
    // unchecked; if both are true, inactive wins because it is applied last.
    TypedArray quickPollAttrs =
        context.getTheme().obtainStyledAttributes(attrs, Styleables.FrameStyleables.QuickPollButton,
            defStyle, 0);
    if (quickPollAttrs.getBoolean(0, false)) {
      setActiveState(true);
    }
    if (quickPollAttrs.getBoolean(1, false)) {
      setInactiveState(true);
    }
    quickPollAttrs.recycle();
  }

  /**
   * Each pair toggles within itself: active checked and active unchecked swap, and inactive
   * checked and inactive unchecked swap, because newState starts as inactive checked. Any unknown
   * current state also ends as inactive checked. A button never moves between active and inactive
   * here.
   */
  public void cycleState() {
    int newState = STATE_INACTIVE_CHECKED;
    switch (getCurrentState()) {
      case STATE_INACTIVE_CHECKED:
        newState = STATE_INACTIVE_UNCHECKED;
        break;
      case STATE_INACTIVE_UNCHECKED:
        break;
      case STATE_ACTIVE_CHECKED:
        newState = STATE_ACTIVE_UNCHECKED;
        break;
      case STATE_ACTIVE_UNCHECKED:
        newState = STATE_ACTIVE_CHECKED;
        break;
    }
    setCurrentState(newState);
  }

  /**
   * Passing true selects the unchecked look, false the checked one.
   */
  public void setActiveState(boolean unselected) {
    if (unselected) {
      setCurrentState(STATE_ACTIVE_UNCHECKED);
    } else {
      setCurrentState(STATE_ACTIVE_CHECKED);
    }
  }

  public void setInactiveState(boolean unselected) {
    if (unselected) {
      setCurrentState(STATE_INACTIVE_UNCHECKED);
    } else {
      setCurrentState(STATE_INACTIVE_CHECKED);
    }
  }

}
