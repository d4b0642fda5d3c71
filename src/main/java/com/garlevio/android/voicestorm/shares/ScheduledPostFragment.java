/*
 * Screen that lists groups of scheduled shares and lets the user share now, reschedule or delete
 * them. onCreate wires up a ScheduledPostViewModel and observes shares, post titles and errors.
 * onCreateView builds the RecyclerView and the adapter that those observers update. Titles are
 * loaded after each share update, so the loading status is cleared in updatePostTitles. A
 * reschedule confirmed in the date dialog sets a flag, and the next title update then shows a
 * snackbar followed by the points earned.
 */
package com.garlevio.android.voicestorm.shares;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.ScheduledOptionsDialog;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.customviews.ActionSheetFragment;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiScheduledShares;
import com.voicestorm.fiestanews.R;

import java.util.Date;
import java.util.List;

public class ScheduledPostFragment extends SwipeProgressFragment implements MessageDialogFragment.DialogCallback, ShareListAdapter.ShareActionListener {
	public static final String TAG = ScheduledPostFragment.class.getName() + ".TAG";
	private static final String BUNDLE_REQUEST_CODE = TAG + ".BUNDLE_REQUEST_CODE";
	private static final String BUNDLE_NO_CONFIRMATION = TAG + "NO_CONFIRMATION";
	private static final String BUNDLE_ORIGINAL_DATE = TAG + ".ORIGINAL_SCHEDULED_DATE";
	private RecyclerView recyclerView;
	private ShareListAdapter adapter;
	private ScheduledPostViewModel scheduledPostViewModel;
	private Snackbar snackbar;
	private boolean shouldShowSnackbar;

	public ScheduledPostFragment() {
	}

	public static ScheduledPostFragment newInstance() {
		return new ScheduledPostFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.scheduledPostViewModel = ViewModelProviders.of(this).get(ScheduledPostViewModel.class);
		long userId = DsApiHelper.getInstance(getActivity()).getSession().getUserId();

		// loadShare must run before getError is observed below, because it creates the
		// MediatorLiveData that getError returns. A false result leads to an explicit refresh.
		if (!this.scheduledPostViewModel.loadShare(userId)) {
			this.scheduledPostViewModel.refreshShares();
		}
		this.scheduledPostViewModel.getScheduledShares().observe(this, shares -> updateShares(shares));
		// These observers are registered before onCreateView creates the adapter. A
		// lifecycle-bound LiveData only delivers once this fragment is started, and by then the
		// adapter exists.
		this.scheduledPostViewModel.getPostTitles().observe(this, titles -> updatePostTitles(titles));
		this.scheduledPostViewModel.getError().observe(this, error -> showLoadError(error));
	}

	private void updateShares(List<DsApiScheduledShares> shares) {
		this.adapter.setScheduledShares(shares);
		this.adapter.notifyDataSetChanged();
	}

	private void updatePostTitles(List<String> titles) {
		// The titles match the share groups one to one and in order, since each title comes from
		// the first share of a group.
		this.adapter.setCommentTexts(titles);
		this.showStatus(null, false);
		this.adapter.notifyDataSetChanged();

		// Set after a reschedule is confirmed and cleared on a load error or once shown.
		if (this.shouldShowSnackbar) {
			this.shouldShowSnackbar = false;
			String postId = this.scheduledPostViewModel.getLastRescheduledPostId();
			// points is read once here and captured by the callback, so the second snackbar shows
			// the value as it stood when the titles arrived.
			final int points = this.scheduledPostViewModel.getSharePoints(postId);

			// After the "scheduled" message is dismissed, show the earned points.
			this.snackbar.addCallback(new Snackbar.Callback() {
				@Override
				public void onDismissed(Snackbar snackbar, int event) {
					super.onDismissed(snackbar, event);
					// this.snackbar is reused for every reschedule, so the callback removes
					// itself. Otherwise a later dismissal would show the points again.
					snackbar.removeCallback(this);
					// The dismissal can happen after the fragment is detached. isAdded prevents
					// calling getView and getString at that point.
					if (isAdded()) {
						Snackbar.make(getView(), getString(R.string.scheduled_post_points_earned_format, points),
							Snackbar.LENGTH_LONG).show();
					}
				}
			});
			this.snackbar.show();
		}
	}

