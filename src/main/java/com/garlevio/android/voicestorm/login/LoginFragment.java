/*
 * Lets the user enter an email or a code to find their community. Submitting picks a lookup: a
 * valid email searches by its domain, and other non-empty text searches for a matching sphere. On
 * success, onSphere signs out and applies the sphere. onCommunityInfo then stores both community
 * results in DsApiSession and asks LoginDialogs to continue the login. The progress overlay's
 * visibility survives recreation through the saved state. A hidden tap target, counted by tapCount
 * and reset by tapResetTask, can open the debug screen.
 */
package com.garlevio.android.voicestorm.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.databinding.LoginEmailCommunityBinding;
import com.garlevio.android.voicestorm.debug.DebugActivity;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.cache.DsApiPersister;
import com.garlevio.dsapi.v1.config.EndpointConfig;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.voicestorm.fiestanews.R;

public class LoginFragment extends BaseFragment {
  public static final String FRAGMENT_TAG = LoginFragment.class.getName() + ".FRAGMENT_TAG";
  private LoginEmailCommunityBinding binding;

  /**
   * Kept as one field instance so removeCallbacks can cancel the exact Runnable that postDelayed
   * queued; a fresh lambda would not match.
   */
  private Runnable tapResetTask = this::resetTapCount;
  private int tapCount = 0;

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_login_community, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Up leaves login for the Accounts screen.
      case android.R.id.home:
        ScreenNavigator.navigateUp(getActivity(), ScreenNavigator.Screen.Accounts, null);
        return true;
      case R.id.menu_login_next:
        submitEmail();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    binding = LoginEmailCommunityBinding.inflate(inflater, container, false);
    // Marks a custom app whenever a URL template is configured at all (non-null).
    binding.setCustomApp(EndpointConfig.getUrlTemplate() != null);
    binding.setLoginHandler(this);
    // Forces the bindings to apply now, before the input text is set and the view is returned.
    binding.executePendingBindings();
    // The email argument fills the field only on first creation. On recreation, only the progress
    // overlay is restored from the saved flag.
    if (savedInstanceState == null) {
      binding.emailInput.setText(getArgs().getString("com.garlevio.android.voicestorm.Email"));
    } else {
      if (savedInstanceState.getBoolean("BUNDLE_PROGRESS_STATE")) {
        binding.progressLayout.show();
      }
    }
    setupDebugTapTarget();
    Analytics.AnalyticsEvent.LoginFindYourCommunity.track();
    return binding.getRoot();
  }

  private void setupDebugTapTarget() {
    // hidden tap target that opens the debug screen, not available in custom builds
    if ("customFiesta".startsWith("custom")) {
      return;
    }
    // The debug drawable shows when the literal starts with "internal" or in a layout editor
    // preview; otherwise the target is silent, without haptics, and transparent.
    if ("customFiesta".startsWith("internal") || binding.openDebugButton.isInEditMode()) {
      binding.openDebugButton.setBackgroundResource(R.drawable.bg_debug);
    } else {
      binding.openDebugButton.setSoundEffectsEnabled(false);
      binding.openDebugButton.setHapticFeedbackEnabled(false);
      binding.openDebugButton.setBackgroundResource(android.R.color.transparent);
    }
    binding.openDebugButton.setVisibility(View.VISIBLE);
    binding.openDebugButton.setOnClickListener(this::onDebugTapClicked);
  }

  private void onDebugTapClicked(View view) {
    handleDebugTap();
  }

  private void resetTapCount() {
    tapCount = 0;
  }

  /**
   * Each tap cancels the pending reset and counts up. The third tap opens DebugActivity and starts
   * over; earlier taps queue a reset for 2000 ms later. Example: taps at 0 s, 1.5 s and 3 s open
   * the screen, but taps at 0 s and 2.5 s leave the count at 1, because the reset ran at 2 s.
   */
  public void handleDebugTap() {
    if ("customFiesta".startsWith("custom")) {
      return;
    }
    binding.openDebugButton.removeCallbacks(tapResetTask);
    ++tapCount;
    if (tapCount >= 3) {
      tapCount = 0;
      startActivity(new Intent(getContext(), DebugActivity.class));
    } else {
      binding.openDebugButton.postDelayed(tapResetTask, 2000);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    if (actionBar != null) {
      // The up arrow shows only without a URL template and with at least one stored account.
      actionBar.setDisplayHomeAsUpEnabled(EndpointConfig.getUrlTemplate() == null && DsApiPersister.getAccountCount(getContext()) > 0);
    }
    // Existing text is fully selected and the keyboard opened, so typing replaces the prefilled
    // value.
    if (binding.emailInput.length() > 0) {
      binding.emailInput.setSelection(0, binding.emailInput.length());
      getHostActivity().showKeyboard(binding.emailInput);
    }
  }

  /**
   * A hardware Enter sends both a DOWN and an UP event. Submitting only on DOWN, or when the IME
   * sends no event, fires once, and returning true consumes both events.
   */
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    if (actionId == EditorInfo.IME_ACTION_GO || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
      if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
        submitEmail();
      }
      return true;
    }
    return false;
  }

  public void submitEmail() {
    // Progress shows first; the empty-input branch and onSphere hide it again.
    setProgressVisible(true);
    String enteredValue = binding.emailInput.getText().toString();
    if (Utilities.isValidEmail(enteredValue)) {
      LoginDialogs.obtain(getFragmentManager()).fetchDirectorByEmailDomain(enteredValue, createCallback("onSphere"));
    } else if (Utilities.hasText(enteredValue)) {
      // The entered text is bound as an extra callback argument, which onSphere receives first.
      LoginDialogs.obtain(getFragmentManager()).fetchDirectorMatch(enteredValue, createCallback("onSphere").withArgs(enteredValue));
    } else {
      setProgressVisible(false);
      binding.emailInput.setError(getString(R.string.login_email_or_code_invalid));
    }
  }

  @CallbackKeep
  private void onSphere(String enteredValue, DsApiResponse<DsApiAuthGetSphere> apiResponse) {
    setProgressVisible(false);
    if (DsApiUtils.isSuccessful(apiResponse)) {
      // Any current session is signed out before the found sphere is applied.
      DsApiHelper.signOut(getContext());
      LoginDialogs.obtain(getFragmentManager()).applySphereAndFetch(apiResponse.result, createCallback("onCommunityInfo").withArgs(enteredValue));
    } else {
      if (apiResponse != null) {
        // The generic "not_found" code is renamed to the login-specific one before the message is
        // built.
        ErrorMessages.replaceCode(apiResponse.error, "not_found", "login_sphere_not_found");
      }
      handleErrors(true, getString(R.string.em_login_sphere_not_found), null, apiResponse != null ? apiResponse.error : null);
    }
  }

  @CallbackKeep
  void onCommunityInfo(
      String enteredValue,
      DsApiResponse<DsApiCommunityInfo> publicCommunityInfoResponse,
      DsApiResponse<DsApiPrivateMobileCommunityInfo> privateCommunityInfoResponse
                      ) {
    if (DsApiUtils.isSuccessful(publicCommunityInfoResponse) && DsApiUtils.isSuccessful(privateCommunityInfoResponse)) {
      DsApiSession.getInstance().setCommunity(publicCommunityInfoResponse.result);
      DsApiSession.getInstance().setPrivateCommunity(privateCommunityInfoResponse.result);
      // Only a valid email is passed on; when a code was entered, null is passed instead.
      LoginDialogs.obtain(getFragmentManager()).warnKeyboardOrLogin(
          Utilities.isValidEmail(enteredValue) ? enteredValue : null, null, null, null);
    } else {
      // Either response may be null here, so each error is read behind a null check before both
      // are combined into one toast.
      ViewUtils.showToast(getActivity(), ErrorMessages.getMessage(getContext(), R.string.login_community_info_error_default,
          new DsApiError[]{publicCommunityInfoResponse != null ? publicCommunityInfoResponse.error : null,
              privateCommunityInfoResponse != null ? privateCommunityInfoResponse.error : null}));
    }
  }

  public void setProgressVisible(boolean visible) {
    if (visible) {
      binding.progressLayout.setMode(1).show();
    } else {
      binding.progressLayout.hide();
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    // Binding may be null if the view was never created; the overlay then counts as hidden.
    outState.putBoolean("BUNDLE_PROGRESS_STATE", binding != null && binding.progressLayout.isShowing());
    super.onSaveInstanceState(outState);
  }

}
