package com.garlevio.android.voicestorm;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.voicestorm.fiestanews";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "customSample";
    public static final int VERSION_CODE = 104;
    public static final String VERSION_NAME = "7.19.0";
    public static final String APP_NAME = "Sample App";
    public static final String FCM_SENDER_ID = "YOUR_FCM_SENDER_ID";
    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static final String APP_LINK_HOST = "link.platform.example";
    public static final String BASE_DOMAIN = "platform.example";
    public static final String BASE_URL_FORMAT = "https://%s/v1";
    public static final String AUTH_SERVICE_URL = "https://login.platform.example/v1";
    public static final String CUSTOM_COMMUNITY = "sampleapp.platform.example";
    public static final String BUILD_ID = "Sample-2019-3-26-1";
    public static final String KEYSTORE_FILE = "Android-Custom-Sample";
    public static final String ACCENT_COLOR = "#99c221";
    public static final String DETECT_ROOTED = "false";
    public static final String ON_BOARDING = "false";
    public static final String ALLOW_INVALID_SSL_CERT = "false";
    public static final String ENABLE_VIEW_INTENT = "false";
    public static final String ENABLE_SEND_INTENT = "false";
    public static final String REQUIRE_SSO = "true";
    public static final String SHOW_PUBLIC_FEED = "true";
    public static final String FORCE_UNSIGNED = "false";
    public static final String ENABLE_SHARING_BY_EMAIL = "true";
    public static final String WARN_THIRD_PARTY_KEYBOARDS = "false";
    public static final String CLEAR_COOKIES_AFTER_VIEWING_EXTERNAL_POSTS = "false";
    public static final String ENABLE_DETAILED_ERR_MSG = "false";
    public static final String SPLASH_BACKGROUND_COLOR = "#ffffffff";
}
