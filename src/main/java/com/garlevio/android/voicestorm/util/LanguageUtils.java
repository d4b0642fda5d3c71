/*
 * Chooses one app-wide override locale from, in order, the signed-in user's language, the device
 * locale, the private community's default language and an English fallback. The chosen locale goes
 * to DateHelper and, on request, into a Context's resource configuration. updateLanguage must run
 * first: applyOverrideLocale reads the static overrideLocale it sets and uses the device default
 * while that is still null. Language support is checked against both the fixed SUPPORTED_LANGUAGES
 * table and the languages DsApiSession reports, and Chinese locales are reduced to zh-cn or zh-tw
 * tags. restartAllActivities rebuilds every open activity that BaseActivity tracks.
 */
package com.garlevio.android.voicestorm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiLanguage;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.List;
import java.util.Locale;

public class LanguageUtils {
    /**
     * Entries use the form getLanguageTag produces: a lowercase language, with Chinese split into
     * zh-cn and zh-tw.
     */
    private static final String[] SUPPORTED_LANGUAGES = {"ar", "de", "en", "es", "fr", "it", "iw", "ja", "ko", "nl", "pl", "pt", "ru", "sv", "zh-cn", "zh-tw"};
    private static List<DsApiLanguage> languages;
    /**
     * The locale the app is forced to; set by {@code updateLanguage}, falling back to English
     * when neither the user, the device nor the community offers a usable language.
     */
    private static Locale overrideLocale;

    public static void onConfigurationReady(Context context) {
    }

    public static Locale getOverrideLocale() {
        return overrideLocale;
    }

    public static void updateLanguage(@NonNull Context context, @Nullable DsApiUser mobileUser) {

        Locale defaultLocale = Locale.getDefault();
        DsApiSession dsApiSession = DsApiSession.getInstance();
        DsApiPrivateMobileCommunityInfo privateMobileCommunityInfo = dsApiSession.getPrivateCommunity();

        // The "null" strings only feed the log line below; the logic reads the original fields.
        String userLanguage = mobileUser != null ? mobileUser.primaryLanguage : "null";
        String communityLanguage = privateMobileCommunityInfo != null ? privateMobileCommunityInfo.defaultInterfaceLanguage : "null";
        Log.v(LanguageUtils.class.getSimpleName(), "updateLanguage: user: " +
                userLanguage + ", sphere: " + communityLanguage +
                ", default locale: " + defaultLocale +
                ", currentLocale: " + context.getResources().getConfiguration().locale);

        // Cleared first so a result from an earlier call never survives; each later step runs only
        // while it is still null.
        overrideLocale = null;

        // The user's language is resolved only if the session supports it, and resolveLocale can
        // still give null when no matching locale is available on the device. Example: user
        // "pt-br" looks for pt_BR, then for any pt locale.
        if (mobileUser != null && dsApiSession.isLanguageSupported(mobileUser.primaryLanguage)) {
            overrideLocale = resolveLocale(mobileUser.primaryLanguage, defaultLocale);
        }

        if (overrideLocale == null) {
            // The device locale comes next and is kept whole, country included, when its tag is
            // supported; for example de_AT gives "de" and stays de_AT.
            String defaultLocaleCode = getSupportedLanguageCode(defaultLocale);
            if (!TextUtils.isEmpty(defaultLocaleCode)) {
                overrideLocale = defaultLocale;
            } else {
                if (privateMobileCommunityInfo != null) {
                    // Reached only when the device locale's tag is unsupported; the device locale
                    // still supplies the country when the community language has none.
                    overrideLocale = resolveLocale(privateMobileCommunityInfo.defaultInterfaceLanguage, defaultLocale);
                }
                if (overrideLocale == null) {
                    if ("en".equals(defaultLocale.getLanguage())) {
                        overrideLocale = defaultLocale;

                    } else {
                        // Example: with a device locale of tr_TR, an available en_TR locale is
                        // looked up; if none exists, Locale.ENGLISH is used, with no retry for
                        // another English country.
                        overrideLocale = findLocaleOrFallback("en", defaultLocale.getCountry());
                        if (overrideLocale == null) {
                            overrideLocale = Locale.ENGLISH;
                        }
                    }
                }
            }
        }

        Log.v(LanguageUtils.class.getSimpleName(), "updateLanguage: found override locale: " + overrideLocale);

        // DateHelper receives the locale even when it equals the device default.
        DateHelper.setLocale(overrideLocale);
    }

    @Nullable
    private static Locale resolveLocale(@NonNull String locale, @Nullable Locale localeFallback) {
        if (!TextUtils.isEmpty(locale)) {
            // Example: "zh-TW" splits into language "zh" and country "TW". A bare "en" takes
            // localeFallback's country, so with fr_CA it tries en_CA first and then any en locale.
            String[] languageStrings = locale.split("-");
            // A value of "-" splits to an empty array and "-tw" to an empty first part; both are
            // logged and end in null.
            if (languageStrings.length == 0 || TextUtils.isEmpty(languageStrings[0])) {
                Log.e("MainActivity", "bad VS language: " + locale);
            } else {
                String language = languageStrings[0];
                String country = languageStrings.length > 1 ? languageStrings[1] : "";
                language = language.toLowerCase(Locale.US);
                country = country.toUpperCase(Locale.US);
                if (country.isEmpty() && localeFallback != null) {
                    country = localeFallback.getCountry();
                }
                Locale foundLocale = findLocaleOrFallback(language, country);
                // The retry drops the country, so a known language with an unavailable region
                // still resolves to some locale of that language.
                if (foundLocale == null && !country.isEmpty()) {
                    foundLocale = findLocaleOrFallback(language, "");
                }
                if (foundLocale != null) return foundLocale;
            }
        }
        return null;
    }

