/*
 * Base for channel screens that react to a channel being added. On success it asks
 * ProfileTaskFragment to reload the current user and passes the new user channel id to the named
 * callback. That callback then reloads the list and shows a confirmation snackbar. On failure the
 * message is shown in an alert. Subclasses supply reloadChannels, which is called after every
 * successful refresh.
 */
package com.garlevio.android.voicestorm.channel;

import android.support.design.widget.Snackbar;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.voicestorm.fiestanews.R;

public abstract class AbstractChannelFragment extends BaseFragment {
	protected abstract void reloadChannels();

	protected void notifyChannelAdded(boolean success, String message, long userChannelId) {
		if (success) ProfileTaskFragment.findOrAddFragment(getFragmentManager())
				.reloadCurrentUser(createCallback("onRefreshChannel").withArgs(userChannelId));
		else MessageDialogFragment.showAlert(getActivity(), message, true);
	}

	/**
	 * The string given to createCallback in notifyChannelAdded names this method, so both must
	 * change together. userChannelId comes first from withArgs, and the reload response follows
	 * it.
	 */
	@CallbackKeep
	private void onRefreshChannel(long userChannelId, DsApiResponse<DsApiUser> userResp) {
		if (DsApiUtils.isSuccessful(userResp)) {
			reloadChannels();

			// The lookup runs only after the user reload succeeded. A null or empty provider name
			// falls back to the message that names no provider type.
			String providerName = ChannelTypeHelper.getProviderNameForUserChannel(userChannelId);
			String msg = !TextUtils.isEmpty(providerName) ?
					getString(R.string.profile_channel_added_with_type, providerName) :
					getString(R.string.profile_channel_added);
			Snackbar.make(getView(), msg, Snackbar.LENGTH_LONG).show();
		} else {
			// A failed reload shows the default add-channel error together with the response's own
			// error.
			handleErrors(true, getString(R.string.add_channel_error_default), null, userResp.error);
		}
	}
}
