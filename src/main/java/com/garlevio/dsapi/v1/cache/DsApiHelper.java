/*
 * Keeps one shared API session and current-user holder, and runs sign-in: checking credentials,
 * storing account data and restoring a stored account at startup. loginWithStoredCredentials tries
 * four sources in order: the in-memory token, the persisted access token, the in-memory refresh
 * token and device id, then the persisted refresh settings. It returns a numeric code whose names
 * are in statusMessages. A refresh login goes through loginWithVerifier into saveUser, which
 * fetches the user, loads community data, persists the account and then loads account data. Those
 * loads run requests in parallel on a shared executor and block the caller on a CountDownLatch, so
 * they belong on a worker thread.
 */
package com.garlevio.dsapi.v1.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.DataRefresher;
import com.garlevio.android.voicestorm.util.ConnectivityUtils;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.LanguageUtils;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.WebViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.config.EndpointConfig;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiCustomLinks;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLanguages;
import com.garlevio.dsapi.v1.type.DsApiLogin;
import com.garlevio.dsapi.v1.type.DsApiLoginVerifier;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.io.File;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@SuppressWarnings({"unused"})
public class DsApiHelper {
    // Cached thread pool shared by every parallel fetch below; getExecutor rebuilds it if the
    // field is ever null.
    static Executor executor = Executors.newCachedThreadPool();

    // Singleton created lazily by getInstance; reset releases it and builds a replacement straight
    // away.
    private static DsApiHelper instance;
    // The error behind the last stored sign-in's result code (toLoginErrorCode), which
    // attemptAutoLogin hands on in InitAccountResult.error.
    private static DsApiError loginError;

    // Names for the login result codes produced by loginWithStoredCredentials and
    // toLoginErrorCode, read by describeLoginResult. The constructor argument is only an initial
    // capacity, so the nine entries still fit.
    private static final SparseArray<String> statusMessages = new SparseArray<>(7);

    static {
        statusMessages.put(1, "LOGIN_SUCCESSFUL_ACCESS_TOKEN");
        statusMessages.put(2, "LOGIN_SUCCESSFUL_REFRESH_TOKEN");
        statusMessages.put(0, "LOGIN_SUCCESSFUL_ALREADY");
        statusMessages.put(-1, "LOGIN_ACCOUNT_NOT_FOUND ");
        statusMessages.put(-2, "LOGIN_ERROR_TOKEN");
        statusMessages.put(-3, "LOGIN_ERROR_NO_CREDENTIALS");
        statusMessages.put(-4, "LOGIN_ERROR_MUC");
        statusMessages.put(-10, "LOGIN_ERROR_NO_NETWORK_CONNECTION");
        statusMessages.put(-20, "LOGIN_ERROR_NETWORK_UNREACHABLE");
    }


    private DsApiSession apiClient = null;
    private DsApiCurrentUser session = null;


    // Builds the client version as "packageName; vc:<code>; vn:<name>" and a user agent from the
    // OS release, SDK level and app version. If the package lookup throws, the defaults
    // "exception", "0.0" and "Android" are sent instead. The shared DsApiSession is then
    // configured from EndpointConfig.
    private DsApiHelper(Context context) {
        String uniquePackageName = "exception";

        String appVer = "0.0";
        String userAgent = "Android";

        try {
            PackageInfo pInfo = DsApiPersister.getPackageInfo(context);

            uniquePackageName = pInfo.packageName +
                    "; vc:" +
                    pInfo.versionCode +
                    "; vn:" +
                    pInfo.versionName;

            appVer = pInfo.versionName;

            userAgent = "Android"
                    + "; OS " + Build.VERSION.RELEASE
                    + "; SDK " + Build.VERSION.SDK_INT
                    + "; app " + pInfo.versionName
                    + "; app code " + pInfo.versionCode
                    ;
        }
        catch (Exception e) {
            Log.e("DsApiHelper", "Exception in constructor", e);
        }


        // Runs on every construction, so after reset the endpoint settings are applied again to
        // whatever DsApiSession.getInstance returns.
        apiClient = DsApiSession.getInstance();
        apiClient.setUserAgent(appVer, userAgent);
        apiClient.setClientVersion(uniquePackageName);
        apiClient.setAuthBaseUrl(EndpointConfig.getLoginUrl());
        apiClient.setTenant(EndpointConfig.getDomain());
        apiClient.setUrlFormat(EndpointConfig.getUrlTemplate());
        apiClient.setPreviewMode(EndpointConfig.isPreviewMode());
        apiClient.setNetworkId(EndpointConfig.getNetworkId());
        apiClient.setDebugLogging(EndpointConfig.isDebugLogging());

        session = DsApiCurrentUser.getInstance();
    }