    @Nullable
    private static Locale findLocaleOrFallback(@NonNull String language, @NonNull String country) {
        Locale locale = findAvailableLocale(language, country);
        if (locale == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && "zh".equals(language)) {
            // before Lollipop a missing zh locale is built directly
            locale = new Locale(language, country, "");
        }
        return locale;
    }

    @Nullable
    private static Locale findAvailableLocale(@NonNull String language, @NonNull String country) {
        Locale[] localeList = Locale.getAvailableLocales();
        for (int i = 0; i < localeList.length; i++) {
            Locale locale = localeList[i];
            // Returns the first match in the platform's list order; an empty country accepts any
            // country for that language.
            if (locale.getLanguage().equals(language) && (country.isEmpty() || locale.getCountry().equals(country))) {
                return locale;
            }
        }
        return null;
    }

    private static String getRegionCode(@NonNull Locale locale) {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            return locale.getCountry();
        } else {
            // before Lollipop the region of a zh locale is read from its variant
            if ("zh".equals(locale.getLanguage())) {
                return locale.getVariant();
            } else {
                return locale.getCountry();
            }
        }
    }

    @SuppressLint("NewApi")
    private static String getScriptCode(@NonNull Locale locale) {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            return locale.getScript();
        } else {
            // before Lollipop the script of a zh locale is read from its country
            if ("zh".equals(locale.getLanguage())) {
                return locale.getCountry();
            } else {
                return locale.getVariant();
            }
        }
    }

    @SuppressLint("NewApi")
    private static String getLanguageTag(@NonNull Locale locale) {
        // Examples: en_GB gives "en"; zh_TW gives "zh-tw"; zh with script Hant and no region gives
        // "zh-tw"; zh with neither gives plain "zh", which SUPPORTED_LANGUAGES does not contain.
        String language = locale.getLanguage().toLowerCase(Locale.US);
        if ("zh".equals(language)) {
            // Chinese is told apart by region first, then by script
            String countryCode = getRegionCode(locale).toLowerCase(Locale.US);
            if ("tw".equals(countryCode)) {
                return "zh-tw";
            } else if ("cn".equals(countryCode)) {
                return "zh-cn";
            } else {
                String scriptCode = getScriptCode(locale).toLowerCase(Locale.US);
                if ("hant".equals(scriptCode)) {
                    return "zh-tw";
                } else if ("hans".equals(scriptCode)) {
                    return "zh-cn";
                }
            }
        }
        return language;
    }

    @Nullable
    public static String getSupportedLanguageCode(@NonNull Locale locale) {
        final String languageTag = getLanguageTag(locale);
        DsApiSession dsApiSession = DsApiSession.getInstance();
        // While the session's language list is null, only the fixed table decides; once the list
        // exists, the tag must also pass isLanguageSupported.
        if (Utilities.containsString(SUPPORTED_LANGUAGES, languageTag) && (dsApiSession.getLanguages() == null || dsApiSession.isLanguageSupported(languageTag))) {
            return languageTag;
        }
        return null;
    }

    public static void applyOverrideLocale(@NonNull Context context) {
        updateConfigurationLocale(context);
    }

    @SuppressLint("NewApi")
    private static void updateConfigurationLocale(@NonNull Context context) {
        // Until updateLanguage has run, the device default locale is applied.
        Locale locale = overrideLocale != null ? overrideLocale : Locale.getDefault();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        // Only the language tag is compared, so a change from en_US to en_GB leaves the configuration
        // as it is.
        if (!getLanguageTag(configuration.locale).equals(getLanguageTag(locale))) {
            Configuration newConfig = new Configuration(configuration);
            // setLocale is used from API 17 on; older versions assign the public locale field
            // directly.
            if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
                newConfig.setLocale(locale);
            } else {
                newConfig.locale = locale;
            }
            // The new configuration is a copy, so the Configuration object read from resources is
            // not mutated before updateConfiguration applies the change.
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
    }

    public static void restartAllActivities() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // only runs on the UI thread
            return;
        }
        // Iteration is by index over BaseActivity's list. Example: with three activities, the
        // first two are recreated in place, and the third is finished and relaunched.
        List<AppCompatActivity> activeActivities = BaseActivity.getActiveActivities();
        for (int i = 0; i < activeActivities.size(); i++) {
            if (i == activeActivities.size() - 1) {
                // the last activity is finished and started again with its own intent
                activeActivities.get(i).finish();
                activeActivities.get(i).startActivity(activeActivities.get(i).getIntent());
            } else {
                activeActivities.get(i).recreate();
            }
        }
    }

    public static void clearLanguageOverride() {
        languages = null;
    }
}
