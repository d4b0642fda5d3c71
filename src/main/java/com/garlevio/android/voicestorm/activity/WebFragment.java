/*
 * Fragment that shows either a URL or raw HTML in a WebView, with a progress bar, full-screen
 * custom views through FullscreenChromeClient, back-key navigation through the page history, and
 * downloads handed off as VIEW intents. setChromeClientCallback and setWebViewClient must be
 * called before the view is created, because setupWebView reads those fields once. onResume and
 * onPause are forwarded to the WebView, and onDestroyView destroys it. The static helpers build a
 * crash message naming the installed WebView package's version and swap a fragment for a
 * TextFragment showing it, which is used when the WebView cannot be inflated.
 */
package com.garlevio.android.voicestorm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.FullscreenChromeClient;
import com.garlevio.android.voicestorm.FullscreenChromeClient.FullscreenListener;
import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.util.LongClickListener;
import com.garlevio.android.voicestorm.util.WebViewUtils;
import com.garlevio.dsapi.v1.config.EndpointConfig;
import com.voicestorm.fiestanews.R;

public class WebFragment extends Fragment {
    /**
     * Set from the arguments in onCreate; loadContent prefers postUrl over htmlContent.
     */
    private String postUrl;
    private String htmlContent;
    private WebView webView;
    /**
     * Stored until setupWebView passes it to the chrome client; null if never set.
     */
    private FullscreenListener chromeClientCallback;
    /**
     * Optional caller-supplied client; when null, setupWebView creates a default one and keeps it
     * here.
     */
    private WebViewClient webViewClient;
    private FullscreenChromeClient webChromeClient;

    /**
     * First the generic crash text, then a second line at 70% size with either the WebView version
     * or a not-available note.
     */
    public static CharSequence buildCrashMessage(@NonNull Context context) {
        SpannableBuilder spanBuilder = new SpannableBuilder();
        spanBuilder.append(context.getString(R.string.error_webview_crash));
        PackageInfo webViewPackageInfo = getWebViewPackageInfo(context);
        if (webViewPackageInfo != null) {
            Log.d("WebFragment", webViewPackageInfo.packageName + " version: " + webViewPackageInfo.versionName + " (" + webViewPackageInfo.versionCode + ")");
            spanBuilder.pushSpan(new RelativeSizeSpan(0.7f)).append(context.getString(R.string.error_webview_crash_version, webViewPackageInfo.versionName)).popSpan();
        } else {
            spanBuilder.pushSpan(new RelativeSizeSpan(0.7f))
                    .append(context.getString(R.string.error_webview_crash_not_available))
                    .popSpan();
        }
        return spanBuilder.finish();
    }

    /**
     * Looks up the WebView package by name; returns null when that package is not installed.
     */
    public static PackageInfo getWebViewPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo("com.google.android.webview", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

    }

    /**
     * Replaces the fragment in its own container id with a TextFragment; the fragment must have a
     * fragment manager, and commit takes effect asynchronously.
     */
    public static void showCrashMessage(@NonNull Fragment fragment) {
        fragment.getFragmentManager()
                .beginTransaction()
                .replace(fragment.getId(), TextFragment.newInstanceWithMessage(buildCrashMessage(fragment.getContext())))
                .commit();
    }

