/*
 * Lists the providers that can be connected as channels, one row per type named in
 * BUNDLE_CHANNEL_TYPES. The user connects, reconnects or unlinks accounts through a branch dialog.
 * reloadChannels rebuilds the rows from the current user's channels, grouped by provider, and the
 * session's provider definitions. Dialog choices reach onAddChannelBranch, which either asks the
 * host AddChannelActivity to connect or asks ChannelTaskFragment to remove a channel; the removal
 * result comes back in onRemoveChannel. Ids added and removed during the session survive state
 * saves and go back to the caller in the result intent when the home button finishes the activity.
 */
package com.garlevio.android.voicestorm.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.BranchDialog;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.databinding.AddChannelPickerBinding;
import com.garlevio.android.voicestorm.databinding.ChannelPickerBinding;
import com.garlevio.android.voicestorm.feed.FeedFragment;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelPickerFragment extends AbstractChannelFragment {
	/**
	 * The fully qualified instance name of this class, useful for
	 * fragment manager transactions.
	 */
	public static final String FRAGMENT_TAG = ChannelPickerFragment.class.getName() + ".FRAGMENT_TAG";

	/**
	 * An id removed after being added on this screen is dropped from the added list instead of
	 * being recorded as removed, so the caller sees only net changes. Both lists are saved in
	 * onSaveInstanceState and restored in onCreateView.
	 */
	private List<Long> addedChannelIds = new ArrayList<>();
	private List<Long> removedChannelIds = new ArrayList<>();
	/**
	 * Set by showProviderMenu according to whether the provider had no accounts.
	 * onAddChannelBranch later reads it only to label the analytics action. It is not part of the
	 * saved state.
	 */
	private boolean isNewChannel;

	private AddChannelPickerBinding binding;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = AddChannelPickerBinding.inflate(inflater, container, false);
		binding.setChannel(this);

		// The argument may hold either a string or a string resource id. A missing or empty value
		// falls back to the default cancel text.
		String title = getBundleString("BUNDLE_CANCEL_BUTTON");
		if (TextUtils.isEmpty(title)) title = getString(R.string.cancel);
		binding.setTitle(title);

		// The fragment instance is kept across configuration changes, so the two id lists also
		// survive in memory there.
		setRetainInstance(true);
		setHasOptionsMenu(true);

		String shareType = getBundleString(FeedFragment.shareTypeKey);
		// With a share type, the dialog is skipped and the connect flow for that type starts at
		// once as selection -1, and the list is not built. The flow starts only on first creation,
		// so a restore does not launch it again.
		if (shareType != null) {
			if (savedInstanceState == null) onAddChannelBranch(shareType, null, -1);
		} else reloadChannels();

		if (savedInstanceState != null) {
			savedInstanceState.getLongArray("BUNDLE_CHANNELS_ADDED");
			// When saved state exists, both arrays are expected to be in it, because toLongList
			// iterates them without a null check.
			addedChannelIds = toLongList(savedInstanceState.getLongArray("BUNDLE_CHANNELS_ADDED"));
			removedChannelIds = toLongList(savedInstanceState.getLongArray("BUNDLE_CHANNELS_REMOVED"));
		}
		// Registered with the app store for as long as the view exists, and unregistered in
		// onDestroyView.
		VoiceStormApp.getInstance().getStore().register(this);

		return binding.getRoot();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putLongArray("BUNDLE_CHANNELS_ADDED", toLongArray(addedChannelIds));
		outState.putLongArray("BUNDLE_CHANNELS_REMOVED", toLongArray(removedChannelIds));
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		VoiceStormApp.getInstance().getStore().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		String title = getBundleString("BUNDLE_TITLE");
		if (!TextUtils.isEmpty(title))
			getActivity().setTitle(title);
	}

	@CallbackKeep
	protected void onAddChannel(boolean success, String message, long userChannelId) {
		notifyChannelAdded(success, message, userChannelId);
		if (success) addedChannelIds.add(userChannelId);
	}

	/**
	 * Unboxes the ids in list order, so [5, 9] becomes {5, 9} and an empty list gives an empty
	 * array.
	 */
	private static long[] toLongArray(List<Long> list) {
		long[] ret = new long[list.size()];
		int i = 0;
		for (Long l : list) {
			ret[i] = l;
			i++;
		}
		return ret;
	}

	private static List<Long> toLongList(long[] arr) {
		List<Long> ret = new ArrayList<>();
		for (long l : arr) ret.add(l);
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The result is set only when something changed. A visit with no changes finishes with
			// whatever result the activity already had.
			if (addedChannelIds.size() != 0 || removedChannelIds.size() != 0) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("BUNDLE_CHANNELS_ADDED", toLongArray(addedChannelIds));
				resultIntent.putExtra("BUNDLE_CHANNELS_REMOVED", toLongArray(removedChannelIds));
				getActivity().setResult(Activity.RESULT_OK, resultIntent);
			}
			getActivity().finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void reloadChannels() {
		// Rows are cleared before any check, so an early return leaves the list empty.
		binding.channelList.removeAllViews();

		List<String> channelTypes = getArgs().getStringArrayList("BUNDLE_CHANNEL_TYPES");
		Map<String, List<DsApiUserChannel>> accounts = groupChannelsByProvider();
		DsApiProviders providers = DsApiSession.getInstance().getProviders();
		if (providers == null || providers.providers == null || channelTypes == null) return;

		// The requested types are ordered by their providers' displayOrder before rows are added.
		sortProviders(channelTypes, providers.providers);

		for (String providerName : channelTypes) {
			DsApiProvider provider = providers.providers.get(providerName);
			// A type with no provider definition, or one without the AddChannel disposition, gets
			// no row.
			if (provider != null && hasAddChannelDisposition(provider.dispositions))
				addProviderRow(binding.channelList, provider, accounts.get(providerName));
		}
	}

	private boolean hasAddChannelDisposition(List<String> dispositions) {
		if (dispositions != null) {
			for (String s : dispositions) {
				if (s.equals("AddChannel"))
					return true;
			}
		}

		return false;
	}

	private void addProviderRow(ViewGroup addTo, @NonNull DsApiProvider provider, @Nullable List<DsApiUserChannel> accounts) {
		ChannelPickerBinding binding = ChannelPickerBinding.inflate(getLayoutInflater(), addTo, true);

		// If any single account needs authorization, the whole row becomes a reconnect prompt with
		// the error icon.
		if (hasAuthRequired(accounts)) {
			binding.channelIcon.setImageResource(R.drawable.ic_error_square);
			binding.channelName.setText(getString(R.string.add_channel_picker_reconnect, provider.displayName));
		} else {
			binding.channelIcon.setImageResource(ChannelTypeHelper.getChannelIconResId(
				getContext(), provider.canonicalName, accounts != null && !accounts.isEmpty()));

			// Xing shows its canonical name; every other provider shows its display name.
			String displayName = provider.canonicalName.equals("Xing") ?
				provider.canonicalName : provider.displayName;
			binding.channelName.setText(displayName);
		}

		// The subtitle is hidden when the provider has no accounts. Otherwise it shows the first
		// account's name and a count of the others.
		if (accounts == null || accounts.isEmpty()) binding.channelUser.setVisibility(View.GONE);
		else binding.channelUser.setText(describeChannels(getContext(), accounts));

		binding.getRoot().setOnClickListener(view -> onProviderClick(accounts, provider, view));
	}

	private void onProviderClick(@Nullable List accounts, @NonNull DsApiProvider provider, View view) {
		showProviderMenu(accounts, provider);
	}

	private void sortProviders(final List<String> providers, final Map<String, DsApiProvider> providerDefs) {
		if (providers == null || providerDefs == null) return;

		Collections.sort(providers, (a, b) -> compareProviderOrder(providerDefs, a, b));
	}

	private static int compareProviderOrder(Map providerDefs, String a, String b) {
		// Types missing from the map count as order 0. For example, orders 3 and 1 give 2, so the
		// type with order 1 sorts first.
		int aOrder = providerDefs.containsKey(a) ? ((DsApiProvider)providerDefs.get(a)).displayOrder : 0;
		int bOrder = providerDefs.containsKey(b) ? ((DsApiProvider)providerDefs.get(b)).displayOrder : 0;

		return aOrder - bOrder;
	}

	private static boolean hasAuthRequired(@Nullable List<DsApiUserChannel> accounts) {
		if (accounts == null) return false;
		for (DsApiUserChannel ch : accounts)
			if (ch.getStatus() == DsApiEnums.UserChannelStatusEnum.AuthRequired) return true;
		return false;
	}

	@NonNull
	public static Map<String, List<DsApiUserChannel>> groupChannelsByProvider() {
		// Channels are grouped by their provider string, and each group keeps the user's channel
		// order. A user with no channel list gives an empty map.
		Map<String, List<DsApiUserChannel>> groups = new HashMap<>();
		List<DsApiUserChannel> channels = DsApiCurrentUser.getInstance().getUser().channels;
		if (channels != null) {
			for (DsApiUserChannel channel : channels) {
				List<DsApiUserChannel> channelGroup = groups.get(channel.provider);
				if (channelGroup == null) {
					channelGroup = new ArrayList<>();
					groups.put(channel.provider, channelGroup);
				}
				channelGroup.add(channel);
			}
		}
		return groups;
	}

	/**
	 * Returns a single string describing the connected channel accounts:
	 * the first account's name followed by a count of the remaining ones.
	 */
	public static String describeChannels(Context context, List<DsApiUserChannel> channels) {
		if (channels == null || channels.isEmpty()) return "";

		StringBuilder sb = new StringBuilder();
		sb.append(ChannelTypeHelper.getChannelDisplayName(context, channels.get(0)));
		// For example, three accounts give the first account's name followed by the count string
		// formatted with 2. A single account gives only its name.
		int moreCount = channels.size() - 1;
		if (moreCount > 0) sb.append(context.getString(R.string.add_channel_picker_count, moreCount));

		return sb.toString();
	}

	private String getBundleString(String key) {
		// A missing key, or a value of any other type, gives null.
		Object val = getArgs().get(key);
		if (val instanceof String) return (String)val;
		if (val instanceof Integer) return getString((Integer)val);
		return null;
	}

	public void showProviderMenu(List<DsApiUserChannel> accounts, DsApiProvider provider) {
		BranchDialog.Builder menu = BranchDialog.builder();
		menu.setTitle(getString(R.string.add_channel_picker_title, provider.displayName));

		long[] channelIds = null;
		// With no accounts, connecting a new one is the only choice, and it returns -1.
		if (accounts == null || accounts.isEmpty()) {
			menu.addBranchRes(R.string.add_channel_picker_new, -1);
			isNewChannel = true;
		} else {
			// channels that need authorization get a reconnect row
			for (DsApiUserChannel account : accounts) {
				// Reconnect rows also return -1, the same as adding an account, so both lead to
				// connectChannel for this provider.
				if (account.getStatus() == DsApiEnums.UserChannelStatusEnum.AuthRequired)
					menu.addBranchText(getString(R.string.add_channel_picker_reconnect, ChannelTypeHelper.getChannelDisplayName(getContext(), account)), -1);
			}

			// Unlink rows are numbered from 1, so selection n maps to accounts[n-1] and
			// channelIds[n-1]. -1 stays free for connecting, and onAddChannelBranch ignores 0.
			for (int a = 1; a < accounts.size() + 1; a++)
				menu.addBranchText(getString(R.string.add_channel_picker_unlink, ChannelTypeHelper.getChannelDisplayName(getContext(), accounts.get(a - 1))), a);

			menu.addBranchRes(R.string.add_channel_picker_another, -1);

			// channelIds keeps the same order as accounts, so the selection index maps back to the
			// right id.
			channelIds = new long[accounts.size()];
			for (int a = 0; a < accounts.size(); a++)
				channelIds[a] = accounts.get(a).userChannelId;

			isNewChannel = false;
		}

		// The dialog's selection becomes the third argument of onAddChannelBranch, after the
		// canonical provider name and the id array, which is null when there are no accounts.
		menu.setCallback(createCallback("onAddChannelBranch").withArgs(provider.canonicalName, channelIds));
		menu.show(getFragmentManager());
	}

	@CallbackKeep
	private void onAddChannelBranch(String providerName, long[] channelIds, int selection) {
		// -1 covers connect, reconnect and the share-type start; it acts only when the host is an
		// AddChannelActivity. Selections of 1 or more unlink a channel, and 0 or other negative
		// values do nothing.
		if (selection == -1) {
			if (host instanceof AddChannelActivity) {
				((AddChannelActivity)host).connectChannel(providerName);
				Analytics.AnalyticsEvent.ConnectChannelsClick.track(
						"Action", isNewChannel ? "Connect Channel" : "Add");
			}
		} else if (selection >= 1) {
			// channelIds is non-null here, because only the branch with accounts offers selections
			// of 1 or more.
			long channelId = channelIds[selection - 1];
			ChannelTaskFragment.getOrCreate(getFragmentManager()).removeUserChannel(channelId, createCallback("onRemoveChannel"));
			Analytics.AnalyticsEvent.ConnectChannelsClick.track("Action", "Disconnect");
		}
	}

	@CallbackKeep
	private void onRemoveChannel(long channelId, DsApiResponse<DsApiSuccess> delResp, DsApiResponse<DsApiUser> userResp) {
		// The list is reloaded only when both the delete and the user reload succeed. A successful
		// delete is recorded even if the user reload fails; the error passed on is from the failed call.
		if (DsApiUtils.isSuccessful(delResp)) {
			// removing a channel added in this session cancels it out instead of reporting it as removed
			if (addedChannelIds.contains(channelId)) addedChannelIds.remove(channelId);
			else removedChannelIds.add(channelId);
		}
		if (DsApiUtils.isSuccessful(delResp) && DsApiUtils.isSuccessful(userResp)) {
			Snackbar.make(getView(), R.string.profile_channel_removed, Snackbar.LENGTH_LONG).show();
			reloadChannels();
		} else {
			handleErrors(true, getString(R.string.profile_channel_removed_error_default), null,
				DsApiUtils.isSuccessful(delResp) ? userResp.error : delResp.error);
		}
	}
}
