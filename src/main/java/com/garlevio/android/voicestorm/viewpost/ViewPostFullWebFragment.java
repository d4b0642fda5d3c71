/*
 * Shows a post's web content inside a host activity, with a discussion header above it for posts
 * that are not from the public feed. newInstance packs the post id, URL, HTML and public-feed flag
 * into the fragment arguments. onCreateView reads them back, looks the post up in AppDataCache,
 * embeds a child WebFragment built from the URL and HTML, and sets a full-screen listener that
 * hides the window chrome and header while the page shows a custom view. onViewCreated then lets a
 * ViewPostFullActivity host apply its intent extras to the fragment.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.FullscreenChromeClient;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.WebFragment;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.util.WebViewUtils;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.voicestorm.fiestanews.R;

public class ViewPostFullWebFragment extends BaseFragment {

  private DiscussionHeaderView headerView;
  private WebView webView;
  private Runnable hideRunnable;

  /**
   * The argument keys written here must match the ones read in onCreateView; postId selects the
   * cached post, while the URL and HTML go straight to the WebFragment.
   */
  public static ViewPostFullWebFragment newInstance(String postId, String postUrl, String postHtmlContent, boolean isPublicFeed) {
    Bundle args = new Bundle();
    args.putString("com.garlevio.android.voicestorm.PostId", postId);
    args.putString("com.garlevio.android.voicestorm.PostUrl", postUrl);
    args.putString("com.garlevio.android.voicestorm.HtmlContent", postHtmlContent);
    args.putBoolean("com.garlevio.android.voicestorm.PublicFeed", isPublicFeed);

    ViewPostFullWebFragment fragment = new ViewPostFullWebFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    // The flag picks which cache is searched: public-feed posts come from findFeedPost, all others
    // from getPost.
    boolean isPublicFeed = getArguments().getBoolean("com.garlevio.android.voicestorm.PublicFeed");
    final DsApiPost post;
    if (!isPublicFeed) {
      post = AppDataCache.getPost(getArguments().getString("com.garlevio.android.voicestorm.PostId"));
    } else {
      post = AppDataCache.findFeedPost(getArguments().getString("com.garlevio.android.voicestorm.PostId"));
    }

    View view = inflater.inflate(R.layout.fragment_view_post_full_web, container, false);

    // After recreation the child fragment manager restores the earlier WebFragment under the
    // container id, so a new one is created and added only when none is found; otherwise two would
    // stack.
    WebFragment webFragment = (WebFragment) getChildFragmentManager().findFragmentById(R.id.fragment_post_view_web_container);
    if (webFragment == null) {
      webFragment = WebFragment.newInstance(getArguments().getString("com.garlevio.android.voicestorm.PostUrl"), getArguments().getString("com.garlevio.android.voicestorm.HtmlContent"));

      // commitAllowingStateLoss lets the add go through even after the state has been saved, at
      // the cost of the add not being part of that saved state.
      getChildFragmentManager().beginTransaction().add(R.id.fragment_post_view_web_container, webFragment).commitAllowingStateLoss();
    }

    // The listener reads headerView when it is called, not when it is set, so it relies on the
    // assignment further down having already run.
    webFragment.setChromeClientCallback(new FullscreenChromeClient.FullscreenListener() {
      @Override
      public boolean acceptCustomView(View view) {
        // OR-ing in the two bits keeps every other window flag; onExitFullScreen clears exactly
        // these two with AND NOT.
        final WindowManager.LayoutParams attrs = getHostActivity().getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getHostActivity().getWindow().setAttributes(attrs);
        getHostActivity().setActionBarVisibility(View.GONE);
        headerView.setVisibility(View.GONE);

        view.setBackgroundColor(Color.BLACK);
        // The custom view fills the host's content container on a black background;
        // onExitFullScreen removes this same view.
        getHostActivity().getBinding().contentContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return true;
      }

      @Override
      public void onExitFullScreen(View view) {
        getHostActivity().getBinding().contentContainer.removeView(view);
        WindowManager.LayoutParams attrs = getHostActivity().getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getHostActivity().getWindow().setAttributes(attrs);
        getHostActivity().setActionBarVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
      }
    });

    // Configure header view
    headerView = (DiscussionHeaderView) view.findViewById(R.id.post_discussion_header_view);
    // The header only gets a callback when the activity implements Callback. Otherwise none is
    // set.
    if (getActivity() instanceof DiscussionHeaderView.Callback) {
      headerView.setCallback((DiscussionHeaderView.Callback) getActivity());
    }

    // Public-feed posts keep the header hidden, so the full-screen listener's later VISIBLE call
    // is the only thing that can show it for them.
    if (!isPublicFeed) {
      headerView.setPost(post, true);
      headerView.setHorizontalMarginsForTopBorder(0);
    } else {
      headerView.setVisibility(View.GONE);
    }

    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // This runs after onCreateView, so the host's handleIntentExtras sees a fragment whose header
    // is already configured.
    if (getHostActivity() instanceof ViewPostFullActivity) {
      ((ViewPostFullActivity) getHostActivity()).handleIntentExtras(this);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // The lookup searches the host activity's whole view hierarchy rather than this fragment's
    // view, and findViewById returns null if no view with that id is attached yet.
    webView = (WebView) getHostActivity().findViewById(R.id.post_web_view);

    // Cancel the pending close scheduled when the fragment was stopped
    if (Boolean.parseBoolean("false")) {
      if (headerView != null) {
        headerView.removeCallbacks(hideRunnable);
      }
    }
  }

  @Override
  public void onStop() {
    // Safeguard sensitive private content from lingering on screen.
    if (Boolean.parseBoolean("false")) {
      if (hideRunnable == null) {
        hideRunnable = ViewPostFullWebFragment.this::clearAndFinish;
      }
      if (headerView != null) {
        headerView.postDelayed(hideRunnable, 1500000); // 25 minutes
      }
    }
    super.onStop();
  }

  private void clearAndFinish() {
    if (getHostActivity() != null) {
      WebViewUtils.clearWebStorage(webView);
      WebViewUtils.clearCookies();
      getHostActivity().finish();
    }
  }

  @Override
  public void onDestroy() {

    if (Boolean.parseBoolean("false")) {
      if (headerView != null) {
        headerView.removeCallbacks(hideRunnable);
      }
      WebViewUtils.clearWebStorage(webView);
      WebViewUtils.clearCookies();
    }

    super.onDestroy();
  }
}
