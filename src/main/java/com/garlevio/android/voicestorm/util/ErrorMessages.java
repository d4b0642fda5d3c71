package com.garlevio.android.voicestorm.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.Log;

import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.voicestorm.fiestanews.R;

import java.util.Locale;

/**
 * Turns one or more DsApiError values into one user-facing message. It falls back to resource or
 * hard-coded defaults, though the result can still be null when no default id is given.
 */
public class ErrorMessages {
    private static final String logTag = "com.garlevio.android.voicestorm.j.g";

    @Nullable
    private static String resolveError(Context context, @Nullable DsApiError dsApiError) {
        if (dsApiError == null) {
            return null;
        }
        // First we check for a custom message.
        String customMessage = getCustomMessage(dsApiError);
        if (!isNullOrEmpty(customMessage)) {
            return customMessage;
        }
        // Next we check to see if there is a reason, and if we have a custom error message for the reason...
        String errMessage = getMessageFromData(context, dsApiError);
        if (!isNullOrEmpty(errMessage)) {
            return errMessage;
        }
        // Then we check to see if we have a custom error message for the error code...
        errMessage = getMessageFromCode(context, dsApiError);
        if (!isNullOrEmpty(errMessage)) {
            return errMessage;
        }
        // If we make it here, there was a dsapi error, but we don't
        // have a meaningful message (so the caller uses the default error message)...
        return null;
    }

    /**
     * With no context, id 0 and a null default go straight to the hard-coded text. With
     * defaultMessageId 0 the result can be null when no error resolves to a message.
     */
    public static String getMessage(Context context, @StringRes int defaultMessageId, DsApiError... dsApiErrors) {
        if (context == null) {
            // without a context no string resources can be read,
            // so return a static default message.
            return getMessageById(null, 0);
        }
        // Resource id 0 cannot be read with getString, so a null default is passed instead.
        if (defaultMessageId == 0) {
            return buildMessage(context, null, dsApiErrors);
        }
        String defaultMessage = context.getString(defaultMessageId);
        return buildMessage(context, defaultMessage, dsApiErrors);
    }

    // This method accepts an optional errorMessage to use as the default message
    public static String buildMessage(Context context, String defaultMessage, DsApiError... dsApiErrors) {
        if (Utilities.allNull(dsApiErrors)) {
            // assume the request failed before it hit the server...
            // resource id 0 is not found, which falls back to the default message
            int messageId = 0;
            // The connectivity check needs a context. With none, id 0 makes getStringOrFallback
            // return the default or the hard-coded text.
            if (context != null && ConnectivityUtils.getConnectionType(context) == null) {
                // there is no network connection
                messageId = R.string.error_no_internet;
            }
            return getStringOrFallback(context, messageId, defaultMessage);
        }
        StringBuilder sb = new StringBuilder();
        // Each resolved message goes on its own line and null or unmatched errors are skipped. For
        // example, errors resolving to "A" and "B" give "A\nB".
        for (DsApiError dsApiError : dsApiErrors) {
            String errorMessage = resolveError(context, dsApiError);
            if (!isNullOrEmpty(errorMessage)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(errorMessage);
            }
        }
        if (sb.length() > 0) {
            return sb.toString();
        }
        // Reached when no error produced text. This may be null when the caller supplied no
        // default.
        return defaultMessage;
    }

    public static String getMessageById(Context context, @StringRes int messageId) {
        return getStringOrFallback(context, messageId, null);
    }

    /**
     * Order is the resource, then a non-empty default, then R.string.error_default. Without a
     * context any non-null default, even an empty one, is returned before the hard-coded text.
     */
    private static String getStringOrFallback(Context context, @StringRes int messageId, String defaultMessage) {
        if (context != null) {
            try {
                return context.getString(messageId);
            } catch (Resources.NotFoundException nfe) {
                //		if defaultMessage is provided and valid, use that
                if (!isNullOrEmpty(defaultMessage)) {
                    return defaultMessage;
                }
                //		really were out of options. Return the static string resource default message.
                return context.getString(R.string.error_default);
            }
        }
        if (defaultMessage != null) {
            return defaultMessage;
        }
        // really were out of options. Return the hard coded, hopefully never used string.
        return "We're sorry. Something went wrong.";
    }

