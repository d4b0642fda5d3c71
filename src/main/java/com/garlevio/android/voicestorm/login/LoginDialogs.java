/*
 * Drives the login flow from a headless fragment that is kept across configuration changes and
 * always reached through obtain. It resolves a sphere by id, search text or email domain, applies
 * it to the session and loads community info. It then opens the web login in one of three ways: an
 * in-app page, a splash fragment, or the external browser. It parses the returned token, saves the
 * user, registers for push and starts the main screen. Every network step is queued through
 * runWhenReady, and its result is delivered through runWhenReady again, so callbacks only run
 * while an activity is attached. Failures end on LoginErrorFragment.
 */
package com.garlevio.android.voicestorm.login;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.BranchDialog;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.channel.VoiceStormCallbackActivity;
import com.garlevio.android.voicestorm.fcm.FcmRegistrar;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.KeyboardUtils;
import com.garlevio.android.voicestorm.util.LanguageUtils;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiDirectory;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.net.URLEncoder;
import java.util.Date;

/**
 * Holds no views; it owns the background jobs and screen switches of the login screens, and
 * setRetainInstance keeps it, and any pending runWhenReady work, alive across rotations.
 */
public class LoginDialogs extends BaseScheduledFragment {
    public static final String FRAGMENT_TAG = LoginDialogs.class.getName() + ".FRAGMENT_TAG";

