package com.garlevio.android.voicestorm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.garlevio.android.voicestorm.TargetCallback;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.analytics.AppEventTracker;
import com.garlevio.android.voicestorm.applink.AppLinkHandlerActivity;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.databinding.SplashBaseBinding;
import com.garlevio.android.voicestorm.fcm.DsApiFcmListenerService;
import com.garlevio.android.voicestorm.fcm.FcmRegistrar;
import com.garlevio.android.voicestorm.fingerprint.FingerprintAuthenticator;
import com.garlevio.android.voicestorm.fingerprint.FingerprintHelper;
import com.garlevio.android.voicestorm.messaging.RelayConnectionManager;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.submit.SubmitJob;
import com.garlevio.android.voicestorm.submit.cache.ImportLinkCache;
import com.garlevio.android.voicestorm.util.ImageLoader;
import com.garlevio.android.voicestorm.util.LanguageUtils;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.cache.DsApiPersister;
import com.garlevio.dsapi.v1.config.EndpointConfig;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.voicestorm.fiestanews.R;

import org.parceler.Parcels;

/**
 * Extends ErrorHandlingActivity so that handleErrors can retry startup later by calling the method
 * named "startup" through an ActivityCallback.
 */
public class MainActivity extends ErrorHandlingActivity {
  private static final String TAG = MainActivity.class.getSimpleName();

  /**
   * Built on first use by getFingerprintPrompt, which is only reached on API 23 and later.
   * resetBiometricSetupIfApi reads the field directly, so it depends on canUseFingerprintLogin
   * having created the prompt first.
   */
  private FingerprintAuthenticator fingerprintPrompt;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // On a rooted device in the staging environment, the activity ends before any layout, id
    // parsing or startup job runs. The return stops the rest of onCreate from running on a
    // finishing activity.
    if (EndpointConfig.isStaging() && isSecurityBlocked()) {
      finish();
      return;
    }

    // Each branch below reads the sphere and user ids for its launch source, and the first match
    // wins. Any exception, such as Long.parseLong on a missing extra, lands in the outer catch and
    // yields 0/0. The inner try covers only the user id, so a bad user id with SphereId "42" still
    // gives 42/0.
    long notificationSphereId;
    long notificationUserId;
    try {
      if (DsApiFcmListenerService.hasNotificationId(getIntent())) {
        Intent notificationIntent = getIntent();
        Bundle extras = notificationIntent != null ? notificationIntent.getExtras() : null;
        notificationSphereId = extras != null ? Long.parseLong(extras.getString("com.garlevio.android.voicestorm.SphereId")) : 0;
        try {
          notificationUserId = extras != null ? Long.parseLong(extras.getString("com.garlevio.android.voicestorm.UserId")) : 0;
        } catch (Exception e) {
          notificationUserId = 0;
        }

      } else if (PostActionFragment.hasPostId(this)) {
        Intent notificationIntent = getIntent();
        Bundle extras = notificationIntent != null ? notificationIntent.getExtras() : null;
        notificationSphereId = extras != null ? Long.parseLong(extras.getString("com.garlevio.android.voicestorm.SphereId")) : 0;
        try {
          notificationUserId = extras != null ? Long.parseLong(extras.getString("com.garlevio.android.voicestorm.UserId")) : 0;
        } catch (Exception e) {
          notificationUserId = 0;
        }

      } else if (AppLinkHandlerActivity.hasAppLinkArgs(getIntent())) {
        // App link extras are stored as longs rather than strings, so no parsing is needed here. A
        // missing extra yields -1, not 0. For example, with stored sphere 42 and no SphereId
        // extra, the value is -1, so the logo check below is false.
        notificationSphereId = getIntent() != null ? getIntent().getLongExtra("com.garlevio.android.voicestorm.SphereId", -1) : 0L;
        try {
          notificationUserId = getIntent() != null ? getIntent().getLongExtra("com.garlevio.android.voicestorm.UserId", -1) : 0L;
        } catch (Exception e) {
          notificationUserId = 0;
        }

      } else {
        // parseDeepLink throws NumberFormatException when the sphereId query is not numeric. That
        // exception falls to the outer catch, so both ids become 0.
        DeepLink deepLink = parseDeepLink(getIntent());
        if (deepLink != null) {
          notificationSphereId = deepLink.sphereId;
        } else {
          notificationSphereId = 0;
        }

        // A voicestorm:// link names no user: -5 takes any account of its sphere, as an app link
        // without a uid does.
        notificationUserId = deepLink != null ? -5 : 0;
      }

    } catch (Exception e) {
      //ignore
      notificationSphereId = 0;
      notificationUserId = 0;
    }

