/*
 * Shows a compliance agreement after login, built from a JSON string in the launching intent's
 * extra, and reports the user's choice to the server. ComplianceFragment fills the title, button
 * labels and HTML body in a web view. Agreeing posts true, runs the optional Runnable from
 * EXTRA_RUN_POST_AGREE, sets RESULT_OK and finishes the activity. Declining posts false and swaps
 * in DeclinedFragment, whose button brings the agreement back. The back key first steps back
 * through the web view's history, reached through a static binding field; otherwise back shows
 * DeclinedFragment instead of leaving.
 */
package com.garlevio.android.voicestorm;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.databinding.MucDeclineBinding;
import com.garlevio.android.voicestorm.databinding.MucGateBinding;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.google.gson.GsonBuilder;

/**
 * Activity that shows the post-login compliance agreement and lets the user agree or decline.
 */
public class MUCActivity extends BaseActivity {
  /**
   * Intent extra key for a Runnable that runs once the server accepts the agreement; if the extra
   * is absent, nothing runs.
   */
  public static String EXTRA_RUN_POST_AGREE = MUCActivity.class.getName() + ".BUNDLE_RUN_POST_AGREE";

  private Runnable postAgreeAction;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The extra is read as a Serializable and cast, so the sender must put a Runnable that is also
    // Serializable, or the cast throws.
    postAgreeAction = (Runnable)getIntent().getSerializableExtra(EXTRA_RUN_POST_AGREE);

    // replace is used, so a recreated activity shows a new agreement fragment in place of any
    // restored one.
    getSupportFragmentManager().beginTransaction().replace(R.id.container, new ComplianceFragment()).commit();
    setTitle(DsApiSession.getInstance().getCommunity().translatedCommunityName);
  }

  private void runPostAgreeAction() {
    // postAgreeAction is null when the intent carried no action.
    if (postAgreeAction != null) {
      postAgreeAction.run();
    }
  }

  @Override
  public void onBackPressed() {
    // Back never finishes the activity directly; it swaps in the decline page and records the
    // transaction under DeclinedFragment's tag.
    getSupportFragmentManager().beginTransaction()
            .replace(R.id.container, new DeclinedFragment(), DeclinedFragment.FRAGMENT_TAG)
            .addToBackStack(DeclinedFragment.FRAGMENT_TAG)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Web view history comes first: while the static binding exists and the page can go back,
      // the key is consumed.
      if (ComplianceFragment.binding != null && ComplianceFragment.binding.webView.canGoBack()) {
        ComplianceFragment.binding.webView.goBack();
        handled = true;
      }
    }

    // Unhandled back keys fall through to the default handling, which leads to onBackPressed.
    return handled || super.onKeyDown(keyCode, event);
  }

  @Override
  protected int getTitleResId() {
    return com.voicestorm.fiestanews.R.string.app_name;
  }

  /**
   * Fragment where the user agrees to or declines the compliance terms.
   */
  public static class ComplianceFragment extends BaseFragment {
    private static final String FRAGMENT_TAG = ComplianceFragment.class.getName() + ".TAG";
    /**
     * Static so the activity's onKeyDown can reach the web view; it is set in onCreateView and
     * cleared in onDestroyView, so it is null whenever no view exists.
     */
    static MucGateBinding binding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      binding = MucGateBinding.inflate(inflater, container, false);
      binding.setHandler(this);

      // The extra holds JSON whose fields supply every label and the HTML body shown below.
      com.google.gson.JsonObject multiUserComplianceData = new GsonBuilder().create().fromJson(getActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.Data"), com.google.gson.JsonObject.class);
      binding.secondaryButton.setText(ErrorMessages.getJsonString(multiUserComplianceData, "ButtonDecline"));
      binding.primaryButton.setText(ErrorMessages.getJsonString(multiUserComplianceData, "ButtonAgree"));
      binding.titleView.setText(ErrorMessages.getJsonString(multiUserComplianceData, "PageTitle"));

      // The body is loaded as inline HTML with no base URL and no history URL.
      binding.webView.loadDataWithBaseURL(null,
              ErrorMessages.getJsonString(multiUserComplianceData, "BodyText"),
              "text/html",
              "utf-8",
              null);
      binding.webView.setWebViewClient(new WebViewClient() {
        // keep followed links inside this web view
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
          // Because the URL is loaded in this view and true is returned, followed pages enter its
          // history, which the back key walks.
          view.loadUrl(request.getUrl().toString());
          return true;
        }
      });

      return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
      super.onDestroyView();
      binding = null;
    }

    /**
     * Queues a background job that posts acceptance. Only on success does it run the post-agree
     * action, return RESULT_OK with the original intent and finish; on failure, nothing changes on
     * screen.
     */
    public void onAgreeClicked(View view) {
      VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiSuccess>(getContext()) {
        @Override
        public DsApiResponse<DsApiSuccess> fetchResponse() {
          return DsApiUtils.logResponse(FRAGMENT_TAG, "postLoginCompliance", DsApiRequests.postLoginCompliance(true));
        }

        @Override
        protected void onSuccess() {
          ((MUCActivity)ComplianceFragment.this.getActivity()).runPostAgreeAction();
          ComplianceFragment.this.getActivity().setResult(Activity.RESULT_OK, ComplianceFragment.this.getActivity().getIntent());
          ComplianceFragment.this.getActivity().finish();
        }

        @Override
        protected void onFailure() {}
      });
    }

    public void onDeclineClicked(View view) {
      // Posts the decline in a background job; the decline page appears only after the server
      // reports success.
      VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiSuccess>(getContext()) {
        @Override
        public DsApiResponse<DsApiSuccess> fetchResponse() {
          return DsApiUtils.logResponse(FRAGMENT_TAG, "postLoginCompliance", DsApiRequests.postLoginCompliance(false));
        }

        @Override
        protected void onSuccess() {
          ComplianceFragment.this.getFragmentManager().beginTransaction()
                  .replace(R.id.container, new DeclinedFragment(), DeclinedFragment.FRAGMENT_TAG)
                  .addToBackStack(DeclinedFragment.FRAGMENT_TAG)
                  .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        }

        @Override
        protected void onFailure() {}
      });
    }
  }

  /**
   * The fragment we show when the user declined the compliance agreement.
   */
  public static class DeclinedFragment extends BaseFragment {
    public static final String FRAGMENT_TAG = DeclinedFragment.class.getName() + ".TAG";
    MucDeclineBinding binding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      binding = MucDeclineBinding.inflate(inflater, container, false);
      binding.setHandler(this);
      // Parses the same intent JSON as ComplianceFragment, but reads the decline fields.
      com.google.gson.JsonObject multiUserComplianceData = new GsonBuilder().create().fromJson(getActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.Data"), com.google.gson.JsonObject.class);

      binding.messageText.setText(ErrorMessages.getJsonString(multiUserComplianceData, "PageTitleDecline"));
      // The decline body arrives as HTML and is turned into plain text for this text view.
      binding.titleText.setText(Utilities.fromHtmlToText(ErrorMessages.getJsonString(multiUserComplianceData, "BodyTextDecline")));
      binding.declineButton.setText(ErrorMessages.getJsonString(multiUserComplianceData, "ButtonTryAgain"));

      return binding.getRoot();
    }

    public void onTryAgainClicked(final View view) {
      // Try again brings back a new agreement fragment without adding to the back stack.
      getFragmentManager().beginTransaction()
              .replace(R.id.container, new ComplianceFragment())
              .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
              .commit();

    }
  }
}