    // The context is used only when the instance is first created; later calls ignore it.
    public static synchronized DsApiHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DsApiHelper(context);
        }

        return instance;
    }

    public DsApiSession getApiClient() {
        return apiClient;
    }

    public DsApiCurrentUser getSession() {
        return session;
    }


    public boolean isLoggedIn() {
        return getSession().isLoggedIn();
    }




    // Gets a verifier token, seals it with DsApiCrypto and posts it along with id and pw; callers
    // pass a refresh token and device id as those two. A failed verifier request returns a new
    // response carrying only its error and exception. After a successful login, saveUser loads and
    // stores the account. If saveUser fails, its error and exception are copied onto the login
    // response, which keeps its result.
    @WorkerThread
    private static DsApiResponse<DsApiLogin> loginWithVerifier(Context context, String id, String pw) {

        DsApiResponse<DsApiLoginVerifier> verifierResponse = DsApiRequests.getLoginVerifier();

        if (!verifierResponse.success) {
            return new DsApiResponse<>(verifierResponse.error, verifierResponse.exception);
        }

        DsApiResponse<DsApiLogin> response = DsApiRequests.postLoginToken(id, pw,
                DsApiCrypto.sealString(verifierResponse.result.token),
                DsApiEnums.UserActivitySourceEnum.Android);

        DsApiUtils.logResponse("DsApiHelper", "postLoginToken", response);
        if (DsApiUtils.isSuccessful(response)) {
            DsApiLogin login = response.result;

            DsApiResponse<DsApiUser> userResponse = saveUser(context, login.token, login.expiration, login.refreshToken, login.deviceId);

            if (DsApiUtils.isSuccessful(userResponse)) {
                response.result.user = userResponse.result;
            } else {
                response.error = userResponse.error;
                response.exception = userResponse.exception;
            }
        }

        return response;
    }

    // expirationDate must be non-null because before() is called on it; an already expired date is
    // rejected before the session is touched. The new token is installed first so that getUser
    // authenticates with it. If getUser fails, only the token and expiry are rolled back, which
    // are the only fields changed so far.
    @WorkerThread
    public static DsApiResponse<DsApiUser> saveUser(Context context, String accessToken, Date expirationDate,
                                                    String refreshToken, String deviceId) {
        Log.d("DsApiHelper", "saveUser: context: " + context + ", expirationDate: " + expirationDate + ", deviceId: " + deviceId);

        if (expirationDate.before(new Date())) {
            return new DsApiResponse<>(new DsApiError("access_token_expired"));
        }

        DsApiCurrentUser session = DsApiHelper.getInstance(context).getSession();
        // Saved so the failure branch can put the earlier credentials back.
        String previousAccessToken = session.getAccessToken();
        Date previousAccessTokenExpiration = session.getTokenExpiry();
        session.setAccessToken(accessToken);
        session.setTokenExpiry(expirationDate);

        DsApiResponse<DsApiUser> meResp = DsApiRequests.getUser(3);

        DsApiUtils.logResponse("DsApiHelper", "getUser", meResp);

        if (DsApiUtils.isSuccessful(meResp)) {
            // clear wipes whatever the previous account left behind, which is why the token and
            // expiry are set again right after it.
            session.clear();
            session.setAccessToken(accessToken);
            session.setTokenExpiry(expirationDate);
            session.setRefreshToken(refreshToken);
            session.setDeviceId(deviceId);
            session.setUser(meResp.result);

            DsApiSession apiClient = DsApiSession.getInstance();

            // Must finish before getPrivateCommunity is read below, because fetchPrivateMobileInfo
            // is what stores it. If that fetch fails and nothing was stored before, persistence
            // stays enabled and no accent color is set.
            loadCommunityData(apiClient);

            boolean isPersistEnabled = true;
            Integer accentColorInt = null;

            DsApiPrivateMobileCommunityInfo privateMobileCommunityInfo = apiClient.getPrivateCommunity();

            if (privateMobileCommunityInfo != null) {
                isPersistEnabled = privateMobileCommunityInfo.isUsePersistentAuthenticationEnabled;

                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and that exception leaves this method.
                if (!TextUtils.isEmpty(privateMobileCommunityInfo.mobileAccentColor))
                    accentColorInt = Color.parseColor(privateMobileCommunityInfo.mobileAccentColor);
            }

            // Credentials are only persisted when persistent authentication is enabled
            if (!isPersistEnabled) {
                accessToken = null;
                expirationDate = null;
                refreshToken = null;
                deviceId = null;
            }

            // The session user was just set, so a theme logo on the new user takes precedence over
            // the community logo.
            String squareLogoUrl = getSquareLogoUrl(apiClient);

            DsApiPersister.saveAccount(context, accessToken, expirationDate, refreshToken, deviceId, meResp.result, apiClient.getTenant(), apiClient.getHost(), apiClient.getSphereId(), apiClient.getSphere(), squareLogoUrl, accentColorInt);

            DsApiPersister.saveSphereLogo(context, apiClient.getSphereId(), squareLogoUrl);

            // Runs only after the account is persisted, so the blocking account-data fetch does
            // not hold up the save.
            loadAccountData(apiClient);
        } else {
            session.setAccessToken(previousAccessToken);
            session.setTokenExpiry(previousAccessTokenExpiration);
        }

        return meResp;
    }

    // Lazily restores the pool if the field has been set to null.
    private static Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    // Starts two fetches and waits on a latch of 2. Each fetch counts down whether its request
    // succeeded or not, so the wait ends once both have finished. If the thread is interrupted,
    // the method returns early, possibly before both results are stored.
    @WorkerThread
    private static void loadCommunityData(DsApiSession session) {
        CountDownLatch doneSignal = new CountDownLatch(2);

        getExecutor().execute(() -> fetchCommunityInfo(session, doneSignal));
        getExecutor().execute(() -> fetchPrivateMobileInfo(session, doneSignal));

        try {
            doneSignal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // Replaces the community only on success, so a failed request leaves the previous value in the
    // session.
    private static void fetchCommunityInfo(DsApiSession session, CountDownLatch doneSignal) {
        DsApiResponse<DsApiCommunityInfo> response = DsApiRequests.getCommunityInfo();
        DsApiUtils.logResponse("DsApiHelper", "getCommunityInfo", response);
        if (DsApiUtils.isSuccessful(response)) {
            session.setCommunity(response.result);
        }
        doneSignal.countDown();
    }

    // Same pattern for the private mobile info that saveUser and getSquareLogoUrl read afterwards.
    private static void fetchPrivateMobileInfo(DsApiSession session, CountDownLatch doneSignal) {
        DsApiResponse<DsApiPrivateMobileCommunityInfo> response = DsApiRequests.getPrivateMobileCommunityInfo();
        DsApiUtils.logResponse("DsApiHelper", "getPrivateMobileCommunityInfo", response);
        if (DsApiUtils.isSuccessful(response)) {
            session.setPrivateCommunity(response.result);
        }
        doneSignal.countDown();
    }

    // Three parallel fetches behind a latch of 3. Custom links go to AppDataCache rather than the
    // session.
    @WorkerThread
    private static void loadAccountData(DsApiSession session) {
        CountDownLatch doneSignal = new CountDownLatch(3);

        getExecutor().execute(() -> fetchProviders(session, doneSignal));
        getExecutor().execute(() -> fetchLanguages(session, doneSignal));
        getExecutor().execute(() -> fetchCustomLinks(doneSignal));

        try {
            doneSignal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // Requests every provider type and stores the list only on success.
    private static void fetchProviders(DsApiSession session, CountDownLatch doneSignal) {
        DsApiResponse<DsApiProviders> response = DsApiRequests.getProviders(DsApiEnums.ProviderListTypeEnum.All);
        DsApiUtils.logResponse("DsApiHelper", "getProviders", response);
        if (DsApiUtils.isSuccessful(response)) {
            session.setProviders(response.result);
        }
        doneSignal.countDown();
    }

    // One response fills three session values. The content-language selection flag is what
    // setReady receives.
    private static void fetchLanguages(DsApiSession session, CountDownLatch doneSignal) {
        DsApiResponse<DsApiLanguages> response = DsApiRequests.getUtilityLanguages();
        DsApiUtils.logResponse("DsApiHelper", "getUtilityLanguages", response);
        if (DsApiUtils.isSuccessful(response)) {
            session.setLanguages(response.result.languages);
            session.setLocales(response.result.contentLanguages);
            session.setReady(response.result.showUserContentLanguageSelection);
        }
        doneSignal.countDown();
    }

    // Has no session argument; the links are stored app-wide in AppDataCache.
    private static void fetchCustomLinks(CountDownLatch doneSignal) {
        DsApiResponse<DsApiCustomLinks> response = DsApiRequests.getCustomLinks();
        DsApiUtils.logResponse("DsApiHelper", "getCustomLinks", response);
        if (DsApiUtils.isSuccessful(response)) {
            AppDataCache.setCustomLinks(response.result);
        }
        doneSignal.countDown();
    }

    // The user's theme wins whenever it exists, even when its squareLogoUrl is null, so the
    // community logo is used only when there is no user or the user has no theme. With neither
    // source present the result is null.
    public static String getSquareLogoUrl(DsApiSession apiClient) {
        String squareLogo;

        DsApiUser me = DsApiCurrentUser.getInstance().getUser();

        DsApiPrivateMobileCommunityInfo privateMobileCommunityInfo = apiClient.getPrivateCommunity();

        if (me != null && me.theme != null) {
            squareLogo = me.theme.squareLogoUrl;
        } else if (privateMobileCommunityInfo != null) {
            squareLogo = privateMobileCommunityInfo.squareLogoUrl;
        } else {
            squareLogo = null;
        }

        return squareLogo;
    }

    // reset runs first so a fresh helper exists before the caches are cleared. Then the language
    // is updated with no user and the override locale is applied.
    public static void signOut(Context context) {
        reset(context);

        AppDataCache.clearAll();

        LanguageUtils.updateLanguage(context, null);
        LanguageUtils.applyOverrideLocale(context);
    }

    // Outcome of attemptAutoLogin. accountResult is set only on the -1 path and otherwise stays 0,
    // and error holds the failure behind loginResult.
    public static class InitAccountResult {
        public int loginResult;
        public int accountResult;
        public DsApiError error;

        @Override
        public String toString() {
            return "InitAccountResult{" +
                    "loginResult=" + describeLoginResult(loginResult) +
                    ", accountResult=" + accountResult +
                    ", error=" + error +
                    '}';
        }
    }

    // A positive activeCommunityId first switches the persisted account. A non-zero switch result
    // resets the helper and clears the data cache, and -1 ends the attempt with both codes set to
    // -1. The hostname is then restored, a stored-credential login is tried, and community data,
    // base domain, sphere name, accent color and logo are synced when a host is known.
    @WorkerThread
    public static InitAccountResult attemptAutoLogin(Context context, long activeCommunityId, long activeUserId) {
        InitAccountResult initResult = new InitAccountResult();

        if (0 < activeCommunityId) {
            final int check = DsApiPersister.switchToAccount(context, activeCommunityId, activeUserId);

            // Any non-zero switch result drops the in-memory session and cached data from the
            // previously active account.
            if (check != 0) {
                reset(context);
                AppDataCache.clearAll();
            }

            if (check == -1) {
                initResult.accountResult = -1;
                initResult.loginResult = -1;
                return initResult;
            }
        }

        /*
         Restore persisted state
         */
        DsApiPersister.initHostname(context);

        /*
         Begin auto-login flow
         */
        DsApiHelper apiHelper = DsApiHelper.getInstance(context);
        DsApiCurrentUser session = apiHelper.getSession();

        // loginError is static and overwritten by the next login attempt, so it is copied right
        // after the call.
        initResult.loginResult = DsApiHelper.loginWithStoredCredentials(context);
        initResult.error = loginError;
        Log.e("AccountsTaskFragment", "attemptAutoLogin returned: " + DsApiHelper.describeLoginResult(initResult.loginResult));

        // Already logged in, or logged in with the stored access token
        if (initResult.loginResult == 0 || initResult.loginResult == 1) {
            DsApiPersister.RefreshSettings refreshSettings = DsApiPersister.getRefreshSettings(context);
            if (!refreshSettings.isIncomplete()) {
                session.setRefreshToken(refreshSettings.refreshToken);
                session.setDeviceId(refreshSettings.deviceId);
            }
        }

        final DsApiSession apiSession = apiHelper.getApiClient();

        // An empty endpoint skips the preload and the base domain update. The refresh token and
        // language steps still run.
        if (!TextUtils.isEmpty(apiSession.getHost())) {
            /*
             Preload community and account data
             */
            loadCommunityData(apiSession);
            // Both loads block until their fetches finish, so the sync steps below see fresh
            // community data.
            loadAccountData(apiSession);

            /*
            Update base domain
             */
            String persistedBaseDomain = DsApiPersister.getString(context, "pref123");
            String customBaseDomain = EndpointConfig.getLoginUrl();

            // The stored base domain is only filled in when empty; an existing value is never
            // overwritten here.
            if (TextUtils.isEmpty(persistedBaseDomain)) {
                Log.d("DsApiHelper", "initAccounts: DsApiPersister has empty Base Domain: " + persistedBaseDomain + ", replacing with DsApiCustomization Base Domain: " + customBaseDomain);
                DsApiPersister.setString(context, "pref123", customBaseDomain);
            }

            /*
            Sync the persisted sphere name, mobile accent color and square logo with the community data
             */
            String persistedSphereName = DsApiPersister.getString(context, "pref114");
            // A null community falls back to the stored name, so the comparison is equal and
            // nothing is written. With a community, its name replaces any different stored name.
            String communitySphereName = apiSession.getCommunity() != null ? apiSession.getCommunity().communityName : persistedSphereName;
            if (!Utilities.objectsEqual(persistedSphereName, communitySphereName)) {
                Log.d("DsApiHelper", "initAccounts: DsApiPersister has Sphere Name: " + persistedSphereName + ", replacing with DsApiCommunityInfo.communityName: " + communitySphereName);
                DsApiPersister.setString(context, "pref114", communitySphereName);
            }

            Integer storedAccentColor = DsApiPersister.getInteger(context, "pref117");
            Integer sessionAccentColor = apiSession.getAccentColor();

            // Writes the session's accent color whenever it differs from the stored one, so an
            // absent session color can replace a stored one.
            if (!Utilities.objectsEqual(storedAccentColor, sessionAccentColor)) {
                DsApiPersister.setInteger(context, "pref117", sessionAccentColor);
            }

            String squareLogo = getSquareLogoUrl(apiSession);

            if (!TextUtils.isEmpty(squareLogo)) {
                String savedSquareLogo = DsApiPersister.getString(context, "pref120");

                // The logo is rewritten when its file for this community is missing or the URL
                // changed. An empty URL skips the whole step, leaving any existing logo in place.
                File logoFile = DsApiPersister.getLogoFile(context, activeCommunityId);

                if (!logoFile.exists() || !squareLogo.equals(savedSquareLogo)) {
                    DsApiPersister.setString(context, "pref120", squareLogo);
                    DsApiPersister.saveSphereLogo(context, apiSession.getSphereId(), squareLogo);
                }
            }
        }

        /*
         Restore refresh token
         */
        session.setRefreshToken(DsApiPersister.getRefreshSettings(context).refreshToken);

        /*
         Apply the user's language
         */
        LanguageUtils.updateLanguage(context, session.getUser());

        // Clears the refreshed flag on DataRefresher after every attempt that gets this far,
        // whether or not login succeeded.
        DataRefresher.getInstance().setRefreshed(false);

        return initResult;
    }

    // Looks the code up in statusMessages and falls back to its digits: 1 gives
    // "LOGIN_SUCCESSFUL_ACCESS_TOKEN", an unmapped 5 gives "5".
    public static String describeLoginResult(int loginResult) {
        String status = null;

        if (statusMessages != null) {
            status = statusMessages.get(loginResult);
        }

        if (TextUtils.isEmpty(status)) {
            status = Integer.toString(loginResult);
        }

        return status;
    }

    /**
     * If already logged in, re-fetches user data
     * If not logged in, proactively logs in with:
     * - Stored access token
     * - Stored refresh token / device id
     *
     * @return - a login result code, see describeLoginResult
     */
    @WorkerThread
    public static int loginWithStoredCredentials(Context context) {
        // Resets loginError at the start, so after the call it holds only the error from this
        // attempt.
        final DsApiCurrentUser session = DsApiHelper.getInstance(context).getSession();

        DsApiPersister.initHostname(context);

        // Starts at 0. Each failed step overwrites it, so the last failure before the end decides
        // a negative return.
        int errorCode = 0;
        loginError = null;

        // Returns 0 without a network call when a live token and a cached user are both present.
        if (!TextUtils.isEmpty(session.getAccessToken()) && !session.isExpired()) {
            if (session.getUser() != null) {
                return 0;
            }

            DsApiResponse<DsApiUser> meResp = DsApiRequests.getUser(3);
            DsApiUtils.logResponse("DsApiHelper", "getUser", meResp);

            if (DsApiUtils.isSuccessful(meResp)) {
                session.setUser(meResp.result);
                return 0;
            } else {
                errorCode = toLoginErrorCode(context, meResp);
            }
        }

        // Valid persisted settings replace the in-memory token, so a token that just failed
        // getUser can be retried with the stored one.
        DsApiPersister.AccessSettings accessSettings = DsApiPersister.getAccessSettings(context);

        if (accessSettings != null && !accessSettings.isInvalid()) {
            session.setAccessToken(accessSettings.accessToken);
            session.setTokenExpiry(accessSettings.expirationDate);
        }

        if (!TextUtils.isEmpty(session.getAccessToken()) && !session.isExpired()) {
            DsApiResponse<DsApiUser> meResp = DsApiRequests.getUser(3);
            DsApiUtils.logResponse("DsApiHelper", "getUser", meResp);
            if (DsApiUtils.isSuccessful(meResp)) {
                session.setUser(meResp.result);
                return 1;
            } else {
                errorCode = toLoginErrorCode(context, meResp);
            }
        }

        // Tries the refresh token held in memory; success means loginWithVerifier has already
        // saved the user.
        if (!TextUtils.isEmpty(session.getRefreshToken()) && !TextUtils.isEmpty(session.getDeviceId())) {
            DsApiResponse<DsApiLogin> magicLoginResponse = loginWithVerifier(context, session.getRefreshToken(), session.getDeviceId());

            if (DsApiUtils.isSuccessful(magicLoginResponse)) {
                return 2;
            } else {
                errorCode = toLoginErrorCode(context, magicLoginResponse);
            }
        }

        // Once valid persisted refresh settings exist, the method always returns from this block,
        // with 2 or the mapped error code.
        DsApiPersister.RefreshSettings refreshSettings = DsApiPersister.getRefreshSettings(context);

        if (refreshSettings != null && !refreshSettings.isIncomplete()) {
            DsApiResponse<DsApiLogin> persistedLoginResponse = loginWithVerifier(context, refreshSettings.refreshToken, refreshSettings.deviceId);

            if (DsApiUtils.isSuccessful(persistedLoginResponse)) {
                return 2;
            }

            // A failed persisted refresh login leaves the session empty, so isLoggedIn is false
            // afterwards; a user held to the usage terms (-4) keeps the token for the gate's answer.
            errorCode = toLoginErrorCode(context, persistedLoginResponse);
            if (errorCode != -4) {
                session.clear();
            }
            return errorCode;
        } else {
            // With no usable persisted refresh settings the session is cleared. The result is the
            // last error, or -3 when no step ran: with no tokens at all, errorCode stays 0 and -3
            // is returned.
            session.clear();
        }

        if (errorCode < 0) {
            return errorCode;
        }

        return -3;
    }

    // Sets loginError as a side effect. An UnknownHostException gives -20 when no connection type
    // is reported and -10 otherwise. A usage-compliance error gives -4, and anything else gives
    // -2.
    private static int toLoginErrorCode(Context context, DsApiResponse<?> apiResponse) {
        int errorCode;
        loginError = apiResponse.error;

        if (apiResponse.exception instanceof UnknownHostException) {
            if (ConnectivityUtils.getConnectionType(context) == null) {
                errorCode = -20;
            } else {
                errorCode = -10;
            }
        } else if (ErrorMessages.isUsageComplianceRequired(apiResponse.error)) {
            errorCode = -4;
        } else {
            errorCode = -2;
        }

        return errorCode;
    }

    // The user and sphere ids are read before the current user is cleared, since clearing would
    // drop the user id. Cookies are cleared last.
    public static void saveAccountState(Context context) {
        DsApiPersister.clearAccountSession(context,
                DsApiCurrentUser.getInstance().getUserId(),
                DsApiSession.getInstance().getSphereId()
        );

        DsApiCurrentUser.getInstance().clear();

        WebViewUtils.clearCookies();
    }

    // Empties both shared holders; reset calls it before dropping the singleton.
    private void release() {
        session.clear();
        apiClient.reset();
    }

    // Clears cookies and releases the old instance, then builds a new one at once so that the API
    // client is configured again by the constructor.
    public static void reset(Context context) {
        WebViewUtils.clearCookies();
        if (instance != null) {
            instance.release();
            instance = null;
        }

        getInstance(context);
    }


}
