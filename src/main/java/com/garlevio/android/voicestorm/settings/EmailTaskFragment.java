/*
 * Runs three email API calls (verify PIN, delete email, send verification email) as background
 * jobs on the app's job manager. Each public method waits for runWhenReady and then queues an
 * AbstractApiRequest. That request calls DsApiRequests on the job thread and logs the response.
 * Both onSuccess and onFailure pass the response to the caller's Callback, so callers must check
 * it themselves, for example with DsApiUtils.isSuccessful. The fragment is found or added under
 * one tag and retained, so one instance outlives activity recreation. Callbacks receive the
 * activity current when the job finishes.
 */
package com.garlevio.android.voicestorm.settings;

import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;

public class EmailTaskFragment extends BaseScheduledFragment {
  private static final String FRAGMENT_TAG = EmailTaskFragment.class.getSimpleName() + ".FRAGMENT_TAG";

  public static EmailTaskFragment getInstance(FragmentManager fm) {
    // Reuses the fragment already registered under the tag; otherwise it creates and adds a new
    // one.
    EmailTaskFragment ret = (EmailTaskFragment) fm.findFragmentByTag(FRAGMENT_TAG);
    if (ret == null) {
      ret = new EmailTaskFragment();
      // Retaining the instance keeps queued work and its callbacks attached across configuration
      // changes.
      ret.setRetainInstance(true);
      // commitAllowingStateLoss lets the add go through even after the activity state has been
      // saved.
      fm.beginTransaction().add(ret, FRAGMENT_TAG).commitAllowingStateLoss();
    }
    return ret;
  }

  private void runVerifyEmailRequest(final long userId, final String pin, final Callback callback) {
    VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiSuccess>() {
      @Override
      public DsApiResponse<DsApiSuccess> fetchResponse() {
        DsApiResponse<DsApiSuccess> response =
          DsApiRequests.verifyEmail(userId, pin, false);
        DsApiUtils.logResponse("EmailTaskFragment", "verifyEmail", response);

        return response;
      }

      @Override
      protected void onSuccess() {
        // Success and failure both deliver the raw response; getActivity() is read at delivery
        // time, not when the job was queued.
        callback.invoke(EmailTaskFragment.this.getActivity(), getResponse());
      }

      @Override
      protected void onFailure() {
        callback.invoke(EmailTaskFragment.this.getActivity(), getResponse());
      }
    });
  }

  public void verifyEmail(final long userId, final String pin, final Callback callback) {
    // The request is only queued once runWhenReady runs the lambda, so getActivity() in the run
    // method is read at that point.
    runWhenReady(() -> runVerifyEmailRequest(userId, pin, callback));
  }

  private void runDeleteEmailRequest(final long userId, final Callback callback) {
    VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiUser>() {
      @Override
      public DsApiResponse<DsApiUser> fetchResponse() {
        DsApiResponse<DsApiUser> response = DsApiRequests.deleteEmail(userId);
        DsApiUtils.logResponse("EmailTaskFragment", "deleteEmail", response);

        return response;
      }

      @Override
      protected void onSuccess() {
        callback.invoke(EmailTaskFragment.this.getActivity(), getResponse());
      }

      @Override
      protected void onFailure() {
        // The delete result carries a DsApiUser.
        callback.invoke(EmailTaskFragment.this.getActivity(), getResponse());
      }
    });
  }

  public void deleteEmail(final long userId, final Callback callback) {
    runWhenReady(() -> runDeleteEmailRequest(userId, callback));
  }

  private void runSendVerifyEmailRequest(final long userId, final String email, final Callback callback) {
    VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiSuccess>() {
      @Override
      public DsApiResponse<DsApiSuccess> fetchResponse() {
        // The address comes from the caller as given.
        DsApiResponse<DsApiSuccess> response = DsApiRequests.sendVerifyEmail(userId, email);
        DsApiUtils.logResponse("EmailTaskFragment", "sendVerifyEmail", response);

        return response;
      }

      @Override
      protected void onSuccess() {
        callback.invoke(EmailTaskFragment.this.getActivity(), getResponse());
      }

      @Override
      protected void onFailure() {
        callback.invoke(EmailTaskFragment.this.getActivity(), getResponse());
      }
    });
  }

  public void sendVerifyEmail(final long userId, final String email, final Callback callback) {
    runWhenReady(() -> runSendVerifyEmailRequest(userId, email, callback));
  }
}