    /**
     * At least one of URL or HTML must be non-empty; both are stored even if one is empty.
     */
    public static WebFragment newInstance(String postUrl, String htmlContent) {
        if (TextUtils.isEmpty(postUrl) && TextUtils.isEmpty(htmlContent)) {
            throw new IllegalArgumentException("Needed argument isn't being passed to " + WebFragment.class.getName());
        }

        WebFragment f = new WebFragment();
        Bundle args = new Bundle();
        args.putString("com.garlevio.android.voicestorm.PostUrl", postUrl);
        args.putString("com.garlevio.android.voicestorm.HtmlContent", htmlContent);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            postUrl = args.getString("com.garlevio.android.voicestorm.PostUrl");
            htmlContent = args.getString("com.garlevio.android.voicestorm.HtmlContent");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Inflating a layout that contains a WebView can throw; the fragment then replaces itself
        // with the crash message and returns no view.
        try {
            view = inflater.inflate(R.layout.fragment_web, container, false);
        } catch (Exception crash) {
            Log.e("WebFragment", "Failed to inflate WebView", crash);
            showCrashMessage(this);
            return null;
        }
        if (view == null) {
            return null;
        }

        setupWebView(view);
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(final View view) {
        if (view == null) {
            return;
        } else {
            webView = (WebView) view.findViewById(R.id.post_web_view);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            final Context appContext = getActivity().getApplicationContext();
            assert appContext != null;
            // Hidden at first; onProgressChanged shows it on the first update below 100.
            progressBar.setVisibility(View.INVISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // Kept in a field so the full-screen listener can be attached just below.
            this.webView.setWebChromeClient(this.webChromeClient = new FullscreenChromeClient() {
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Progress 30 makes the bar visible and sets it to 30; progress 100 starts a
                    // fade-out and removes the bar.
                    if (newProgress < 100 && progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                    if (newProgress == 100) {
                        progressBar.setAnimation(AnimationUtils.loadAnimation(appContext, android.R.anim.fade_out));
                        progressBar.setVisibility(View.GONE);
                    }
                }

                // A custom view, such as full-screen video, covers the page, so the bar is
                // removed.
                public void onShowCustomView(final View view, CustomViewCallback callback) {
                    super.onShowCustomView(view, callback);
                    progressBar.setVisibility(View.GONE);
                }

                public void onHideCustomView() {
                    super.onHideCustomView();
                    // When the custom view closes, the bar comes back only if the page is still
                    // loading.
                    if (webView.getProgress() < 100) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Uses whatever setChromeClientCallback stored before this point, possibly null.
            webChromeClient.setFullscreenListener(chromeClientCallback);
            // A client set by the caller is used as is; otherwise a default client returns false
            // for every URL, so all navigation stays inside this WebView.
            webView.setWebViewClient(webViewClient != null ? webViewClient : (webViewClient = new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            }));
            webView.setOnKeyListener(this::handleBackKey);
            webView.setDownloadListener(this::handleDownload);

            // The shared long-click listener is attached only when the WebView is clickable and
            // EndpointConfig reports its override as enabled.
            if (webView.isClickable() && EndpointConfig.isOverrideEnabled()) {
                webView.setOnLongClickListener(LongClickListener.getInstance());
                webView.setLongClickable(false);
            }

            loadContent();
        }
    }

    /**
     * Consumes only a back key-down while the WebView has history; otherwise returns false so back
     * reaches the activity.
     */
    private boolean handleBackKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    /**
     * Downloads are not handled in the WebView; the URL goes to whichever app handles a VIEW
     * intent for it.
     */
    private void handleDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void loadContent() {
        // A non-empty URL is loaded unless it is already the current page; only when the URL is
        // empty or already showing is the HTML used, with no base URL.
        if (!TextUtils.isEmpty(postUrl) && !postUrl.equals(webView.getUrl())) {
            webView.loadUrl(postUrl);
        } else if (!TextUtils.isEmpty(htmlContent)) {
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        }
    }

    /**
     * Must be called before onCreateView; later calls do not reach the chrome client already
     * created.
     */
    public void setChromeClientCallback(FullscreenListener fullscreenListener) {
        chromeClientCallback = fullscreenListener;
    }

    /**
     * Must be called before onCreateView to take effect; afterwards the WebView keeps its current
     * client.
     */
    public void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override
    public void onResume() {
        super.onResume();
        // webView stays null until a view has been set up, so the lifecycle calls are guarded.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView before the parent tears down the view hierarchy.
        WebViewUtils.destroyWebView(webView);
        super.onDestroyView();
    }

}
