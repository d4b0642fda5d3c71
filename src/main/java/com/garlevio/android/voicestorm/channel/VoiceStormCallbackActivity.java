package com.garlevio.android.voicestorm.channel;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.TargetCallback;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.analytics.Analytics.AnalyticsEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;

public class VoiceStormCallbackActivity extends AppCompatActivity {
    private static final String logTag = VoiceStormCallbackActivity.class.getName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        checkUri(getIntent().getData());

        // Finishes right after handling, so the activity never stays on screen.
        finish();
    }

    public boolean checkUri(final Uri _uri)
    {
        boolean handled = false;

        // Only the voicestorm scheme is routed; anything else, including a null URI, is just
        // logged.
        if (_uri != null && "voicestorm".equals(_uri.getScheme()))
        {
            ScreenNavigator.Screen type = getActivityTypeFromUri(_uri);

            switch (type)
            {
                case Login:
                    handleLogin(_uri.toString());
                    break;
                case AddChannel:
                case Channels:
                    // Parse the uri, send the results to the delivery activity
                    parseAddChannelUri(_uri.toString(), this, type);
                    break;
                default:
                    Log.w(logTag, "checkUri: unsupported activity: "+type);
            }
        }
        else
            Log.w(logTag, "checkUri: unknown scheme: "+(_uri != null ? _uri.getScheme() : "null"));

        return handled;
    }

    public static Uri buildCallbackUri(Uri _root, ScreenNavigator.Screen _type) {
        return _root.buildUpon().authority(_type.name()).build();
    }

    public static ScreenNavigator.Screen getActivityTypeFromUri(Uri _uri) {
        String auth = _uri.getAuthority();
        try {
            // A null or unknown authority makes valueOf throw; the result then falls back to Main,
            // which checkUri logs as unsupported.
            return ScreenNavigator.Screen.valueOf(auth);
        } catch (Exception e) {
            Log.w(logTag, "getActivityTypeFromUri: no matching ActivityType found for "+auth);
        }
        return ScreenNavigator.Screen.Main;
    }

    public static void handleLogin(final String _uri) {
        // Call back into the JS layer
        TargetCallback.call("handleLoginCompletion", _uri);
    }

    public static boolean parseAddChannelUri(final String _uri, final Activity _activityWindow, final ScreenNavigator.Screen _type)
    {
        // Parse the callback parameters that follow the marker in the uri
        boolean success = false;
        String error = null;
        long userChannelId = 0;

        int markerLength = "#VoiceStormSocialCallback".length();

        int callbackStartIndex = _uri.indexOf("#VoiceStormSocialCallback");
        if (callbackStartIndex >= 0)
        {
            int callbackParamIndex = callbackStartIndex + markerLength;
            String callbackParams = _uri.substring(callbackParamIndex);

            // Strip a leading ampersand if present
            if (!callbackParams.isEmpty() && callbackParams.charAt(0) == '&') {
                callbackParams = callbackParams.substring(1);
            }

            // A fixed http prefix turns the fragment text into a query string that
            // Uri.getQueryParameter can read; parsing makes no network request.
            callbackParams = "http://www.callback-host.example/callback?" + callbackParams;

            Uri parsedCallbackUri = Uri.parse(callbackParams);
            String errorJson = parsedCallbackUri.getQueryParameter("error");
            // An error key takes precedence: when it is present, userChannelId is not read and the
            // result is a failure.
            if (null != errorJson) {
                Log.d(logTag, "parseAddChannelUri: " + errorJson);

                // The error is JSON; take the first of its messages
                HashMap<String, Object> structuredError = null;
                try {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> parsedError = (HashMap<String, Object>) new Gson()
                            .fromJson(errorJson, new TypeToken<HashMap<String, Object>>() {}.getType());
                    structuredError = parsedError;
                } catch (Exception e) {
                    // Ignore malformed error payloads
                }

                Object messageList = null;
                if (null != structuredError) {
                    messageList = structuredError.get("messages");
                }
                // Gson parses a JSON array held as Object into a List, so an error such as
                // {"messages":["a","b"]} gives the message a; any other shape leaves error null.
                if (null != messageList && messageList instanceof Iterable) {
                    Iterator messages = ((Iterable) messageList).iterator();
                    if (messages.hasNext()) {
                        error = messages.next().toString();
                    }
                }
            } else {
                String userChannelIdParam = parsedCallbackUri.getQueryParameter("userChannelId");
                if (null != userChannelIdParam) {
                    // Success needs only the presence of the parameter; for the example above,
                    // userChannelId becomes 42.
                    userChannelId = Long.parseLong(parsedCallbackUri.getQueryParameter("userChannelId"));
                    success = true;
                }
            }
        }

        String status = success ? "Success" : "Failure";
        // Tracked on every call, success or failure, including URIs without the marker.
        AnalyticsEvent.ConnectChannelsConnectChannelReturn.track("Result", status);

        // Without the marker the callback still fires, with success false, a null error and id 0.
        return TargetCallback.call("onAddChannel", success, error, userChannelId);
    }

}
