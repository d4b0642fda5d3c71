/*
 * Manages one connection to a Custom Tabs browser service and the session used to open pages in
 * it. bindService finds a browser package that supports the service and binds to it. The
 * connection callback then stores the client, warms it up and opens a session whose navigation
 * events are forwarded to the CustomTabListener. The package name, client, session and connected
 * flag are shared between these callbacks and are all cleared on disconnect. newIntentBuilder and
 * launchUrl read the session and package name, so they rely on the service having connected first.
 */
package com.garlevio.android.voicestorm.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.text.TextUtils;
import android.util.Log;

public class CustomTabHelper {

    /**
     * Cached browser package. Later bindService calls reuse it, and it is set on launch intents
     * that name no package.
     */
    private String packageName;
    private CustomTabsServiceConnection serviceConnection;
    private CustomTabsClient client;
    private CustomTabListener listener;
    private CustomTabsSession session;
    private boolean connected;


    // Names of the Custom Tabs navigation events
    private static final String[] NAVIGATION_EVENT_NAMES = {
        "NAVIGATION_STARTED", "NAVIGATION_FINISHED", "NAVIGATION_FAILED",
        "NAVIGATION_ABORTED", "TAB_SHOWN", "TAB_HIDDEN"
    };

    /**
     * The listener may be null; every callback checks for null before calling it.
     */
    public CustomTabHelper(CustomTabListener listener) {
        this.listener = listener;
    }

    /**
     * Returns whether binding started; the connection completes asynchronously in
     * onCustomTabsServiceConnected. A failed bind clears the connection and the package, so the
     * next call resolves the package again.
     */
    public boolean bindService(Context context) {
        if (packageName == null) {
            packageName = resolvePackageName(context);
            if (packageName == null) {
                Log.w("CustomTabHelper", "bindService: cannot find Custom Tabs service");
                return false;
            }
        }

        serviceConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                Log.i("CustomTabHelper", "onCustomTabsServiceConnected: " + componentName);
                client = customTabsClient;
                connected = true;
                // The session is created before the listener is told, so the listener can build
                // session-bound intents as soon as it is notified.
                initSession();

                if (listener != null) {
                    listener.onServiceConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.i("CustomTabHelper", "onServiceDisconnected: " + componentName);
                // Clearing packageName forces the next bindService to resolve a browser again.
                serviceConnection = null;
                packageName = null;
                session = null;
                client = null;
                connected = false;

                if (listener != null) {
                    listener.onServiceDisconnected();
                }
            }
        };

        boolean bound = CustomTabsClient.bindCustomTabsService(context, packageName, serviceConnection);
        if (!bound) {
            serviceConnection = null;
            packageName = null;
        }
        return bound;
    }

    @SuppressWarnings("WeakerAccess")
    public String resolvePackageName(Context context) {
        // Passing null lets the library choose among installed Custom Tabs browsers; the result is
        // null when none supports the service.
        return CustomTabsClient.getPackageName(context, null);
    }

    private void initSession() {
        client.warmup(0L); // optional

        CustomTabsCallback callback = new CustomTabsCallback() {
            @Override
            public void onNavigationEvent(int navigationEvent, Bundle extras) {
                // Failed and aborted navigations are ignored, and unknown event codes are only
                // logged.
                if (listener != null) {
                    switch (navigationEvent) {
                        case CustomTabsCallback.NAVIGATION_STARTED:
                            Log.i("CustomTabHelper", "customTabPageStarted()");
                            listener.onPageStarted();
                            break;
                        case CustomTabsCallback.NAVIGATION_FAILED:
                            break;
                        case CustomTabsCallback.NAVIGATION_ABORTED:
                            break;
                        case CustomTabsCallback.NAVIGATION_FINISHED:
                            Log.i("CustomTabHelper", "customTabPageFinished()");
                            listener.onPageFinished();
                            break;
                        case CustomTabsCallback.TAB_HIDDEN:
                            Log.i("CustomTabHelper", "customTabHidden()");
                            listener.onTabHidden();
                            break;
                        case CustomTabsCallback.TAB_SHOWN:
                            Log.i("CustomTabHelper", "customTabShown()");
                            listener.onTabShown();
                            break;
                        default:
                            Log.w("CustomTabHelper", "onNavigationEvent: unrecognized event: " + navigationEvent);
                    }
                }
            }

            @Override
            public void extraCallback(String callbackName, Bundle args) {
            }
        };
        session = client.newSession(callback);
    }

    /**
     * unbindService clears only the flag and keeps the client, so both must be checked.
     */
    public boolean isConnected() {
        return client != null && connected;
    }

    /**
     * Does nothing if the service was never bound or a disconnect already cleared the connection.
     * The client and session fields are left in place.
     */
    public void unbindService(Context context) {
        if (serviceConnection == null) {
            return;
        }
        context.unbindService(serviceConnection);
        connected = false;
    }

    /**
     * Before the service connects, the session is null and the builder is created without one.
     */
    public CustomTabsIntent.Builder newIntentBuilder() {
        return new CustomTabsIntent.Builder(session);
    }

    /**
     * setFlags replaces any flags the intent already carried with no-history, new-task and
     * no-animation. The referrer names this app's package under the android-app scheme.
     */
    @SuppressWarnings("WeakerAccess")
    public void launchUrl(Activity activity, CustomTabsIntent intent, String url) {
        // Set the package if the intent doesn't name one
        if (TextUtils.isEmpty(intent.intent.getPackage())) {
            intent.intent.setPackage(packageName);
        }
        intent.intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + activity.getPackageName()));
        intent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.launchUrl(activity, Uri.parse(url));
    }

    /**
     * Callbacks for service state and for tab and page events, invoked from the connection and
     * session callbacks above.
     */
    public interface CustomTabListener {
        void onServiceConnected();
        void onServiceDisconnected();
        void onTabShown();
        void onTabHidden();
        void onPageStarted();
        void onPageFinished();
    }

}
