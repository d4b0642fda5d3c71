/*
 * Screen for choosing the targets of one custom target entry, whose id comes from the arguments.
 * It shares a TargetEditViewModel with the host activity, registers as that model's callback and
 * reacts to its reports. Item lists go to the adapter and validity toggles the done button. A
 * successful save tracks an analytics event and tells the activity-scoped ProfileEditViewModel
 * which target changed before going back. An error stores a retry action, which runs if a later
 * activity result comes back OK.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.SaveablePageFragment;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.voicestorm.fiestanews.R;

import java.util.List;
import java.util.Set;

public class TargetEditFragment extends SaveablePageFragment implements TargetEditViewModel.TargetEditCallback {
	public static final String TAG = "com.garlevio.android.voicestorm.profile.edit.k";

	private static final String BUNDLE_TARGET_ID = "BUNDLE_TARGET_ID";

	private TargetEditViewModel viewModel;
	private TargetEditAdapter adapter;

	@Nullable
	Runnable retryAction; // If an error occured, the task to retry.

	public static TargetEditFragment newInstance(long targetId) {
		TargetEditFragment fragment = new TargetEditFragment();
		fragment.setArguments(ResultBundle.of()
			.putLong(BUNDLE_TARGET_ID, targetId)
			.getBundle());
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Activity scope means the model, and its unsaved edits, outlive this fragment and are
		// shared with other fragments of the same activity.
		viewModel = ViewModelProviders.of(getHostActivity()).get(TargetEditViewModel.class);
		viewModel.setCallback(this);

		// Loads the target on a fresh start, or after recreation when nothing was edited. A
		// recreated fragment with pending changes keeps the model's state. For example, after a
		// rotation that follows a ticked box, savedInstanceState is non-null and hasChanges is
		// true, so nothing reloads.
		if (savedInstanceState == null || !viewModel.hasChanges()) {
			viewModel.loadTarget(getArgs().getLong(BUNDLE_TARGET_ID));
		}
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_target_edit, container, false);
		RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new TargetEditAdapter(viewModel);
		recyclerView.setAdapter(adapter);
		getHostActivity().hideKeyboard(null);
		// Runs on every view creation so a retained model still repopulates the new adapter.
		viewModel.loadItemsAsync();
		return recyclerView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Title and done-button state are refreshed each time the menu is built.
		getHostActivity().setTitle(viewModel.getTargetName());
		// setCanSubmit does nothing while getDoneView is null, e.g. before the done view exists.
		setCanSubmit(viewModel.isValid());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				getHostActivity().onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void showItems(List<TypedItem> items) {
		adapter.setItems(items);
	}

	@Override
	public void setCanSubmit(boolean canSubmit) {
		if (getDoneView() != null) {
			getDoneView().setEnabled(canSubmit);
		}
	}

	@Override
	public void showSelection(Set<Long> selectedIds) {
		// Only an empty selection rebinds all rows, unchecking every box; rows change themselves
		// otherwise.
		if (selectedIds.size() == 0)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onSaved() {
		Analytics.AnalyticsEvent.EditProfileUpdatedCustomTargets.track();
		ProfileEditViewModel profileViewModel = ViewModelProviders.of(getHostActivity()).get(ProfileEditViewModel.class);
		// Uses the same argument id the target was loaded with, so the profile screen selects the
		// edited entry.
		profileViewModel.selectTarget(getArgs().getLong(BUNDLE_TARGET_ID));
		getHostActivity().onBackPressed();
	}

	@Override
	public boolean hasUnsavedChanges() {
		return viewModel.hasChanges();
	}

	@Override
	public void saveChanges() {
		// Reuses the button handler; the null view is not read there.
		onSaveClicked(null);
	}

	@Override
	public void discardChanges() {
		// Pending edits are dropped before leaving, because the activity-scoped model would
		// otherwise keep them.
		viewModel.reset();
		getHostActivity().onBackPressed();
	}

	@Override
	public void showError(DsApiResponse response, Runnable action) {
		retryAction = action;

		// The base class gets the error first; a dialog built from the same error appears only if
		// it declines.
		if (!handleErrors(new DsApiError[]{response.error})) {
			MessageDialogFragment.showMessage(getHostActivity(), ErrorMessages.buildMessage(getHostActivity(), null, new DsApiError[]{response.error}), false);
		}
	}

	@Override
	protected boolean handleActivityResult(int resultCode, Intent data) {
		// An OK result re-runs the last failed action; any other result, or no stored action,
		// falls through to the base class.
		if (resultCode == Activity.RESULT_OK) {
			if (retryAction != null) {
				retryAction.run();
				return true;
			}
		}
		return super.handleActivityResult(resultCode, data);
	}

	public void onSaveClicked(View v) {
		viewModel.save();
	}
}
