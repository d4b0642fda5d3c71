/*
 * Runs the first step of sign-in and picks one of three ways to find the sphere: by a positive
 * sphere ID from the extras, by the configured endpoint URL template, or else by showing the login
 * form. A successful sphere lookup leads to a community-info fetch, and success there stores both
 * community results in the shared DsApiSession before LoginDialogs continues the login. Callbacks
 * are bound by method name through newActivityCallback, so "onSphere" and "onCommunityInfo" must
 * match those strings. Extras read in onCreate are kept in fields so later callbacks can pass them
 * on.
 */
package com.garlevio.android.voicestorm.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.DarkThemeActivity;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.config.EndpointConfig;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.voicestorm.fiestanews.R;

public class LoginActivity extends DarkThemeActivity {
  String email;
  String startPage;
  Boolean fromInvite;
  String verificationCode;

  @Override
  protected int getTitleResId() {
    return 0;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the lifecycle helper reports it has redirected, onCreate stops before reading extras or
    // starting any request.
    if (getLifecycleHelper().redirectIfLoggedOut())
      return;

    long sphereId = 0;

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      sphereId = extras.getLong("com.garlevio.android.voicestorm.SphereId", 0);
      email = extras.getString("com.garlevio.android.voicestorm.Email", null);

      startPage = extras.getString("BUNDLE_START_PAGE", null);
      fromInvite = extras.getBoolean("BUNDLE_FROM_INVITE", false);
      verificationCode = extras.getString("BUNDLE_VERIFICATION_CODE", null);
    }

    // Requests start only on first creation, so recreating the activity, for example on rotation,
    // does not send them again.
    if (savedInstanceState == null) {
      // The sphere ID defaults to 0 when absent, so only a positive ID takes priority over the URL
      // template.
      if (0 < sphereId) {
        LoginDialogs.obtain(getSupportFragmentManager()).fetchDirectorById(sphereId, newActivityCallback("onSphere"));
      } else if (!TextUtils.isEmpty(EndpointConfig.getUrlTemplate())) {
        LoginDialogs.obtain(getSupportFragmentManager()).fetchDirectorMatch(EndpointConfig.getUrlTemplate(), newActivityCallback("onSphere"));
      } else {
        LoginDialogs.obtain(getSupportFragmentManager()).showLoginForm(email);
      }
    }
  }

  /**
   * Reached through the callback named "onSphere"; renaming this method breaks that link.
   */
  @CallbackKeep
  private void onSphere(DsApiResponse<DsApiAuthGetSphere> apiResponse) {
    if (DsApiUtils.isSuccessful(apiResponse)) {
      LoginDialogs.obtain(getSupportFragmentManager()).applySphereAndFetch(apiResponse.result, newActivityCallback("onCommunityInfo"));
    } else {
      LoginDialogs.obtain(getSupportFragmentManager()).showLoginError(email, R.string.error_default, apiResponse.error);
    }
  }

  @CallbackKeep
  void onCommunityInfo(
      DsApiResponse<DsApiCommunityInfo> publicCommunityResponse,
      DsApiResponse<DsApiPrivateMobileCommunityInfo> privateCommunityInfoResponse) {
    // Both the public and the private community info must succeed; otherwise both errors go to the
    // error screen together.
    if (DsApiUtils.isSuccessful(publicCommunityResponse) && DsApiUtils.isSuccessful(privateCommunityInfoResponse)) {
      DsApiSession.getInstance().setCommunity(publicCommunityResponse.result);
      DsApiSession.getInstance().setPrivateCommunity(privateCommunityInfoResponse.result);
      LoginDialogs.obtain(getSupportFragmentManager()).warnKeyboardOrLogin(email, verificationCode, fromInvite, startPage);
    } else {
      LoginDialogs.obtain(getSupportFragmentManager()).showLoginError(
          email,
          R.string.login_community_info_error_default,
          publicCommunityResponse.error, privateCommunityInfoResponse.error);
    }
  }

  /**
   * NEW_TASK with CLEAR_TASK replaces the whole task, so Back from the main screen cannot return
   * to login.
   */
  public void startMainAndFinish() {
    Intent nextIntent = ScreenNavigator.createScreenIntent(this, ScreenNavigator.Screen.Main,
                                                           null,
                                                           Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    if (getIntent().hasExtra("com.garlevio.android.voicestorm.MainIntent")) {
      Intent deepLinkIntent = getIntent().getParcelableExtra("com.garlevio.android.voicestorm.MainIntent");
      // The HomeUpActivity extra is stripped first so it is not merged into the main screen
      // intent.
      deepLinkIntent.removeExtra("com.garlevio.android.voicestorm.HomeUpActivity");
      // FILL_IN_ACTION and FILL_IN_DATA let the deep link's action and data overwrite those of the
      // main intent.
      nextIntent.fillIn(deepLinkIntent, Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
    }
    startActivity(nextIntent);
    finish();
    overridePendingTransition(0, android.R.anim.fade_out);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Returning false without calling super leaves the home press unhandled here, so the
        // fragment menus, such as LoginFragment's navigate-up handler, can take it.
        return false;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // The navigation handler gets the first chance at Back; default handling runs only when it
    // returns false.
    if (!ScreenNavigator.handleNavigationIntent(getActivityContext(), getIntent())) {
      super.onBackPressed();
    }
  }
}