	private void showLoadError(DsApiError error) {
		this.handleErrors(true, this.getString(R.string.shares_load_error_default), null, error);
		this.showStatus(null, true);
		this.shouldShowSnackbar = false;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setContentLayout(R.layout.scheduled_post_fragment);

		View view = getRootView();

		this.recyclerView = (RecyclerView) findContentView(R.id.scheduled_post_recycler);
		this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
		this.adapter = new ShareListAdapter(getContext(), ShareMode.SCHEDULED);
		this.adapter.setShareActionListener(this);
		this.recyclerView.setAdapter(this.adapter);
		// The loading status stays until the first titles arrive or an error is shown.
		// Swipe-to-refresh is disabled on this screen.
		this.showStatus(this.getString(R.string.progress_bar_loading), true);
		this.swipeLayout.setEnabled(false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The snackbar needs the fragment's view, so it is built here, after onCreateView, and
		// then reused for every confirmed reschedule.
		this.snackbar = Snackbar.make(this.getView(), this.getString(R.string.share_scheduled), Snackbar.LENGTH_LONG);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 292 is the request code that onSharePostAgain passes. Any other request goes to the base
		// class.
		if (requestCode == 292) {
			// Result code 2 carries an error message in the intent extras, which is shown as an
			// alert. Every other result, including a cancel, shows loading and reloads the shares
			// through clearShares.
			if (resultCode == 2) {
				MessageDialogFragment.showAlert(this.getActivity(), data.getStringExtra("BUNDLE_SHARE_ERROR_MESSAGE"), false);
			} else{
				this.showStatus(this.getString(R.string.progress_bar_loading), true);
				this.scheduledPostViewModel.clearShares();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Opens the date dialog for the whole group, using the first share's
	 * date. One analytics event is tracked per share.
	 */
	@Override
	public void onScheduledShareReschedule(DsApiScheduledShares share) {
		this.openDateDialog(this.scheduledPostViewModel.getShareIds(share),
			share.shares.get(0).nextShareDate.getTime());

		for (DsApiScheduledShare item : share.shares) {
			Analytics.AnalyticsEvent.SettingsViewScheduledShares.track("Action", "Edit Schedule (button)", "Label",
				this.scheduledPostViewModel.getPostTitle(item.postId));
		}
	}

	@Override
	public void onScheduledShareOptions(DsApiScheduledShares shares) {
		ActionSheetFragment.Builder builder = ActionSheetFragment.newBuilder();

		// The numbers 0, 1 and 2 are the which values that onBottomSheetBuild switches on, so the
		// two must stay in agreement.
		builder.addBranch(R.string.schedule_share_now, 0);
		builder.addBranch(R.string.shares_scheduled_edit, 1);
		builder.addBranch(R.string.shares_scheduled_delete, 2);
		// createCallback receives the method name as a string, so renaming onBottomSheetBuild
		// means changing this string too.
		builder.setCallback(this.createCallback("onBottomSheetBuild"));
		// The tag is the first share's id as a string. onBottomSheetBuild parses its id argument
		// with Long.valueOf, and the edit and delete actions look up the whole group from that one
		// share id.
		builder.setTag(String.valueOf(shares.shares.get(0).id));
		builder.show(getFragmentManager());
	}

	private void openDateDialog(long[] shareIds, long scheduledDate) {
		// onDialogButtonPressed reads SHARE_IDS and BUNDLE_REQUEST_CODE back from the bundle it
		// receives, so these keys must match there.
		Bundle args = ResultBundle.of().putLong(ScheduledOptionsDialog.SCHEDULED_DATE, scheduledDate).
			putLong(BUNDLE_ORIGINAL_DATE, scheduledDate).
			putLongs("SHARE_IDS", shareIds).
			putBoolean(BUNDLE_NO_CONFIRMATION, true).getBundle();
		ScheduledOptionsDialog dialog = new ScheduledOptionsDialog();

		args.putInt(BUNDLE_REQUEST_CODE, 2929);
		dialog.setArguments(args);
		dialog.setDialogCallback(this, this);
		dialog.show(getFragmentManager(), ScheduledOptionsDialog.FRAGMENT_TAG3);
	}

	@CallbackKeep
	private void onBottomSheetBuild(int which, String id) {
		// The post id and title are resolved before the switch because every action uses the title
		// as its analytics label.
		DsApiScheduledShare share = this.scheduledPostViewModel.getShare(Long.valueOf(id));
		String postId = share.postId;
		String postTitle = this.scheduledPostViewModel.getPostTitle(postId);

		switch (which) {
		case 0:
			this.onSharePostAgain(postId, null);
			Analytics.AnalyticsEvent.SettingsViewScheduledShares.track("Action", "Send Now", "Label", postTitle);
			break;
		case 1:
			this.openDateDialog(this.scheduledPostViewModel.getShareIdsById(Long.valueOf(id)), this.scheduledPostViewModel.getShare(Long.valueOf(id)).nextShareDate.getTime());
			Analytics.AnalyticsEvent.SettingsViewScheduledShares.track("Action", "Edit Schedule (overflow)", "Label", postTitle);
			break;
		case 2:
			// deleteShare removes the whole group by scheduling all of its share ids with a null
			// date.
			this.scheduledPostViewModel.deleteShare(Long.valueOf(id));
			Analytics.AnalyticsEvent.SettingsViewScheduledShares.track("Action", "Delete Scheduled Share", "Label", postTitle);
			break;
		default:
			break;
		}
	}

	@Override
	public void onViewPost(String postId, DsApiEnums.ProviderReactionTypeEnum reaction) {
		Bundle bundle = ResultBundle.of()
			.putString("com.garlevio.android.voicestorm.PostId", postId)
			.putString("com.garlevio.android.voicestorm.Title", AppDataCache.getActiveSearchKey())
			.putBoolean("BUNDLE_NATIVE_VIDEO_PLAYING", false)
			.putEnum("com.garlevio.android.voicestorm.ReactionType", reaction)
			.getBundle();

		ScreenNavigator.startActivityWithBundle(this.getActivity(), ScreenNavigator.Screen.ViewPostFull, bundle);
	}

	@Override
	public void onSharePostAgain(String id, DsApiEnums.ProviderReactionTypeEnum reactionType) {
		Bundle bundle = ResultBundle.of().putString("com.garlevio.android.voicestorm.PostId", id)
			.putEnum("com.garlevio.android.voicestorm.ReactionType", reactionType)
			.getBundle();
		Intent intent = ScreenNavigator.getSharePostIntent(this.getContext(), bundle);

		startActivityForResult(intent, 292);
	}

	@Override
	public void onDialogButtonPressed(Bundle bundle) {
		int requestCode = bundle.getInt(BUNDLE_REQUEST_CODE);

		// Only the dialog opened by openDateDialog carries 2929. Other dialogs that use this
		// callback are ignored.
		if (requestCode == 2929) {
			int button = bundle.getInt(MessageDialogFragment.BUTTON_WHICH);

			// Only the positive button reschedules; any other button leaves the schedule unchanged.
			if (button == DialogInterface.BUTTON_POSITIVE) {
				Date reportedDate = ScheduledOptionsDialog.getScheduledDate(bundle);
				long[] scheduleIds = bundle.getLongArray("SHARE_IDS");

				this.scheduledPostViewModel.rescheduleShares(scheduleIds, reportedDate);
				// The flag defers the snackbar to the next updatePostTitles call instead of
				// showing it here.
				this.shouldShowSnackbar = true;
			}
		}
	}
}
