/*
 * Runs web-based login in a Custom Tab. Creating the view binds the tab service, and once it
 * connects the BUNDLE_URL argument opens. The fragment then registers itself with the app store.
 * handleLoginCompletion sends the resulting URL through runWhenReady to completeLogin, which shows
 * a loading dialog, unbinds the service, unregisters from the store and hands the URL to
 * LoginDialogs. storeRegistered records whether the store registration is still active, so
 * onDestroyView undoes it only when needed. The nested helper prefers Chrome as the tab provider.
 */
package com.garlevio.android.voicestorm.login;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.databinding.SplashBaseBinding;
import com.garlevio.android.voicestorm.util.CustomTabHelper;
import com.garlevio.android.voicestorm.util.ImageLoader;
import com.garlevio.dsapi.v1.config.EndpointConfig;
import com.voicestorm.fiestanews.R;

public class LoginSplashFragment extends BaseScheduledFragment implements CustomTabHelper.CustomTabListener {
  public static final String FRAGMENT_TAG = LoginSplashFragment.class.getName() + ".FRAGMENT_TAG";
  SplashBaseBinding binding;
  CustomTabHelper customTabHelper;
  boolean loginCompleted;
  boolean storeRegistered;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.splash, container, false);
    ImageLoader.loadAppLogo(binding.imageView);
    // The splash root stays invisible; only the logo is loaded into it.
    binding.getRoot().setVisibility(View.INVISIBLE);
    customTabHelper = new CustomTabPackageHelper(this);
    customTabHelper.bindService(getHostActivity());
    return binding.getRoot();
  }

  private void launchCustomTab(String url) {
    // When the service is not connected nothing opens, and there is no store registration.
    if (customTabHelper.isConnected()) {
      CustomTabsIntent tab = customTabHelper.newIntentBuilder()
                                            .setToolbarColor(VoiceStormApp.getThemeColor())
                                            .setCloseButtonIcon(BitmapFactory.decodeResource(
                                                getResources(),
                                                // transparent close icon when a custom endpoint is configured
                                                TextUtils.isEmpty(EndpointConfig.getUrlTemplate()) ? R.drawable.ic_arrow
                                                : R.drawable.ic_transparent))
                                            .build();
      customTabHelper.launchUrl(getHostActivity(), tab, url);
      // This registration is undone in completeLogin or onDestroyView.
      VoiceStormApp.getInstance().getStore().register(this);
      storeRegistered = true;
    }
  }

  @Override
  public void onServiceDisconnected() {
  }

  @Override
  public void onServiceConnected() {
    // The URL opens only after the service connects, so a later reconnect would open it again.
    launchCustomTab(getArgs().getString("BUNDLE_URL"));
  }

  @Override
  public void onTabShown() {
  }

  @Override
  public void onTabHidden() {
  }

  @Override
  public void onPageStarted() {
  }

  @Override
  public void onPageFinished() {
  }

  @CallbackKeep
  public void handleLoginCompletion(String url) {
    // Completion is routed through runWhenReady from the base class instead of calling
    // completeLogin directly.
    runWhenReady(() -> completeLogin(url));
  }

  private void completeLogin(String url) {
    loginCompleted = true;
    showLoadingDialog();
    if (customTabHelper.isConnected()) {
      customTabHelper.unbindService(getHostActivity());
    }
    // Unregisters unconditionally; clearing storeRegistered stops onDestroyView from doing it a
    // second time.
    VoiceStormApp.getInstance().getStore().unregister(this);
    storeRegistered = false;
    LoginDialogs.obtain(getFragmentManager()).completeWebLogin(url);
  }

  public void showLoadingDialog() {
    MessageDialogFragment.showFragment(getHostActivity(), getString(R.string.progress_bar_loading), true);
    getHostActivity().setSoftInputHidden();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The helper is null if the view was never created, so it is checked before unbinding.
    if (customTabHelper != null && customTabHelper.isConnected()) {
      customTabHelper.unbindService(getHostActivity());
    }
    if (storeRegistered) {
      VoiceStormApp.getInstance().getStore().unregister(this);
      storeRegistered = false;
    }
  }

  static class CustomTabPackageHelper extends CustomTabHelper {

    /**
     * Static, so the first resolved name is shared by every instance for the life of the process.
     */
    private static String cachedPackageName;

    public CustomTabPackageHelper(CustomTabListener listener) {
      super(listener);
    }

    @Override
    public String resolvePackageName(Context context) {
      if (cachedPackageName != null) {
        return cachedPackageName;
      }
      try {
        // Chrome is chosen only if it is installed and enabled. A missing package is logged, and
        // in both cases the superclass decides. If the superclass also returns null, nothing is
        // cached and the lookup repeats on the next call.
        ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.android.chrome", 0);
        if (info.enabled) {
          cachedPackageName = "com.android.chrome";
        }
      } catch (PackageManager.NameNotFoundException ignored) {
        Log.d("LoginCustomTabHelper", "Chrome Browser not installed or enabled.");
      }
      if (cachedPackageName == null) {
        cachedPackageName = super.resolvePackageName(context);
      }
      return cachedPackageName;
    }
  }

}
