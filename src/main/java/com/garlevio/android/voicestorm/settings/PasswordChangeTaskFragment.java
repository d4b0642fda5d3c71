/*
 * Sends a password change as a background job, stores the login it returns, and reports the
 * outcome to the caller. obtain reuses the instance registered under FRAGMENT_TAG or adds a new
 * one; setRetainInstance(true) keeps that instance through configuration changes of the host
 * activity. The request is started through runWhenReady, and both outcomes also reach the callback
 * through runWhenReady, with the activity the fragment is attached to at that time.
 */
package com.garlevio.android.voicestorm.settings;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiLogin;
import com.garlevio.dsapi.v1.type.DsApiUser;

/**
 * Retained fragment that submits a password change and saves the returned login.
 */

public class PasswordChangeTaskFragment extends BaseScheduledFragment {
	public static final String FRAGMENT_TAG = PasswordChangeTaskFragment.class.getName() + ".FRAGMENT_TAG";

	public static PasswordChangeTaskFragment obtain(final FragmentManager fm) {
		PasswordChangeTaskFragment task = (PasswordChangeTaskFragment) fm.findFragmentByTag(FRAGMENT_TAG);

		if (task == null) {
			task = new PasswordChangeTaskFragment();
			task.setRetainInstance(true);
			// Added with no view; the fragment only holds the request and its callback.
			fm.beginTransaction()
					.add(task, FRAGMENT_TAG)
					.commit();
		}
		return task;
	}

	public void startPasswordChange(final Context context, final String currentPassword,
	final String newPassword, final Callback callback) {
		// Only the application context is captured, so the background job does not keep the
		// calling activity alive.
		final Context applicationContext = context.getApplicationContext();

		runWhenReady(() -> {
			requestPasswordChange(currentPassword, newPassword, applicationContext, callback);
		});
	}

	private void requestPasswordChange(final String currentPassword, final String newPassword,
	final Context context, final Callback callback) {
		VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiUser>() {
			@Override
			public DsApiResponse<DsApiUser> fetchResponse() {
				DsApiResponse<DsApiLogin> response = DsApiRequests.changePassword(currentPassword, newPassword);
				// On success, the new token, expiration, refresh token and device id are stored,
				// and the response from saveUser becomes the job's result.
				if (DsApiUtils.isSuccessful(response)) {
					return DsApiHelper.saveUser(context,
							response.result.token,
							response.result.expiration,
							response.result.refreshToken,
							response.result.deviceId);
				} else {
					// A failed change is rewrapped with the same error and exception so that both
					// branches return a DsApiUser response.
					return new DsApiResponse<>(response.error, response.exception);
				}
			}

			@Override
			protected void onSuccess() {
				if (callback != null) {
					PasswordChangeTaskFragment.this.runWhenReady(() -> {
						// getResponse is the value fetchResponse produced; the same call serves
						// the failure path below.
						callback.invoke(PasswordChangeTaskFragment.this.getActivity(), getResponse());
					});
				}
			}

			@Override
			protected void onFailure() {
				if (callback != null) {
					PasswordChangeTaskFragment.this.runWhenReady(() -> {
						callback.invoke(PasswordChangeTaskFragment.this.getActivity(), getResponse());
					});
				}
			}
		});
	}
}
