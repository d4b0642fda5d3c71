/*
 * Tracks whether a fragment hosted by a BaseActivity is shown or detached, and gives subclasses
 * onShow/onHide hooks on each change. Lifecycle and menu callbacks feed setState. onStart (when
 * the visible hint is set) and onPrepareOptionsMenu mark the fragment shown. onStop,
 * onDestroyOptionsMenu and onDetach mark it detached. Error handling is delegated to the host
 * activity, and static helpers read arguments and enums.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;

import com.garlevio.android.voicestorm.databinding.ActivityMainBaseBinding;
import com.garlevio.dsapi.v1.DsApiError;

public abstract class BaseFragment extends Fragment {
  protected BaseActivity host;
  private int state = STATE_DETACHED;
  private static final int STATE_DETACHED = 2;
  private static final int STATE_SHOWN = 1;
  private boolean userVisible;

  public boolean handleBackPressed() {
    return false;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    host = (BaseActivity) activity;
  }

  @Override public void onDetach() {
    // host is cleared before the state change, so an onHide triggered by detaching sees host as
    // null.
    host = null;
    setState(STATE_DETACHED);
    super.onDetach();
  }

  protected void enableOptionsMenu() {
    setHasOptionsMenu(true);
  }

  // Switches state and notifies onShow/onHide on each transition.
  private void setState(int state) {
    // Equal states are ignored, so onStart followed by onPrepareOptionsMenu yields one onShow, not
    // two.
    if (this.state == state) return;

    switch (this.state) {
      case STATE_SHOWN:
        // The field is updated before the hook runs, so isShown() already reports the new state
        // inside onHide or onShow.
        this.state = state;
        onHide();
        break;
      case STATE_DETACHED:
        this.state = state;
        onShow();
        break;
    }
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    userVisible = isVisibleToUser;
  }

  @Override public boolean getUserVisibleHint() {
    // The superclass value is read but discarded; the result is the flag last passed to
    // setUserVisibleHint, false until it is first called.
    super.getUserVisibleHint();
    return userVisible;
  }

  public final boolean isShown() {
    return state == STATE_SHOWN;
  }

  protected void onShow() {
  }

  protected void onHide() {
  }

  @Override public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    setState(STATE_SHOWN);
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onStop() {
    super.onStop();
    setState(STATE_DETACHED);
  }

  @Override public void onStart() {
    super.onStart();
    // Only fragments flagged visible become shown on start; others wait for onPrepareOptionsMenu.
    if (getUserVisibleHint()) {
      setState(STATE_SHOWN);
    }
  }

  @Override public void onDestroyOptionsMenu() {
    super.onDestroyOptionsMenu();
    setState(STATE_DETACHED);
  }

  public boolean handleErrors(boolean restartOnUnauthorized, String defaultMessage,
      Callback callback, DsApiError... errors) {
    BaseActivity activity = getHostActivity();
    // Returns false without handling anything when getHostActivity yields null.
    return activity != null
        && activity.handleErrors(restartOnUnauthorized, defaultMessage, callback, errors);
  }

  protected boolean handleErrors(DsApiError... errors) {
    return handleErrors(false, null, null, errors);
  }

  public ActivityMainBaseBinding getMainBinding() {
    BaseActivity host = this.host;
    return host != null ? host.getBinding() : null;
  }

  protected boolean handleActivityResult(int resultCode, Intent data) {
    return false;
  }

  public BaseActivity getHostActivity() {
    // Reads getActivity() rather than the host field, yielding null when detached or hosted by
    // another activity type.
    return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
  }

  public static FragmentCallback createCallback(String name, Fragment target) {
    return new FragmentCallback(name, target);
  }

  public FragmentCallback createCallback(String name) {
    return createCallback(name, this);
  }

  public static Bundle getFragmentArgs(Fragment fragment) {
    return fragment != null ? BaseActivity.orEmptyBundle(fragment.getArguments()) : null;
  }

  public Bundle getArgs() {
    return getFragmentArgs(this);
  }

  public static <T extends Enum<T>> T getEnumArgument(Class<T> enumClass, Bundle data,
      String name) {
    // data must be non-null; a missing key gives null from getString, which parseEnum turns into
    // null.
    return parseEnum(enumClass, data.getString(name));
  }

  public static <T extends Enum<T>> T parseEnum(Class<T> enumClass, String s) {
    // Null or empty text, and any name that is not an exact constant name, give null; e.g. for a
    // constant RED, "RED" returns it and "red" returns null.
    if (!TextUtils.isEmpty(s)) {
      try {
        return Enum.valueOf(enumClass, s);
      } catch (IllegalArgumentException e) {
        // force return null
      }
    }
    return null;
  }
}
