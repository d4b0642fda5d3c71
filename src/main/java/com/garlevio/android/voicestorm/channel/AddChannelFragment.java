/*
 * Shows a channel-connection web page in a WebView wrapped in a ScrollView. The URL comes from the
 * BUNDLE_URL argument. Before it loads, the cookie store is cleared and the session access token
 * is written as cookies for the URL's host, along with the user's primary language when one is
 * set. The page reports completion by navigating to a js-call: URL. The WebViewClient intercepts
 * that URL and hands it to handleJsCall, which parses it, clears cookies, and for Twitter or
 * LinkedIn share flows ends the activity with RESULT_OK. The WebView is built only while the field
 * is null and is destroyed in onDestroyView.
 */
package com.garlevio.android.voicestorm.channel;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.WebFragment;
import com.garlevio.android.voicestorm.feed.FeedFragment;
import com.garlevio.android.voicestorm.util.WebViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.voicestorm.fiestanews.R;

public class AddChannelFragment extends BaseFragment {
	/**
	 * The fully qualified instance name of this class, useful for
	 * fragment manager transactions.
	 */
	public static final String FRAGMENT_TAG = AddChannelFragment.class.getName() + ".FRAGMENT_TAG";

	/**
	 * The view used to display a channel url.
	 */
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView rootView = new ScrollView(getContext());
		try {
			if (webView == null) {
				webView = new WebView(getActivity());
				rootView.addView(webView);
				webView.setBackgroundResource(R.color.app_bg_outer);
				configureWebView();
				String url = getArgs().getString("BUNDLE_URL");
				// Cookies are set before loadUrl so that the first request already carries the
				// auth token.
				setAuthCookies(url);
				webView.loadUrl(url);
			}
		} catch (Exception e) {
			// Any exception while creating or configuring the WebView is logged and turned into a
			// crash message, and no view is returned.
			Log.e("AddChannelFragment", "Failed to inflate WebView", e);
			WebFragment.showCrashMessage(this);
			return null;
		}
		return rootView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void setAuthCookies(String url) {
		// The cookie domain is the URL's host only, without scheme, port or path, so the cookies
		// are scoped to the server that serves the page.
		String domain = Uri.parse(url).getHost();
		// The same access token fills both auth cookies, and each cookie is marked secure, so it
		// is sent only over HTTPS.
		String token = DsApiHelper.getInstance(getActivity()).getSession().getAccessToken();
		String lang = DsApiCurrentUser.getInstance().getUser().primaryLanguage;
		String sessionCookie = String.format("Fluent_UI_Auth=%s; path=/; domain=%s; secure", token, domain);
		String secureCookie = String.format("Fluent_UI_Auth_Secure=%s; path=/; domain=%s; secure", token, domain);

		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		// This wipes every cookie in the app's shared WebView cookie store, not just this host's,
		// before the new ones are written.
		cookieManager.removeAllCookie();

		cookieManager.setCookie(url, sessionCookie);
		cookieManager.setCookie(url, secureCookie);
		if (!TextUtils.isEmpty(lang)) {
			// The language cookie is added only when the user has a non-empty primary language;
			// otherwise the page gets just the two auth cookies.
			String langCookie = String.format("lang=%s; path=/; domain=%s; secure", lang, domain);
			cookieManager.setCookie(url, langCookie);
		}

		// The sync manager is created earlier in this method, and the null check guards the flush
		// that persists the cookies just set.
		CookieSyncManager syncManager = CookieSyncManager.getInstance();
		if (syncManager != null)
			syncManager.sync();
	}

	public void configureWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from trying to load the js-call: URL and routes
				// it to handleJsCall instead. Every other URL loads normally inside the view.
				if (url.startsWith("js-call:")) {
					handleJsCall(url);
					return true;
				} else {
					return false;
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume steps back one page whenever the WebView has history.
		if (webView != null && webView.canGoBack())
			webView.goBack();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		WebViewUtils.destroyWebView(webView);
	}

	private void handleJsCall(String url) {
		// The URL is parsed on behalf of the AddChannel screen, and the cookies are cleared right
		// after so the auth token does not outlive the flow.
		VoiceStormCallbackActivity.parseAddChannelUri(url, getHostActivity(), ScreenNavigator.Screen.AddChannel);
		WebViewUtils.clearCookies();

		// Twitter and LinkedIn connections finish with RESULT_OK and return to the caller
		FragmentActivity activity = getActivity();
		// The share type is read from the activity's intent, not from this fragment's arguments.
		// It is compared case-insensitively, and any other or missing type leaves the activity
		// open.
		String typeName = activity.getIntent().getStringExtra(FeedFragment.shareTypeKey);
		if (typeName != null && (typeName.equalsIgnoreCase(DsApiEnums.ChannelTypeEnum.Twitter.name()) ||
				typeName.equalsIgnoreCase(DsApiEnums.ChannelTypeEnum.LinkedIn.name()))) {
			activity.setResult(Activity.RESULT_OK, null);
			activity.finish();
		}
	}
}
