/*
 * Clears cookies and web storage and adds or tears down WebView children. addWebView and
 * addCustomView create a view centered in its parent at full width and wrapped height. They return
 * null when there is no parent or construction throws Resources.NotFoundException. destroyWebView
 * detaches the clients, blanks the page and wipes all WebStorage data. It then deletes the app's
 * on-disk Local Storage directory through deleteLocalStorage and deleteRecursively.
 */
package com.garlevio.android.voicestorm.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.customviews.FontWebView;

import java.io.File;

public class WebViewUtils {

    private static final String TAG = WebViewUtils.class.getName();

    public static void clearCookies() {
        CookieSyncManager cookieSyncManager;
        CookieManager cookieManager;
        cookieManager = CookieManager.getInstance();
        // From API 21, removeAllCookies runs asynchronously (no callback is given here) and flush
        // writes the cookie store to disk. Older versions need a CookieSyncManager created before
        // cookie operations, and stopSync followed by sync forces the removal to be written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieSyncManager = CookieSyncManager.createInstance(VoiceStormApp.getInstance());
            cookieSyncManager.startSync();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    public static void clearWebStorage(WebView webView) {
        if (webView != null) {
            // Runs as a javascript: URL in the page currently loaded, so only that page's origin
            // has its session and local storage cleared. Script errors are caught inside the
            // script itself.
            webView.loadUrl("javascript:(function () {\n" +
                            "    try {\n" +
                            "         sessionStorage.clear();\n" +
                            "         localStorage.clear();\n" +
                            "         //alert(\"Done.\")\n" +
                            "    } catch (err) {\n" +
                            "     //alert(err.message);\n" +
                            "    }\n" +
                            "})();\n", null);
        }
    }

    public static WebView addWebView(ViewGroup parentLayout) {
        if (parentLayout != null) {
            try {
                WebView web = new WebView(parentLayout.getContext());
                // FrameLayout params with MATCH_PARENT width, WRAP_CONTENT height and centered
                // gravity.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                web.setLayoutParams(params);
                parentLayout.addView(web);
                return web;
            } catch( Resources.NotFoundException ignore ) {
                Log.i(TAG, "WebView Resources.NotFoundException thrown.");
            }
        }
        return null;
    }

    public static FontWebView addCustomView( ViewGroup parentLayout ) {
        if ( parentLayout != null ) {
            try {
                FontWebView web = new FontWebView( parentLayout.getContext() );
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT );
                params.gravity = Gravity.CENTER;
                web.setLayoutParams( params );
                parentLayout.addView( web );
                return web;
            } catch( Resources.NotFoundException ignore ) {
                Log.i( TAG, "WebView Resources.NotFoundException thrown." );
            }
        }
        return null;
    }

    public static void destroyWebView(WebView webView) {
        if (webView != null) {
            // Clients are detached first so that loading the blank page triggers no callbacks.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadData("", "text/html", "utf-8");
            WebStorage instance = WebStorage.getInstance();
            // Deletes Web Storage data for every origin, not just this view's.
            instance.deleteAllData();
            deleteLocalStorage(webView.getContext());
        }
    }

    public static void deleteLocalStorage(Context context) {
        // getDir creates the directory when it is missing, so the check mainly matters for the
        // Local Storage subfolder.
        File dir = context.getDir("webview", Context.MODE_PRIVATE);
        if (dir.exists()) {
            File localStorage = new File(dir, "Local Storage");
            if (localStorage.exists()) {
                deleteRecursively(localStorage);
            } else {
                Log.v("WebViewUtils", "deleteLocalStorage: Local Storage directory doesn't exist: " + localStorage);
            }
        }
    }

    private static void deleteRecursively(File file) {
        // Contents are deleted before the directory itself, since File.delete does not remove a
        // non-empty directory. Failed deletions are not reported.
        if (file.isDirectory()) {
            for (File kid : file.listFiles()) {
                deleteRecursively(kid);
            }
        }
        Log.v("WebViewUtils", "deleteFile: " + file);
        file.delete();
    }
}