    @StringRes
    private static int getErrorResId(Context context, String codeOrReason) {
        // Looks up a string resource named "em_" plus the lower-cased value, e.g. "Login_Failed"
        // gives em_login_failed. Locale.US keeps the lowering stable under locales such as
        // Turkish. 0 means there is no such resource.
        return isNullOrEmpty(codeOrReason) ? 0 : Utilities.getResourceId(context, "em_" + codeOrReason.toLowerCase(Locale.US), "string");
    }

    private static String getMessageFromData(Context context, DsApiError dsApiError) {
        JsonObject data = dsApiError == null ? null : dsApiError.data;
        String reason = getReason(data);
        if (!isNullOrEmpty(reason)) {
            int resId = getErrorResId(context, reason);
            if (resId != 0) {
                return getMessageById(context, resId);
            }
        }
        return null;
    }

    private static String getCustomMessage(DsApiError dsApiError) {
        return dsApiError == null ? null : getJsonString(dsApiError.data, "CustomMessages");
    }

    private static String getMessageFromCode(Context context, DsApiError dsApiError) {
        String code = dsApiError == null ? null : dsApiError.code;
        if (isNullOrEmpty(code)) {
            return null;
        }
        // Case-insensitive check for a separate SSO mixed-mode message. It must run before the
        // generic em_ lookup, or that lookup's text would be returned instead.
        if ("login_failed".equalsIgnoreCase(code)) {
            DsApiPrivateMobileCommunityInfo privateMobileCommunityInfo = DsApiSession.getInstance().getPrivateCommunity();
            if (privateMobileCommunityInfo != null && privateMobileCommunityInfo.enableSsoMixedMode) {
                return context.getString(R.string.em_login_failed_sso_mixed_mode);
            }
        }
        int resId = getErrorResId(context, code);
        if (resId != 0) {
            return getMessageById(context, resId);
        }
        return null;
    }

    public static String getReason(@Nullable JsonObject data) {
        return getJsonString(data, "Reason");
    }

    /**
     * Returns text only when all the checks pass. A null data, a missing id or any exception while
     * reading gives null, so callers never see an exception from here.
     */
    public static String getJsonString(@Nullable JsonObject data, String id) {
        if (data != null && data.isJsonObject()) {
            try {
                if (data.has(id)) {
                    JsonElement jsonElement = data.get(id);
                    if (jsonElement != null && (jsonElement.isJsonPrimitive() || jsonElement.isJsonArray())) {
                        return jsonElement.getAsString();
                    }
                }
            } catch (Exception e) {
                Log.e(logTag, "caught Exception from JsonElement", e);
            }
        }
        return null;
    }

    private static boolean isNullOrEmpty(@Nullable String value) {
        return value == null || value.length() == 0;
    }

    public static void replaceCode(@Nullable DsApiError dsApiError, @NonNull String oldCode, @NonNull String newCode) {
        // Exact, case-sensitive match. The code is changed in place on the passed object, so every
        // holder of it sees the new code.
        if (dsApiError != null && oldCode.equals(dsApiError.code)) {
            dsApiError.code = newCode;
        }
    }

    public static boolean isUsageComplianceRequired(DsApiError dsApiError) {
        // Case-sensitive comparison, unlike the login_failed check in getMessageFromCode.
        return dsApiError != null && Utilities.objectsEqual(dsApiError.code, "usage_compliance_required");
    }

    public static boolean isUnauthorized(DsApiError dsApiError) {
        return dsApiError != null && Utilities.objectsEqual(dsApiError.code, "unauthorized");
    }
}