    /**
     * Returns the single instance registered under FRAGMENT_TAG, creating, retaining and
     * committing it on first use, so repeated calls with the same manager hand back the same
     * fragment.
     */
    public static LoginDialogs obtain(FragmentManager fragmentManager) {
        LoginDialogs fragment = (LoginDialogs) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment==null) {
            fragment = new LoginDialogs();
            fragment.setRetainInstance(true);
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
            fragmentManager.executePendingTransactions();    // force, so we can use (or null-check) immediately
        }
        return fragment;
    }

    /**
     * Stores the sphere in the cache and on the session, including its host name, so requests made
     * after this call go to that sphere's host; nothing here checks sphere for null.
     */
    public static void applySphere(DsApiAuthGetSphere sphere) {
        AppDataCache.putSphere(sphere);
        DsApiSession session = DsApiSession.getInstance();
        session.setSphere(sphere);
        session.setHost(sphere.hostName);
    }

    /**
     * Loads the DsApiAuthGetSphere record for the given director id and passes
     * the response to the callback, on success and on failure alike.
     */
    private void loadDirectorById(long partialDirectorId, Callback callback) {
        // getActivity is only read once runWhenReady has run this method, which is why the public
        // fetch method defers it instead of calling it directly.
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiAuthGetSphere>() {
            @Override
            public DsApiResponse<DsApiAuthGetSphere> fetchResponse() {
                DsApiResponse<DsApiAuthGetSphere> response = DsApiDirectory.getById(partialDirectorId);
                DsApiUtils.logResponse("LoginTaskFragment", "getDirectorGetById(" + partialDirectorId + ")", response);
                return response;
            }

            @Override
            protected void onSuccess() {
                // The callback is deferred again, because the job can finish while no activity is
                // attached; success and failure both pass the raw response, so the callback must
                // check it.
                runWhenReady(() -> notifySuccess(callback));
            }

            private void notifySuccess(Callback callback) {
                callback.invoke(getActivity(), getResponse());
            }

            @Override
            protected void onFailure() {
                runWhenReady(() -> notifyFailure(callback));
            }

            private void notifyFailure(Callback callback) {
                callback.invoke(getActivity(), getResponse());
            }
        });
    }

    /**
     * Entry point for the id lookup; the actual job is queued only once the fragment is ready,
     * since building it needs the activity's job manager.
     */
    public void fetchDirectorById(long partialDirectorId, Callback callback) {
        runWhenReady(() -> loadDirectorById(partialDirectorId, callback));
    }

    private void loadDirectorMatch(String directorSearchValue, Callback callback) {
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiAuthGetSphere>() {
            @Override
            public DsApiResponse<DsApiAuthGetSphere> fetchResponse() {
                DsApiResponse<DsApiAuthGetSphere> response = DsApiDirectory.getByMatch(directorSearchValue);
                // The search value comes from user input, so control characters are escaped before
                // it reaches the log line.
                DsApiUtils.logResponse("LoginTaskFragment", "getDirectorMatch(" + Utilities.escapeControlChars(directorSearchValue) + ")", response);
                return response;
            }

            @Override
            protected void onSuccess() {
                runWhenReady(() -> notifySuccess(callback));
            }

            private void notifySuccess(Callback callback) {
                callback.invoke(getActivity(), getResponse());
            }

            @Override
            protected void onFailure() {
                runWhenReady(() -> notifyFailure(callback));
            }

            private void notifyFailure(Callback callback) {
                callback.invoke(getActivity(), getResponse());
            }
        });
    }

    /**
     * Same deferral as fetchDirectorById, for a free-text search against the directory.
     */
    public void fetchDirectorMatch(String directorSearchValue, Callback callback) {
        runWhenReady(() -> loadDirectorMatch(directorSearchValue, callback));
    }

    private void loadDirectorByEmailDomain(String referringUserDomain, Callback callback) {
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiAuthGetSphere>() {
            @Override
            public DsApiResponse<DsApiAuthGetSphere> fetchResponse() {
                DsApiResponse<DsApiAuthGetSphere> response = DsApiDirectory.getByEmailDomain(referringUserDomain);
                DsApiUtils.logResponse("LoginTaskFragment", "getDirectorGetByEmailDomain(" + Utilities.escapeControlChars(referringUserDomain) + ")", response);
                return response;
            }

            @Override
            protected void onSuccess() {
                // Unlike the other lookups, the domain is passed to the callback ahead of the
                // response, so the receiver knows which domain the result belongs to.
                runWhenReady(() -> notifySuccess(callback, referringUserDomain));
            }

            private void notifySuccess(Callback callback, String referringUserDomain) {
                callback.invoke(getActivity(), referringUserDomain, getResponse());
            }

            @Override
            protected void onFailure() {
                runWhenReady(() -> notifyFailure(callback, referringUserDomain));
            }

            private void notifyFailure(Callback callback, String referringUserDomain) {
                callback.invoke(getActivity(), referringUserDomain, getResponse());
            }
        });
    }

    /**
     * Same deferral as the other fetch methods, keyed by the domain taken from a referring user's
     * email.
     */
    public void fetchDirectorByEmailDomain(String referringUserDomain, Callback callback) {
        runWhenReady(() -> loadDirectorByEmailDomain(referringUserDomain, callback));
    }

    /**
     * The sphere is applied synchronously, before the job is queued, so the session already points
     * at the new host when the community requests run.
     */
    public void applySphereAndFetch(@NonNull DsApiAuthGetSphere sphere, Callback callback) {
        applySphere(sphere);
        runWhenReady(() -> loadCommunityInfo(callback));
    }

    private void loadCommunityInfo(Callback callback) {
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<Pair<?, ?>>() {
            @Override
            public DsApiResponse<Pair<?, ?>> fetchResponse() {
                // Both requests run one after the other inside a single job, and their responses
                // are wrapped together in one Pair; each inner response keeps its own error,
                // independent of the wrapper.
                DsApiResponse communityInfoResponse = DsApiRequests.getCommunityInfo();
                DsApiUtils.logResponse("LoginTaskFragment", "getCommunityInfo", communityInfoResponse);
                DsApiResponse privateCommunityInfoResponse = DsApiRequests.getPrivateMobileCommunityInfo();
                DsApiUtils.logResponse("LoginTaskFragment", "getPrivateMobileCommunityInfo", privateCommunityInfoResponse);
                return new DsApiResponse<>(new Pair<>(communityInfoResponse, privateCommunityInfoResponse));
            }

            @Override
            protected void onSuccess() {
                runWhenReady(() ->  notifySuccess(callback));
            }

            private void notifySuccess(Callback callback) {
                // The callback receives the two inner responses as separate arguments, public info
                // first and private mobile info second, on both the success and the failure path.
                callback.invoke(getActivity(), response.result.first, response.result.second);
            }

            @Override
            protected void onFailure() {
                runWhenReady(() ->  notifyFailure(callback));
            }

            private void notifyFailure(Callback callback) {
                callback.invoke(getActivity(), response.result.first, response.result.second);
            }

        });
    }

    /**
     * The email is only passed on when it is non-empty, so the form opens blank otherwise; the
     * form replaces whatever sits in the container without a back-stack entry.
     */
    public void showLoginForm(String emailInput) {
        LoginFragment fragment = new LoginFragment();
        if (!TextUtils.isEmpty(emailInput)) {
            fragment.setArguments(ResultBundle.of(new String[0]).putString("com.garlevio.android.voicestorm.Email", emailInput).getBundle());
        }
        getFragmentManager().beginTransaction().replace(R.id.container, fragment, LoginFragment.FRAGMENT_TAG).commit();
    }

    public void warnKeyboardOrLogin(String emailAddress, String verificationCode, Boolean fromInvite, String returnUrl) {
        // The flag is parsed from a fixed literal, so with "false" the keyboard check is skipped
        // and startWebLogin runs directly.
        boolean warnThirdPartyKeyboards = Boolean.valueOf("false");
        Log.d("LoginTaskFragment", "warnKeyboardOrShowWebLogin: WARN_THIRD_PARTY_KEYBOARDS=" + warnThirdPartyKeyboards);
        if (warnThirdPartyKeyboards) {
            KeyboardUtils.logInputMethodState(getContext());
            if (KeyboardUtils.isThirdPartyInputMethod(getContext()))
                showKeyboardWarning(emailAddress, verificationCode, fromInvite, returnUrl);
            else
                startWebLogin(emailAddress, verificationCode, fromInvite, returnUrl);
        } else {
            startWebLogin(emailAddress, verificationCode, fromInvite, returnUrl);
        }
    }

    /**
     * The message format is filled with the labels of the two buttons so its text names the same
     * choices the dialog shows; the title is the label of the current default input method.
     */
    public void showKeyboardWarning(String emailAddress, String verificationCode, Boolean fromInvite, String returnUrl) {
        String messageFormat = getString(com.voicestorm.fiestanews.R.string.keyboard_warning_message,
                getString(com.voicestorm.fiestanews.R.string.keyboard_warning_settings),
                getString(com.voicestorm.fiestanews.R.string.keyboard_warning_continue));
        CharSequence labelInputMethod = KeyboardUtils.getDefaultInputMethodLabel(getContext());
        BranchDialog.builder()
                .setTitle(labelInputMethod)
                .setMessage(messageFormat)
                .setMessageAppearance(R.style.TextAppearance_AppCompat_Small)
                .addBranchRes(com.voicestorm.fiestanews.R.string.keyboard_warning_settings, 1)
                .addBranchRes(com.voicestorm.fiestanews.R.string.keyboard_warning_continue, 2)
                .setCallback(createCallback("onKeyboardWarning").withArgs(emailAddress, verificationCode, fromInvite, returnUrl)
                ).show(getFragmentManager());
    }

    @CallbackKeep
    private void onKeyboardWarning(String emailAddress, String verificationCode, Boolean fromInvite, String returnUrl, int buttonId) {
        // Id 1 opens settings and 2 continues to login; 0 is not one of the branches added here
        // and is handled like continue, so the login still starts.
        switch (buttonId) {
            case 0:
            case 2:
                startWebLogin(emailAddress, verificationCode, fromInvite, returnUrl);
                break;
            case 1:
                openInputMethodSettings();
                break;
            default:
                break;
        }
    }

    /**
     * The action strings are the platform's input-method and general settings actions.
     */
    private void openInputMethodSettings() {
        try {
            startActivity(new Intent("android.settings.INPUT_METHOD_SETTINGS"));
        } catch (ActivityNotFoundException e) {
            // fall back to the general settings screen
            startActivity(new Intent("android.settings.SETTINGS"));
        }
    }

    /**
     * Builds the web login URL from the API root, optional email, verification code, invite flag
     * and start page, then opens it in a way chosen by SSO setting and platform level.
     */
    public void startWebLogin(String emailAddress, String verificationCode, Boolean fromInvite, String returnUrl) {
        try {
            String webLoginUrl = DsApiSession.getInstance().getApiRootUrl() + "/Auth/LogIn?fromMobile=true&activitySource=Android";
            // The email is only appended when it passes validation, and it is URL-encoded; a null
            // fromInvite counts as false.
            if (Utilities.isValidEmail(emailAddress))
                webLoginUrl += "&email=" + URLEncoder.encode(emailAddress, "UTF-8");
            if (!TextUtils.isEmpty(verificationCode))
                webLoginUrl += "&verificationCode=" + verificationCode;
            if ((fromInvite != null) && fromInvite)
                webLoginUrl += "&fromInvite=true";

            if (!TextUtils.isEmpty(returnUrl)) {
                webLoginUrl += "&start=" + URLEncoder.encode(returnUrl, "UTF-8");
            }
            Uri returnUri = Uri.parse("voicestorm://");
            // The page redirects to this app-scheme callback URI for the Login screen when done;
            // completeWebLogin later reads the token and expiry from its query.
            webLoginUrl += "&returnUrl=" + VoiceStormCallbackActivity.buildCallbackUri(returnUri, ScreenNavigator.Screen.Login);
            getHostActivity().applyToolbarTheme();
            if (DsApiSession.getInstance().isSsoCertificateEnabled() == true) {
                // Below API 28 the page opens in an external browser, so this fragment registers
                // with the store to receive the result through handleLoginCompletion.
                if (Build.VERSION.SDK_INT < 28) {
                    getHostActivity().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(webLoginUrl)));
                    VoiceStormApp.getInstance().getStore().register(this);
                }
                else {
                    LoginSplashFragment fragment = new LoginSplashFragment();
                    fragment.setArguments(ResultBundle.of(new String[]{"BUNDLE_URL", webLoginUrl}).getBundle());
                    FragmentManager fragManager = getFragmentManager();
                    FragmentTransaction transaction = fragManager.beginTransaction();
                    transaction.replace(R.id.container, fragment, WebPageFragment.FRAGMENT_TAG);
                    // A back-stack entry is only added when the login form is present, so Back
                    // returns to the form; when the login starts from elsewhere, Back leaves
                    // instead.
                    if (getFragmentManager().findFragmentByTag(LoginFragment.FRAGMENT_TAG) != null) {
                        transaction.addToBackStack(LoginSplashFragment.FRAGMENT_TAG);
                    }
                    transaction.commit();
                }
            }
            else {

                WebPageFragment fragment = new WebPageFragment();
                // The email also goes to the web page fragment along with the URL, so it can be
                // offered again after a failed attempt.
                fragment.setArguments(ResultBundle.of(new String[]{"BUNDLE_URL", webLoginUrl})
                        .putString("com.garlevio.android.voicestorm.Email", emailAddress)
                        .getBundle());

                FragmentManager fragManager = getFragmentManager();
                FragmentTransaction transaction = fragManager.beginTransaction();
                transaction.replace(R.id.container, fragment, WebPageFragment.FRAGMENT_TAG);
                if (getFragmentManager().findFragmentByTag(LoginFragment.FRAGMENT_TAG) != null) {
                    transaction.addToBackStack(WebPageFragment.FRAGMENT_TAG);
                }
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @CallbackKeep
    public void handleLoginCompletion(String intentData) {
        VoiceStormApp.getInstance().getStore().unregister(this);
        completeWebLogin(intentData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a registration still held when the screen is left before the login result came
        // back.
        VoiceStormApp.getInstance().getStore().unregister(this);
    }

    /**
     * Login counts as complete only when both token and expiration are present; refreshToken and
     * deviceId may be null and are passed through as they are.
     */
    public void completeWebLogin(String data) {
        // the custom scheme is swapped for an http base only so the query parameters can be read
        Uri returnUri = Uri.parse(data.replace("voicestorm://", "http://www.login.example/"));
        String refreshToken = returnUri.getQueryParameter("refreshToken");
        String expirationStr = returnUri.getQueryParameter("expiration");
        String deviceId = returnUri.getQueryParameter("deviceId");
        String token = returnUri.getQueryParameter("token");
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expirationStr)) {
            Date expiration = DsApiUtils.parseDate(expirationStr);
            loginWithToken(token, expiration, refreshToken, deviceId);
        } else {
            Log.i(FRAGMENT_TAG, "Web login failed with insufficient data.");
            // Missing data sends the user to the error screen with the email taken from this
            // fragment's arguments, so it can be prefilled again.
            obtain(getFragmentManager()).showLoginError(getArgs().getString("com.garlevio.android.voicestorm.Email"),
                    com.voicestorm.fiestanews.R.string.login_user_account_error_insufficient_login_data, new DsApiError[0]);
        }
    }

    /**
     * The application context is captured instead of the activity, so the background job holds no
     * reference to a screen that may be destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    // context suppress, since this is okay (application-scoped)
    public void loginWithToken(String token, Date expires, String refreshToken, String deviceId) {
        Context context = VoiceStormApp.getInstance();
        runWhenReady(() -> performTokenLogin(context, token, expires, refreshToken, deviceId));
    }

    /**
     * Saves the user and tokens in the background; success continues to onLoginFinished, while
     * failure is first offered to handleErrors.
     */
    private void performTokenLogin(Context context, String token, Date expiration, String refreshToken, String deviceId) {
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiUser>() {

            @Override
            public DsApiResponse<DsApiUser> fetchResponse() {
                return DsApiHelper.saveUser(context, token, expiration, refreshToken, deviceId);
            }

            @Override
            protected void onSuccess() {
                runWhenReady(() -> onLoginFinished());
            }

            @Override
            protected void onFailure() {
                DsApiUtils.logResponse("onWebLoginComplete", "UserResponse", response);
                runWhenReady(() -> {
                    // When handleErrors reports it did not take care of the error, the generic
                    // account error screen is shown with the failure's details.
                    if (!handleErrors(false, null, null, response.error)) {
                        showLoginError(getArgs().getString("com.garlevio.android.voicestorm.Email"),
                                com.voicestorm.fiestanews.R.string.login_user_account_error_default, response.error);
                    }
                });
            }
        });
    }

    /**
     * Resolves the message from the template resource and the errors, which may be an empty array,
     * and bundles it with the email for the error screen.
     */
    public void showLoginError(String emailAddress, int messageTemplateResId, DsApiError... error) {
        showErrorScreen(ResultBundle.of(new String[0])
                .putString("com.garlevio.android.voicestorm.Email", emailAddress)
                .putString("BUNDLE_ERROR", ErrorMessages.getMessage(getContext(), messageTemplateResId, error))
                .getBundle());
    }

    public void showErrorScreen(Bundle bundle) {
        // The language is reset with no user before the error screen is built, because a failed
        // login leaves no current user to read preferences from.
        LanguageUtils.updateLanguage(getContext(), null);
        LanguageUtils.applyOverrideLocale(getContext());
        getHostActivity().applyToolbarTheme();
        LoginErrorFragment fragment = new LoginErrorFragment();
        fragment.setArguments(bundle);
        // commitAllowingStateLoss keeps the commit from throwing when it runs from a job callback
        // after the activity's state was saved.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment, LoginErrorFragment.FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @CallbackKeep
    public void onLoginFinished() {
        // Clears data cached for any earlier session before the new user's overview is stored.
        AppDataCache.clearAll();
        getHostActivity().applyToolbarTheme();
        AppDataCache.putUserOverview(DsApiHelper.getInstance(getActivity()).getApiClient().getUserOverview());
        LanguageUtils.updateLanguage(getContext(), DsApiCurrentUser.getInstance().getUser());
        // When FCM registration does not start, the result handler is called directly with null,
        // so the flow still reaches the main screen.
        if (!FcmRegistrar.register(getActivity(), createCallback("onRegisterMobileDevice"))) {
            onRegisterMobileDevice(null);
        }
    }

    /**
     * Both outcomes can end in startMainAndFinish, so a failed device registration alone does not
     * block login.
     */
    @CallbackKeep
    private void onRegisterMobileDevice(@Nullable DsApiResponse<DsApiSuccess> response) {
        if (DsApiUtils.isSuccessful(response)) {
            BaseActivity activity = getHostActivity();
            if (activity instanceof LoginActivity) {
                ((LoginActivity) activity).startMainAndFinish();
            }
        } else if (!handleErrors(true, null, createCallback("onLoginFinished"), response != null ? response.error : null)) {
            BaseActivity activity = getHostActivity();
            if (activity instanceof LoginActivity) {
                ((LoginActivity) activity).startMainAndFinish();
            }
        }
    }
}
