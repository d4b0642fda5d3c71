package com.garlevio.android.voicestorm.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.ErrorReportingWebViewClient;
import com.garlevio.android.voicestorm.BranchDialog;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.ImageTaskFragment;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.WebFragment;
import com.garlevio.android.voicestorm.databinding.WebPageTitleBinding;
import com.garlevio.android.voicestorm.databinding.WebViewPopupBinding;
import com.garlevio.android.voicestorm.customlayouts.ProgressLayout;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.WebViewUtils;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.cache.DsApiPersister;
import com.garlevio.dsapi.v1.config.EndpointConfig;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.voicestorm.fiestanews.R;

public class WebPageFragment extends BaseFragment
{
  /**
   * Serves as the log tag and as the prefix of the saved-state key.
   */
  public static final String FRAGMENT_TAG = WebPageFragment.class.getName() + ".FRAGMENT_TAG";
  private static final String CURRENT_URL_KEY = FRAGMENT_TAG + ".CURRENT_URL";
  private WebView webView;
  /**
   * Set by onShowFileChooser and answered by onPickImage once the user has picked or captured an
   * image.
   */
  private ValueCallback<Uri[]> filePathCallback;
  /**
   * Start URL taken from the arguments; the back-key handler also rebuilds its add-channel reload
   * from it.
   */
  private String url;
  private WebPageTitleBinding binding;
  private ProgressLayout progressLayout;
  private WebPageChromeClient chromeClient;
  /**
   * Timeout dialog built in onTimeout and dismissed by onPageLoaded when a page later loads.
   */
  private AlertDialog dialog;
  private ProgressBar progressBar;

