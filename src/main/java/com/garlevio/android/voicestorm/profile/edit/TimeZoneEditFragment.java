/*
 * Lets the user pick a profile time zone from a list of checkbox rows. A fragment-scoped
 * TimeZoneEditViewModel loads the zones and holds the selection. This fragment is its callback: it
 * passes lists to the inner adapter and rebinds all rows when the selection moves. On save it
 * hands the chosen zone to the activity-scoped ProfileEditViewModel before going back. A failed
 * action is kept and run again when an activity result returns OK. The rows ask the model on bind
 * and click instead of keeping their own checked state.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.SaveablePageFragment;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiTimeZone;
import com.voicestorm.fiestanews.R;

import java.util.Collections;
import java.util.List;

public class TimeZoneEditFragment extends SaveablePageFragment implements TimeZoneEditViewModel.TimeZoneCallback {

	TimeZoneEditViewModel viewModel;
	TimeZoneAdapter adapter;

	@Nullable
	Runnable retryAction; // If an error occured, the task to retry.

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is set in onCreate, before any view exists.
		getHostActivity().setTitle(R.string.profile_field_time_zone);
		// Scoped to this fragment, so the selection is not shared with other fragments of the
		// activity.
		viewModel = ViewModelProviders.of(this).get(TimeZoneEditViewModel.class);
		viewModel.setCallback(this);
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_time_zone_edit, container, false);
		RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// A new, empty adapter is made for each view; it fills once showTimeZones delivers the
		// list.
		recyclerView.setAdapter(adapter = new TimeZoneAdapter());
		getHostActivity().hideKeyboard(null);
		// Loading starts only after the adapter exists, since showTimeZones writes to it.
		viewModel.loadTimeZones();
		return view;
	}

	@Override
	public boolean hasUnsavedChanges() {
		return viewModel.hasChanges();
	}

	@Override
	public void saveChanges() {
		// Saving goes straight to the model; onSaved handles navigation when the model reports
		// success.
		viewModel.saveTimeZone();
	}

	@Override
	public void discardChanges() {
		viewModel.resetSelection();
		getHostActivity().onBackPressed();
	}

	@Override
	public void showTimeZones(List<DsApiTimeZone> zones) {
		adapter.setZones(zones);
	}

	@Override
	public void showSelectedZone(DsApiTimeZone selectedZone) {
		// The argument is unused: every row is rebound and asks the model, so the previously
		// checked zone is unchecked.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSaved() {
		ProfileEditViewModel profileViewModel = ViewModelProviders.of(getHostActivity()).get(ProfileEditViewModel.class);
		// The zone is read back from the model rather than from any row.
		profileViewModel.setTimeZone(viewModel.getSelectedZone());
		getHostActivity().onBackPressed();
	}

	@Override
	public void showError(DsApiResponse response, Runnable action) {
		retryAction = action;

		// The base class handles the error first; only if it declines is a message dialog shown.
		if (!handleErrors(response.error)) {
			MessageDialogFragment.showMessage(getHostActivity(), ErrorMessages.buildMessage(getHostActivity(), null, new DsApiError[]{response.error}), false);
		}
	}

	@Override
	protected boolean handleActivityResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (retryAction != null) {
				retryAction.run();
				return true;
			}
		}
		return super.handleActivityResult(resultCode, data);
	}

	class TimeZoneAdapter extends RecyclerView.Adapter {
		List<DsApiTimeZone> zones;

		public TimeZoneAdapter() {
			zones = Collections.emptyList();
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
			// The cast holds because createHolder builds only TimeZoneViewHolder instances.
			bindHolder((TimeZoneViewHolder) viewHolder, position);
		}

		@Override
		@NonNull
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
			// The type argument is ignored; every row uses the same checkbox layout.
			return createHolder(parent, type);
		}

		public void setZones(List<DsApiTimeZone> zones) {
			this.zones = zones;
			notifyDataSetChanged();
		}

		@NonNull
		public TimeZoneViewHolder createHolder(@NonNull ViewGroup parent, int type) {
			return new TimeZoneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox, parent, false));
		}

		public void bindHolder(@NonNull TimeZoneViewHolder viewHolder, int position) {
			viewHolder.bind(getZone(position));
		}

		@Override
		public int getItemCount() {
			return zones.size();
		}

		private DsApiTimeZone getZone(int index) {
			return zones.get(index);
		}

		class TimeZoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			DsApiTimeZone zone;
			TextView titleView;
			CheckBox checkBox;

			public TimeZoneViewHolder(View itemView) {
				super(itemView);
				titleView = itemView.findViewById(android.support.v4.R.id.text);
				checkBox = itemView.findViewById(android.support.design.R.id.checkbox);
				checkBox.setOnClickListener(this);
			}

			public void bind(DsApiTimeZone zone) {
				this.zone = zone;
				// With offset "+02:00" and fullName "Cairo", the row reads "(UTC+02:00) Cairo".
				titleView.setText(String.format("(UTC%s) %s", this.zone.offset, this.zone.fullName));
				boolean isChecked = viewModel.isSelected(zone);
				checkBox.setChecked(isChecked);
			}

			@Override
			public void onClick(View view) {
				// The box takes the model's answer for this zone; other rows are not touched here.
				boolean isChecked = viewModel.selectZone(zone);
				checkBox.setChecked(isChecked);
			}
		}
	}
}
