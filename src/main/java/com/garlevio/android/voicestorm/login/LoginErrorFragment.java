/*
 * Shows a login error message taken from the fragment arguments, with a themed "try again" button.
 * Retrying clears web cookies and reopens the Login screen with the same argument bundle, so
 * whatever drove the failed attempt is passed in again.
 */
package com.garlevio.android.voicestorm.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.databinding.LoginErrorBinding;
import com.garlevio.android.voicestorm.util.WebViewUtils;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.voicestorm.fiestanews.R;

public class LoginErrorFragment extends BaseFragment {
  public static final String FRAGMENT_TAG = LoginErrorFragment.class.getName() + ".FRAGMENT_TAG";
  private LoginErrorBinding binding;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fails at creation rather than showing an empty message later, since onCreateView reads this
    // key.
    if (!getArgs().containsKey("BUNDLE_ERROR")) {
      throw new RuntimeException("BUNDLE_ERROR key value must be passed to " + LoginErrorFragment.class.getSimpleName());
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = LoginErrorBinding.inflate(inflater, container, false);
    binding.setErrorMessage(getArgs().getString("BUNDLE_ERROR"));
    binding.setButtonText(getString(R.string.login_try_again));
    binding.setClickHandler(this);
    // The API client is bound to the layout as the community source.
    DsApiSession apiClient = DsApiHelper.getInstance(getContext()).getApiClient();
    binding.setCommunity(apiClient);
    return binding.getRoot();
  }

  @Override
  public void onResume() {
    super.onResume();
    host.applyToolbarTheme();
    // Reapplied on each resume so the button follows the current theme color.
    binding.setButtonLabelRes(VoiceStormApp.getThemeColor());
  }

  public void onRetryClicked(View v) {
    // Cookies are cleared before restarting so leftover web session state does not carry into the
    // new attempt.
    WebViewUtils.clearCookies();
    ScreenNavigator.startActivityWithBundle(getActivity(), ScreenNavigator.Screen.Login, getArgs());
  }
}