  /**
   * Set when the page navigates to a URL containing "inlineReturnUrl". The next back press then
   * reloads a modified start URL instead of going back in history, and clears the flag.
   */
  private boolean addChannelPending;

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case android.R.id.home:
      {
        // Up always returns to the Accounts screen, whatever page the WebView shows.
        ScreenNavigator.navigateUp(getActivity(), ScreenNavigator.Screen.Accounts, null);
        return true;
      }
      default:
      {
        return super.onOptionsItemSelected(item);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    setHasOptionsMenu(true);

    View root;
    // An inflation failure logs, shows the crash message and returns no view, so none of the
    // WebView setup below runs.
    try
    {
      root = inflater.inflate(R.layout.fragment_web_page_title, container, false);
      if (root == null)
        return null;

      progressBar = root.findViewById(R.id.progress_bar_horizontal);
    }
    catch (Exception ex)
    {
      Log.e(FRAGMENT_TAG, "Failed to inflate WebView", ex);
      WebFragment.showCrashMessage(this);
      return null;
    }

    binding = WebPageTitleBinding.bind(root);
    binding.setProgress(VoiceStormApp.getThemeColor());
    progressLayout = binding.progressLayout;
    progressLayout.setMessage(getString(R.string.progress_bar_loading));
    progressLayout.show();

    webView = binding.webView;
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    // Multiple-window support together with automatic window opening lets page script open
    // windows, which reach onCreateWindow and become popups.
    webView.getSettings().setSupportMultipleWindows(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.setWebChromeClient(chromeClient = new WebPageChromeClient());
    webView.setWebViewClient(new WebPageClient());
    webView.setOnKeyListener(new View.OnKeyListener()
    {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event)
      {
        // Back is consumed only when the WebView has history; otherwise false lets the activity
        // handle it.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode()) == KeyEvent.KEYCODE_BACK)
        {
          if (webView.canGoBack())
          {
            if (addChannelPending)
            {
              // Only the first match is replaced, e.g. "...?fromMobile=true&a=1" becomes
              // "...?fromMobile=true&fromMobileAddChannel=true&a=1". A start URL without that text
              // reloads unchanged.
              webView.loadUrl(url.replaceFirst("fromMobile=true", "fromMobile=true&fromMobileAddChannel=true"));
              addChannelPending = false;
            }
            else
            {
              webView.goBack();
            }
            return true;
          }
        }
        return false;
      }
    });

    Bundle args = getArgs();
    // A missing or empty URL is a programming error and throws before anything loads.
    url = args.getString("BUNDLE_URL");
    if (TextUtils.isEmpty(url))
      throw new RuntimeException("Must pass in url with key, BUNDLE_URL");

    Log.e(getClass().getSimpleName(), "onCreateView: " + getActivity().getClass().getSimpleName() + ": " + url);
    // A fresh start flushes cookies if required before the first load. On recreation the saved
    // page is reloaded, falling back to the start URL when the saved value is empty.
    if (savedInstanceState == null)
    {
      clearCookiesIfNeeded();
      webView.loadUrl(url);
    }
    else
    {
      String savedUrl = savedInstanceState.getString(CURRENT_URL_KEY);
      if (TextUtils.isEmpty(savedUrl))
        savedUrl = url;
      webView.loadUrl(savedUrl);
    }

    getHostActivity().tintToolbarMenu();
    // The community name fills the shared header only when non-empty; onDestroy hides the header
    // again.
    String title = DsApiSession.getInstance().getCommunity().communityName;
    if (title != null && !title.isEmpty())
    {
      getMainBinding().headerName.setVisibility(View.VISIBLE);
      getMainBinding().headerName.setText(title);
    }

    return root;
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    // Saves the page currently shown rather than the start URL, so recreation returns to where the
    // user was.
    outState.putString(CURRENT_URL_KEY, webView != null ? webView.getUrl() : "");
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onResume()
  {
    super.onResume();

    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    // Up is offered only when no URL template is configured and at least one account is stored.
    if (actionBar != null)
      actionBar.setDisplayHomeAsUpEnabled
          (EndpointConfig.getUrlTemplate() == null && DsApiPersister.getAccountCount(getContext()) > 0);

    webView.onResume();
  }

  @Override
  public void onPause()
  {
    super.onPause();

    webView.onPause();
  }

  @Override
  public void onDestroyView()
  {
    // The WebView is destroyed first; cookies are then flushed if the community requires it, so no
    // session cookies outlive this screen.
    WebViewUtils.destroyWebView(webView);

    clearCookiesIfNeeded();

    super.onDestroyView();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();

    getMainBinding().headerName.setVisibility(View.GONE);
  }

  @SuppressWarnings("UnusedParameters")
  @CallbackKeep
  public void onChooseImage(View srcView)
  {
    // Branch IDs 4 and 5 must match the cases in onPickImageBranch. The callback is created from
    // the method name string, so the target method must keep that name.
    BranchDialog.builder()
        .addBranchRes(R.string.pick_image_choose_image, 4)
        .addBranchRes(R.string.pick_image_take_photo, 5)
        .setCallback(createCallback("onPickImageBranch"))
        .show(getFragmentManager());
  }

  @CallbackKeep
  private void onPickImageBranch(int action)
  {
    // Both branches send their result to onPickImage through the same callback.
    ImageTaskFragment imageTaskFragment = ImageTaskFragment.getOrCreate(getFragmentManager());
    FragmentCallback callback = createCallback("onPickImage");

    switch (action)
    {
      case 5:
      {
        imageTaskFragment.capturePhoto(true, callback);
        break;
      }
      case 4:
      {
        imageTaskFragment.pickImage(callback);
        break;
      }
      default:
      {
        Log.e(FRAGMENT_TAG, "onPickImage: unknown branch ID: " + action);
        break;
      }
    }
  }

  @CallbackKeep
  private void onPickImage(int resultCode, Uri data)
  {
    // A result other than RESULT_OK answers the callback with null. With RESULT_OK, a null Uri
    // shows an error and leaves the callback unanswered.
    if (resultCode == Activity.RESULT_OK)
    {
      if (data != null)
      {
        if (filePathCallback != null)
          filePathCallback.onReceiveValue(new Uri[]{data});
      }
      else
        MessageDialogFragment.showMessage(getActivity(), ErrorMessages.getMessageById(getContext(), R.string.error_load_image), true);
    }
    else if (filePathCallback != null)
    {
      filePathCallback.onReceiveValue(null);
      filePathCallback = null;
    }
  }

  /**
   * Returns null when there is no community or its logout URL is empty, which makes
   * shouldOverrideUrlLoading complete the login at once.
   */
  private String getSsoLogoutUrl()
  {
    DsApiCommunityInfo communityInfo = DsApiSession.getInstance().getCommunity();
    if (communityInfo != null && !TextUtils.isEmpty(communityInfo.ssoLogoutUrl))
      return communityInfo.ssoLogoutUrl;

    return null;
  }

  private boolean isInlineReturnUrl(@NonNull String url)
  {
    return url.contains("inlineReturnUrl");
  }

  /**
   * Cookies are flushed only when the private community's external authentication behavior is
   * FlushCookies. This runs before the first load, before completing a login and on view
   * destruction.
   */
  private void clearCookiesIfNeeded()
  {
    DsApiSession session = DsApiSession.getInstance();
    if (session != null)
    {
      DsApiPrivateMobileCommunityInfo privateCommunityInfo = session.getPrivateCommunity();
      if (privateCommunityInfo != null && privateCommunityInfo.getExternalAuthenticationBehavior() == DsApiEnums.ExternalAuthenticationBehaviorEnum.FlushCookies)
        WebViewUtils.clearCookies();
    }
  }

  /**
   * Cookies are flushed before the app URL is handed to LoginDialogs, which completes the web
   * login.
   */
  private void handleAppUrl(String url)
  {
    clearCookiesIfNeeded();

    LoginDialogs.obtain(getFragmentManager()).completeWebLogin(url);
  }

  private class WebPageChromeClient extends WebChromeClient
  {
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams)
    {
      // Keeps the page's callback for onPickImage; returning true tells the WebView the chooser is
      // being handled.
      WebPageFragment.this.filePathCallback = filePathCallback;
      WebPageFragment.this.onChooseImage(webView);
      return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
      super.onProgressChanged(view, newProgress);

      // Popups share this client, so their loading also drives the same bar. Below 100 the bar
      // shows; at 100 it fades out and the loading layout hides.
      if (newProgress < 100 && progressBar.getVisibility() != View.VISIBLE)
        progressBar.setVisibility(View.VISIBLE);
      progressBar.setProgress(newProgress);
      if (newProgress == 100)
      {
        if (getContext() != null)
          progressBar.setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        progressBar.setVisibility(View.INVISIBLE);
        progressLayout.hide();
      }
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg)
    {
      // Only the main WebView, matched by view ID, may open popups; popup WebViews carry a
      // different ID, so a window requested from a popup is refused.
      if (webView.getId() != binding.webView.getId())
        return false;

      // The popup is inflated into the progress layout so it lies over the main page.
      final WebViewPopupBinding popup = WebViewPopupBinding.inflate(LayoutInflater.from(getContext()), binding.progressLayout, false);
      popup.closeButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          closePopup(popup);
        }
      });

      popup.webView.setWebViewClient(new WebViewClient());
      popup.webView.getSettings().setJavaScriptEnabled(true);
      popup.webView.getSettings().setDomStorageEnabled(true);
      // Sharing this client means a popup's close requests and file choosers take the same paths.
      // The tag stores the binding so onCloseWindow can find it.
      popup.webView.setWebChromeClient(this);
      popup.webView.setTag(popup);
      popup.webView.setOnKeyListener(new View.OnKeyListener()
      {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
          if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode()) == KeyEvent.KEYCODE_BACK)
          {
            // Back first walks the popup's own history, then closes a visible popup, and otherwise
            // is left unhandled.
            if (popup.webView.canGoBack())
              popup.webView.goBack();
            else if (popup.getRoot().getVisibility() == View.VISIBLE)
              closePopup(popup);
            else
              return false;
            return true;
          }
          return false;
        }
      });

      binding.progressLayout.addView(popup.getRoot());

      // Passing the popup WebView through the transport and sending the message makes the new
      // window's content load into the popup.
      WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) resultMsg.obj;
      webViewTransport.setWebView(popup.webView);
      resultMsg.sendToTarget();
      return true;
    }

    @Override
    public void onCloseWindow(WebView window)
    {
      super.onCloseWindow(window);

      // Only popup WebViews, recognized by their ID, are removed when a page closes its window.
      if (window.getId() == R.id.web_view_popup_webview)
      {
        WebViewPopupBinding popup = (WebViewPopupBinding) window.getTag();
        closePopup(popup);
      }
    }

    /**
     * The popup is removed from the layout and hidden before its WebView is destroyed.
     */
    private void closePopup(final WebViewPopupBinding popup)
    {
      binding.progressLayout.removeView(popup.getRoot());
      popup.getRoot().setVisibility(View.GONE);
      popup.webView.destroy();
    }
  }

  private class WebPageClient extends ErrorReportingWebViewClient implements ErrorReportingWebViewClient.Listener
  {
    /**
     * When an app URL arrives and an SSO logout URL exists, logoutUrl holds the logout page and
     * pendingAppUrl the app URL. Both stay set until onPageFinished sees the logout page finish.
     */
    String logoutUrl;
    String pendingAppUrl;

    private WebPageClient()
    {
      setListener(this);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
      return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // The WebView and loading layout are hidden at once. Returning true keeps the WebView from
      // loading the custom-scheme URL itself.
      if (url.startsWith("voicestorm://"))
      {
        webView.setVisibility(View.GONE);
        progressLayout.hide();
        logoutUrl = getSsoLogoutUrl();
        if (!TextUtils.isEmpty(logoutUrl))
        {
          webView.loadUrl(logoutUrl);
          pendingAppUrl = url;
        }
        else
          handleAppUrl(url);
        return true;
      }

      if (isInlineReturnUrl(url))
        addChannelPending = true;
      // The flag is set before delegating, so the navigation itself is not changed.
      return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
      Log.e("WebViewClient", "onPageFinished: url: " + url);
      super.onPageFinished(view, url);

      // Compares the page's original URL, not the final one, so a logout page that redirects still
      // counts as the logout finishing.
      if (logoutUrl != null && urlsMatch(view.getOriginalUrl(), logoutUrl))
      {
        handleAppUrl(pendingAppUrl);
        logoutUrl = pendingAppUrl = null;
      }
    }

    private boolean urlsMatch(@Nullable String url1, @Nullable String url2)
    {
      if (Utilities.objectsEqual(url1, url2))
        return true;

      if (url1 != null && url1.endsWith("/"))
        url1 = url1.substring(0, url1.length() - 1);

      if (url2 != null && url2.endsWith("/"))
        url2 = url2.substring(0, url2.length() - 1);

      return Utilities.objectsEqual(url1, url2);
    }

    @Override
    public void reportError(WebView view, WebError error)
    {
      Log.w("WebViewClient", "onCompositeError: " + error);
      super.reportError(view, error);

      progressLayout.hide();
      // Only SSL errors leave this screen, returning to the error screen with the primary SSL error
      // code in the message. Other errors only hide the loading layout.
      if (error != null && error.sslError != null)
        LoginDialogs.obtain(getFragmentManager()).showErrorScreen(
            ResultBundle.of(
                new String[]{"BUNDLE_ERROR", getString(R.string.error_webview_ssl_error, String.valueOf(error.sslError.getPrimaryError()))}).getBundle());
    }

    @Override
    public void onTimeout(final String url)
    {
      // The dialog is shown only while the fragment is attached. Cancel just closes it; Retry
      // calls retryLoad.
      if (getContext() != null)
      {
        dialog = new StyledAlertDialogBuilder(getContext())
            .setMessage(getString(R.string.error_webview_request_timeout_error))
            .setCancelable(true)
            .setPositiveButton(getString(R.string.retry), (dialogInterface, which) -> retryLoad(url, dialogInterface, which))
            .setNegativeButton(getString(R.string.cancel), null)
            .show();
      }
    }

    private void retryLoad(String url, DialogInterface dialogInterface, int which)
    {
      // Calls scaleTimeout with 2 before reloading the same URL, so the retry has a changed
      // timeout. The dialog arguments are not used.
      scaleTimeout(2f);
      webView.loadUrl(url);
    }

    @Override
    public void onPageLoaded(String url)
    {
      // A late-loading page dismisses any open timeout dialog, but only while an activity is still
      // attached.
      if (dialog != null && getActivity() != null)
        dialog.dismiss();
    }
  }
}
