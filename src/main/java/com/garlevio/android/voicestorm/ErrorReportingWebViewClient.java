/*
 * Extends the WebView client to watch page loads and gather failures. onPageStarted arms a
 * one-shot timer for a newly seen URL, and onPageFinished reports the load to the Listener and
 * clears the tracked URL. The timer reports a timeout only if that URL is still tracked when it
 * fires. The SSL, resource and HTTP error callbacks each pack their details into a WebError and
 * hand it to reportError, which is empty here, so a subclass decides what a failure does.
 */
package com.garlevio.android.voicestorm;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlevio.android.voicestorm.util.Utilities;

public class ErrorReportingWebViewClient extends WebViewClient {
    /**
     * Holds the details from whichever error callback fired; only the fields that callback
     * supplies are set, and the rest stay null or 0.
     */
    public static class WebError {
        public SslError sslError;
        public WebResourceError resourceError;
        public CharSequence description;
        public int errorCode;
        public WebResourceRequest request;
        public WebResourceResponse response;

        protected WebError() {
        }

        @Override
        public String toString() {
            return "CompositeError{" +
                    "errorCode=" + errorCode +
                    ", description=" + description +
                    ", SslError=" + sslError +
                    ", WebResourceError=" + resourceError +
                    ", WebResourceRequest=" + request +
                    ", WebResourceResponse=" + response +
                    '}';
        }
    }

    public interface Listener {
        void onTimeout(String url);
        void onPageLoaded(String url);
    }

    /**
     * Delay in milliseconds before TimeoutTask fires after a new page starts loading.
     */
    private int timeoutMs = 15000;
    /**
     * A Handler built with no argument binds to the looper of the thread that creates this client,
     * so the timer runs on that thread.
     */
    private Handler timeoutHandler = new Handler();
    private String pageUrl;
    private Runnable timeoutTask = new TimeoutTask();
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The compound assignment truncates the product back to int, e.g. 15000 scaled by 1.5f becomes
     * 22500; calls compound, so scaling twice by 2 gives 60000.
     */
    public void scaleTimeout(float multiplier) {
        timeoutMs *= multiplier;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Only a URL that differs from the tracked one restarts the timer, so a repeated start for
        // the same URL keeps the original deadline; removing the pending task first leaves at most
        // one timer queued.
        if (!Utilities.objectsEqual(pageUrl, url)) {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler.postDelayed(timeoutTask, timeoutMs);
            pageUrl = url;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Finish events for other URLs are ignored. Clearing pageUrl is what disarms the timer,
        // because the posted task is not removed here and checks pageUrl when it runs.
        if (Utilities.objectsEqual(pageUrl, url)) {
            if (listener != null) {
                listener.onPageLoaded(pageUrl);
            }
            pageUrl = null;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        WebError compositeError = new WebError();
        compositeError.sslError = error;
        reportError(
                view,
                compositeError
        );
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // Only main-frame failures are reported, and only when the request URL's path equals the
        // view's original URL string.
        if (
                request.isForMainFrame() &&
                        Utilities.objectsEqual(
                                request.getUrl().getPath(),
                                view.getOriginalUrl()
                        )
                ) {
            WebError compositeError = new WebError();
            compositeError.request = request;
            compositeError.errorCode = error.getErrorCode();
            compositeError.description = error.getDescription();
            reportError(
                    view,
                    compositeError
            );
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);

        WebError compositeError = new WebError();
        compositeError.response = errorResponse;
        compositeError.request = request;
        reportError(
                view,
                compositeError
        );
    }

    /**
     * Older-signature error callback; every call is reported with just the error code and
     * description.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        WebError compositeError = new WebError();
        compositeError.description = description;
        compositeError.errorCode = errorCode;
        reportError(
                view,
                compositeError
        );
    }

    /**
     * Empty hook called by all four error callbacks; a subclass overrides it to act on failures.
     */
    public void reportError(WebView view, WebError compositeError) {
    }


    /**
     * Runs on timeoutHandler; a null pageUrl means the page finished first, so no timeout is
     * reported.
     */
    private class TimeoutTask implements Runnable {
        @Override
        public void run() {
            if (pageUrl != null) {
                if (listener != null) {
                    listener.onTimeout(pageUrl);
                }
            }
        }
    }
}