    // The splash layout is set only after the ids are parsed, and its image view is where the app
    // logo is loaded below.
    SplashBaseBinding splashBaseBinding = DataBindingUtil.setContentView(this, R.layout.splash);

    // Incompatible prefs are cleared before the stored sphere id is read, so getSphereId reads the
    // prefs after that cleanup.
    DsApiPersister.clearIncompatiblePrefs(VoiceStormApp.getInstance());
    long sphereId = DsApiPersister.getSphereId(VoiceStormApp.getInstance());
    // A stored sphere of 0 means none is saved, so startup is skipped. Example: stored sphere 42
    // with notification sphere 42 or 0 shows the logo. With notification sphere 7, no logo is
    // shown, but startup still runs with 7.
    if (sphereId != 0) {
      if (notificationSphereId == 0 || (sphereId == notificationSphereId)) {
        // Only show splash image if notification sphereId is also current sphereId
        ImageLoader.loadAppLogo(splashBaseBinding.imageView);
      }
      startup(notificationSphereId, notificationUserId);

    } else {
      startSphereFlow(notificationSphereId, -3);
    }

    logDeviceInfo();
    logBuildInfo();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters this activity from the app-wide store, which lives on the application singleton
    // and outlasts this activity.
    VoiceStormApp.getInstance().getStore().unregister(this);
  }

  @CallbackKeep
  private void startup(long sphereId, long userId) {
    // The callback is bound by the method name "startupTaskComplete", so renaming that method or
    // changing its parameters breaks the link. userId is passed back as an extra argument.
    StartupJob startupJob = new StartupJob(sphereId, userId,
        TargetCallback.forTarget(this, "startupTaskComplete").withArgs(userId));
    // The job runs in the background, so onCreate returns at once. startupTaskComplete takes
    // userId first, matching the withArgs value, and then sphereId and the result.
    VoiceStormApp.fromActivity(this).getJobManager().addJobInBackground(startupJob);
  }

  /**
   * Sends a biometric login event in a background job. The response is only written to the log, so
   * a failure does not change the app flow.
   */
  private static class BiometricLoginEventJob extends SubmitJob {
    @NonNull private String postUrl;
    private long           userId;

    public BiometricLoginEventJob(@NonNull String postUrl, long userId) {
      super();
      this.postUrl = postUrl;
      this.userId = userId;
    }

    @Override
    public void onRun() {
      DsApiUtils.logResponse(
          "BiometricJob",
          "postEventLoginBiometric",
          DsApiRequests.postEventLoginBiometric(postUrl, userId, DsApiEnums.UserActivitySourceEnum.Android,
              DsApiEnums.UserActivityReasonEnum.Organic, null));
    }
  }

  /**
   * Queues the event and returns at once. It is called after the fingerprint screen reports
   * RESULT_OK.
   */
  public void postLoginEvent(@NonNull String postUrl, long userId) {
    VoiceStormApp.fromActivity(this).getJobManager().addJobInBackground(new BiometricLoginEventJob(postUrl, userId));
  }

  /**
   * Checks for root with the Fabric library's check. onCreate uses it only in the staging
   * environment.
   */
  private boolean isSecurityBlocked() {
    return io.fabric.sdk.android.services.common.CommonUtils.isRooted(this);
  }

  /**
   * Writes device, OS, screen and user agent details to logcat under the tag "Device". It reads
   * the screen size from Utilities and the user agent from the DsApiSession singleton.
   */
  private void logDeviceInfo() {
    Log.i("Device", Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT);
    Log.i("Device", "    Android " + Build.VERSION.RELEASE + ", API " + Build.VERSION.SDK_INT);
    DisplayMetrics metrics = Utilities.getScreenMetrics(this);
    Log.i("Device", "    Screen: " + metrics.widthPixels + "x" + metrics.heightPixels
        + " (" + getString(R.string.screen) + ")" + ", density: " + metrics.density
        + " (" + metrics.densityDpi + " dpi)");
    Log.i("Device", "    User agent: " + DsApiSession.getInstance().getUserAgent());
  }

  /**
   * Writes fixed build strings to logcat, with only the app name looked up at runtime.
   */
  private void logBuildInfo() {
    Log.i("Build", getString(R.string.app_name) + " 7.19.0 (104)");
    Log.i("Build", "    release/customBrand");
    Log.i("Build", "    com.example.brandnews");
    Log.i("Build", "    Brand-2019-3-26-1");
    Log.i("Build", "    ALLOW_INVALID_SSL_CERT: false");
    Log.i("Build", "    CUSTOM_COMMUNITY: brandnews.example");
  }

  /**
   * Runs when StartupJob finishes. A loginResult of -4 sends the error to handleErrors, with a
   * retry that calls startup(sphereId, userId) again in startup's own argument order. Otherwise
   * FCM registration and the locale are set up before any screen opens.
   */
  @CallbackKeep
  public void startupTaskComplete(long userId, long sphereId, DsApiHelper.InitAccountResult result) {
    if (result.loginResult == -4) {
      handleErrors(false, null, new ActivityCallback("startup").setArgs(sphereId, userId),
          result.error);
      return;
    }

    FcmRegistrar.register(this, null);

    LanguageUtils.applyOverrideLocale(this);
    LanguageUtils.onConfigurationReady(this);

    DsApiHelper dsApiHelper = DsApiHelper.getInstance(this);

    if (dsApiHelper.isLoggedIn()) {
      // Analytics ids are set before the version check, so they are recorded even when the version
      // dialog stops the flow.
      Analytics.setSphereAndUserIds(
          dsApiHelper.getApiClient().getSphereId(),
          dsApiHelper.getSession().getUserId());
    }

    // When the version is too low, a blocking dialog is shown and this activity stays open without
    // routing.
    if (checkMinimumVersion()) {
      return;
    }

    if (dsApiHelper.isLoggedIn()) {
      AppEventTracker.getInstance().trackAppStarted(getIntent());

      RelayConnectionManager.getInstance().restart();

      // Check if user is using a device that supports Fingerprint login

      if (isBiometricEnabled() && canUseFingerprintLogin()) {
        // When a prompt is due but loginResult is negative, no prompt is shown and control falls
        // through to routeLaunchIntent.
        if (shouldPromptFingerprint()) {
          // Show the fingerprint prompt
          if (result.loginResult >= 0) {
            // Returns without finish(). onActivityResult case 106 continues the flow when the
            // fingerprint screen closes.
            startActivityForResult(
                ScreenNavigator.createScreenIntent(this, ScreenNavigator.Screen.Fingerprint, getIntent().getExtras(), Intent.FLAG_ACTIVITY_CLEAR_TOP),
                106);
            return;
          }

        } else {
          // Reached when biometrics are available but no prompt is due. It depends on
          // fingerprintPrompt having been created in canUseFingerprintLogin, which always runs
          // before this line.
          resetBiometricSetupIfApi();
        }
      }

      // Continue app flow via FCM or Deep Link arguments provided.
      routeLaunchIntent();

    } else {
      // A user who is not logged in goes to the public feed or login, and the relay connection is
      // closed.
      startSphereFlow(sphereId, result.loginResult);
      RelayConnectionManager.getInstance().closeConnection();
    }
  }

  /**
   * Checks the intent in the same priority order as onCreate: notification, post action, app link,
   * shared text, then deep link. Every path except shared text ends in finish(). It is called from
   * startupTaskComplete and again after a successful fingerprint check.
   */
  private void routeLaunchIntent() {
    if (DsApiFcmListenerService.hasNotificationId(getIntent())) {
      // handle the extra data from notification
      ScreenNavigator.Screen startScreen = DsApiFcmListenerService.isConversationIntent(getIntent()) ? ScreenNavigator.Screen.Messaging : ScreenNavigator.Screen.Notifications;
      Bundle extras = getIntent().getExtras();
      ScreenNavigator.startActivityWithFlags(this, startScreen, extras, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    } else if (PostActionFragment.hasPostId(this)) {
      ScreenNavigator.startActivityWithFlags(this, ScreenNavigator.Screen.ViewPostFull, getIntent().getExtras(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    } else if (AppLinkHandlerActivity.hasAppLinkArgs(getIntent())) {
      if (getIntent() != null) {
        Bundle appLinkArgs = getIntent().getBundleExtra("BUNDLE_APP_LINK_ARGS");
        // The NavigationTo string must exactly match a Screen constant name, because
        // Screen.valueOf throws for any other value.
        ScreenNavigator.startActivityWithBundle(this, ScreenNavigator.Screen.valueOf(appLinkArgs.getString("com.garlevio.android.voicestorm.NavigationTo")), appLinkArgs);
      }
    } else {
      String share = getSharedText();
      if (!TextUtils.isEmpty(share)) {
        // User shared a link.
        loadSharedPost(share);
        // Don't call finish() here. loadSharedPost method waits for the response, then finishes.
        return;
      }

      DeepLink deepLink;
      // Here a non-numeric sphereId is caught locally, so a bad link leads to Home instead of
      // ending startup.
      try {
        deepLink = parseDeepLink(getIntent());
      } catch (NumberFormatException e) {
        deepLink = null;
      }
      if (deepLink != null) {
        // User opened a voicestorm:// link.

        // Verify the deepLink sphereId matches current sphereId.
        if (0 < deepLink.sphereId && deepLink.sphereId == DsApiSession.getInstance().getSphereId()) {
          handleDeepLink(deepLink);
        } else {
          Log.w(TAG, "startupTaskComplete: sphere IDs do NOT match: " + deepLink);
          ScreenNavigator.startActivity(this, ScreenNavigator.Screen.Home);
        }
      } else {
        goToHome();
      }
    }

    finish();
  }

  private void goToHome() {
    ScreenNavigator.startActivity(this, ScreenNavigator.Screen.Home);
  }

  // Starts on-boarding or login, passing the sphere and login result in a bundle.
  private void startLoginFlow(long sphereId, int loginResult) {
    Bundle bundle = null;
    // A loginResult of -1 with a requested sphere points the session at that sphere. It also
    // passes the launching intent along under MainIntent. Otherwise the current session sphere is
    // used, and the bundle stays null when there is none.
    if (loginResult == -1 && 0 < sphereId) {
      Log.i(TAG, "login sphere not found");
      DsApiSession.getInstance().setSphereId(sphereId);

      bundle = ResultBundle
          .of()
          .putLong("com.garlevio.android.voicestorm.SphereId", sphereId)
          .putParcelable("com.garlevio.android.voicestorm.MainIntent", getIntent())
          .putInt("com.garlevio.android.voicestorm.loginResult", loginResult)
          .getBundle();

    }else {
      long currentSphereId = DsApiSession.getInstance().getSphereId();
      if (0 < currentSphereId) {
        Log.i(TAG, "log in to current account sphere");

        bundle = ResultBundle
            .of()
            .putLong("com.garlevio.android.voicestorm.SphereId", currentSphereId)
            .putInt("com.garlevio.android.voicestorm.loginResult", loginResult)
            .getBundle();
      }
    }

    // consumeResetFlag is called first on every call. isOfflineMode is checked only when that flag
    // is true. Onboarding uses request 105 and keeps this activity open, while the login path
    // finishes it at once.
    if (DsApiPersister.consumeResetFlag(this) && EndpointConfig.isOfflineMode()) {
      Log.i(TAG, "starting on-boarding ");
      startActivityForResult(ScreenNavigator.createScreenIntent(this, ScreenNavigator.Screen.Onboarding, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP),
          105);

    } else {
      Log.i(TAG, "starting login ");
      ScreenNavigator.startActivityWithBundle(this, ScreenNavigator.Screen.Login, bundle);
      finish();
    }
  }

  // Start newsfeed if the user is not logged-in.
  private void startPublicFeed(long sphereId) {
    Bundle bundle = ResultBundle
        .of()
        .putLong("com.garlevio.android.voicestorm.SphereId", sphereId)
        .getBundle();

    Log.i(TAG, "start public news feed");
    // Request 107 is handled in onActivityResult, which either opens login or exits.
    startActivityForResult(
        ScreenNavigator.createScreenIntent(
            this,
            ScreenNavigator.Screen.PublicFeed,
            bundle,
            Intent.FLAG_ACTIVITY_CLEAR_TOP),
        107);
  }

  private void startSphereFlow(long sphereId, int loginResult) {
    // The public feed is used only in production and only when a URL template is configured. Every
    // other case goes to login. Callers pass loginResult -3 from onCreate and after a fingerprint
    // cancel.
    boolean isPublicFeed = (EndpointConfig.getUrlTemplate() != null) && EndpointConfig.isProduction();
    if (isPublicFeed) {
      startPublicFeed(sphereId);
    } else {
      startLoginFlow(sphereId, loginResult);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Bundle bundle = null;
    long sphereId = 0;
    switch (requestCode) {
      // Onboarding finishes this activity whatever the result. Only RESULT_OK goes on to login,
      // with onboarding's returned extras.
      case 105: {
        if (resultCode == RESULT_OK) {
          bundle = data != null ? data.getExtras() : null;
          ScreenNavigator.startActivityWithBundle(this, ScreenNavigator.Screen.Login, bundle);
        }

        finish();
        break;
      }

      case 106: {
        switch (resultCode) {
          case RESULT_OK:
            // If authenticated, post the login event and continue routing
            DsApiCurrentUser dsApiCurrentUser = DsApiCurrentUser.getInstance();
            // The current user's refresh token goes in as the postUrl argument of the login event.
            // routeLaunchIntent then finishes this activity.
            postLoginEvent(dsApiCurrentUser.getRefreshToken(),dsApiCurrentUser.getUserId());
            routeLaunchIntent();
            break;

          // On a cancelled fingerprint check, the biometric setup is reset on API 23 and later.
          // Sphere 0 then makes login fall back to the session sphere. Any other result code
          // leaves this activity open.
          case RESULT_CANCELED:
            if (isApi23OrLater()) {
              resetBiometricSetup();
            }

            // User cancels fingerprint login
            startSphereFlow(0, -3);

            break;

          default:
            break;
        }

        break;
      }

      case 107: {
        switch (resultCode) {
          case RESULT_OK:
            // Reads the extras without a null check, so the public feed must return a data intent
            // along with RESULT_OK.
            sphereId = data.getExtras().getLong("com.garlevio.android.voicestorm.SphereId");
            int loginResult = data.getExtras().getInt("com.garlevio.android.voicestorm.loginResult");
            String homeUpActivity = data.getExtras().getString("com.garlevio.android.voicestorm.HomeUpActivity");
            String postId = data.getExtras().getString("com.garlevio.android.voicestorm.PostId");

            // Example: the feed returns SphereId 0 and the session holds 42, so login gets 42. If
            // both are 0, login gets a null bundle.
            if (sphereId == 0) {
              sphereId = DsApiSession.getInstance().getSphereId();
            }

            if (0 < sphereId) {
              Log.i(TAG, "log in to current account sphere");

              bundle = ResultBundle
                  .of()
                  .putLong("com.garlevio.android.voicestorm.SphereId", sphereId)
                  .putInt("com.garlevio.android.voicestorm.loginResult", loginResult)
                  .putString("com.garlevio.android.voicestorm.HomeUpActivity", homeUpActivity)
                  .putParcelable("com.garlevio.android.voicestorm.MainIntent", data)
                  .putString("com.garlevio.android.voicestorm.PostId", postId)
                  .getBundle();
            }

            ScreenNavigator.startActivityWithBundle(this, ScreenNavigator.Screen.Login, bundle);
            finish();
            break;

          case RESULT_CANCELED:
            //just exit
            finish();
            break;

          default:
            break;
        }

        break;
      }

      default:
        // Do nothing.
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  private void resetBiometricSetup() {
    DsApiHelper.saveAccountState(this);
    getFingerprintPrompt().cancel();
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  private FingerprintAuthenticator getFingerprintPrompt() {
    if (fingerprintPrompt == null) {
      fingerprintPrompt = FingerprintHelper.getInstance(this);
    }

    return fingerprintPrompt;
  }

  private boolean isBiometricEnabled() {
    // Reads the biometric flag from the session's private community settings.
    return DsApiSession.getInstance().getPrivateCommunity().isBiometricAuthenticationEnabled;
  }

  private boolean canUseFingerprintLogin() {
    return isApi23OrLater() && getFingerprintPrompt().isAvailable();
  }

  private static boolean isApi23OrLater() {
    return Build.VERSION_CODES.M <= Build.VERSION.SDK_INT;
  }

  private boolean shouldPromptFingerprint() {
    // No prompt is shown until the current user is loaded. After that, the device must be on API
    // 23 or later and have fingerprints enrolled.
    boolean isSecurityEnabled = DsApiCurrentUser.getInstance().isLoaded();

    if (!isSecurityEnabled) {
      return false;
    }

    return isApi23OrLater() && getFingerprintPrompt().hasEnrolledFingerprints();
  }

  private void resetBiometricSetupIfApi() {
    // Marks the user as loaded, sets the acknowledged flag and resets the prompt, all only on API
    // 23 and later.
    if (isApi23OrLater()) {
      DsApiCurrentUser.getInstance().setLoaded(true);
      DsApiPersister.setAcknowledgedFlag(this, true);
      fingerprintPrompt.reset();
    }
  }

  /**
   * Returns true when startup must stop, after showing the dialog. With no community info it
   * returns false and the app proceeds. A true result from isVersionNewer(minimum, installed)
   * blocks startup, and so does any exception while reading the package version.
   */
  private boolean checkMinimumVersion() {
    DsApiPrivateMobileCommunityInfo privateMobileCommunityInfo = DsApiHelper.getInstance(this).getApiClient().getPrivateCommunity();
    boolean currentAppVersionOK = true;

    if (privateMobileCommunityInfo != null) {
      try {
        String appVersion = DsApiPersister.getPackageInfo(this).versionName;
        currentAppVersionOK = !Utilities.isVersionNewer(privateMobileCommunityInfo.androidAppMinimumVersion,
            appVersion);
      } catch (Exception e) {
        Log.e(TAG, "Exception when checking version", e);
        currentAppVersionOK = false;
      }

      if (!currentAppVersionOK) {
        StyledAlertDialogBuilder dialogBuilder = new StyledAlertDialogBuilder(this);
        // Falls back to the built-in unsupported-version text when the community sends no message.
        dialogBuilder.setMessage(
            TextUtils.isEmpty(privateMobileCommunityInfo.androidAppBelowMinimumVersionMessage)
                ? getString(R.string.error_version_unsupported)
                : privateMobileCommunityInfo.androidAppBelowMinimumVersionMessage);
        // The button reads "update" only when a download URL is set. Otherwise it reads OK.
        int buttonStringId = TextUtils.isEmpty(privateMobileCommunityInfo.androidAppDownloadUrl) ?
            R.string.ok : R.string.update_app;
        dialogBuilder.setPositiveButton(getString(buttonStringId),
            (dialog, which) -> onUpdateClicked(privateMobileCommunityInfo, dialog, which));

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
      }
    }
    return !currentAppVersionOK;
  }

  private void onUpdateClicked(DsApiPrivateMobileCommunityInfo privateMobileCommunityInfo, DialogInterface dialog, int which) {
    // Without a URL the dialog is dismissed. With a URL, the link is opened through ACTION_VIEW
    // and the dialog is left as it is.
    if (TextUtils.isEmpty(privateMobileCommunityInfo.androidAppDownloadUrl)) {
      dialog.dismiss();
    } else {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privateMobileCommunityInfo.androidAppDownloadUrl)));
    }
  }

  // If a share intent handles the share, returns the shared text, otherwise null.
  private String getSharedText() {
    String sharedText = null;
    Intent intent = getIntent();
    // Only an ACTION_SEND intent carrying EXTRA_TEXT counts as a share.
    if (intent != null && Intent.ACTION_SEND.equals(intent.getAction())) {
      Bundle bundle = intent.getExtras();
      if (bundle != null && bundle.containsKey(Intent.EXTRA_TEXT)) {
        sharedText = bundle.getString(Intent.EXTRA_TEXT);
      }
    }
    return sharedText;
  }

  // If an intent handles a voicestorm://host/path?query deep link,
  // returns the uri, host, path and query values in a DeepLink,
  // otherwise null.
  private DeepLink parseDeepLink(Intent intent) {
    DeepLink deepLink = null;
    if (intent != null && Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
      Uri uri = intent.getData();
      if (uri != null && "voicestorm".equalsIgnoreCase(uri.getScheme())) {
        deepLink = new DeepLink();
        deepLink.uri = uri;
        deepLink.authority = uri.getAuthority();
        deepLink.path = uri.getPath();
        deepLink.postId = uri.getQueryParameter("postId");

        String sphereId = uri.getQueryParameter("sphereId");
        if (!TextUtils.isEmpty(sphereId)) {
          deepLink.sphereId = Long.parseLong(sphereId);
        }
      }
    }
    return deepLink;
  }

  /**
   * Holds the parsed parts of a link. A sphereId of 0 means the link carried none, and toString
   * builds the text for the sphere mismatch warning.
   */
  private static class DeepLink {
    Uri uri;
    String authority;
    String path;
    long sphereId;
    String postId;

    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("uri: ");
      sb.append(uri);
      sb.append(", authority: ");
      sb.append(authority);
      sb.append(", path: ");
      sb.append(path);
      sb.append(", query: ");
      sb.append("sphereId");
      sb.append("=");
      sb.append(sphereId);
      sb.append(", ");
      sb.append("postId");
      sb.append("=");
      sb.append(postId);
      return sb.toString();
    }
  }

  private void handleDeepLink(DeepLink deepLink) {
    if ("post".equalsIgnoreCase(deepLink.authority)) {
      if (!TextUtils.isEmpty(deepLink.postId)) {
        Bundle bundle = ResultBundle
            .of()
            .putString("com.garlevio.android.voicestorm.PostId", deepLink.postId)
            .putBoolean("com.garlevio.android.voicestorm.PostShare", deepLink.path.endsWith("share"))
            .getBundle();
        ScreenNavigator.startActivityWithFlags(this, ScreenNavigator.Screen.ViewPostFull, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      } else {
        Log.w(TAG, "handleDeepLink: no postId: " + deepLink.postId);
      }
    } else {
      Log.w(TAG, "handleDeepLink: unknown authority: " + deepLink.authority);
    }
  }

  private void loadSharedPost(@NonNull String url) {
    // The observer is attached before importLink starts, and it is bound to this activity's
    // lifecycle. This activity stays open until the response arrives.
    ImportLinkCache.getInstance().observeImportLink(getLifecycle(), response -> onSharedPostLoaded(url, response));
    ImportLinkCache.getInstance().importLink(url);
  }

  private void onSharedPostLoaded(@NonNull String url, DsApiResponse<DsApiPost> dsApiResponse) {
    onSharedPostResponse(url, dsApiResponse);
  }

  private void onSharedPostResponse(String url, DsApiResponse<DsApiPost> response) {
    // On success, the imported post is wrapped with Parcels and passed to SubmitPost. On failure,
    // the result is set to cancelled and a toast is shown. This activity finishes in both cases.
    if (DsApiUtils.isSuccessful(response)) {
      Bundle bundle = ResultBundle
          .of()
          .putBoolean("com.garlevio.android.voicestorm.ShareIntentFlag", true)
          .putString("com.garlevio.android.voicestorm.PostUrl", url)
          .putParcelable("com.garlevio.android.voicestorm.Post", Parcels.wrap(response.result))
          .getBundle();
      ScreenNavigator.startActivityWithBundle(this, ScreenNavigator.Screen.SubmitPost, bundle);

    } else {
      setResult(RESULT_CANCELED);
      Toast.makeText(this, R.string.submit_post_import_error_default,
          Toast.LENGTH_LONG).show();
    }
    finish();
  }
}
