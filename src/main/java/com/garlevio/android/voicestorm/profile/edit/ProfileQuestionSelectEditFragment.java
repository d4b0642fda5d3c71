/*
 * Edits a profile question answered by picking from a list. A RecyclerView's adapter reads and
 * writes the selection through a view model scoped to this fragment. The keyboard is hidden when
 * the view is built, and the list is shown once the question loads with its answers.
 * createViewModel has to run before onCreateView, because the adapter is built from
 * selectViewModel. questionText is set here from this layout's own question label.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;
import com.voicestorm.fiestanews.R;

import java.util.Set;

public class ProfileQuestionSelectEditFragment extends ProfileQuestionEditFragment {
	public static final String TAG = "com.garlevio.android.voicestorm.profile.edit.i";

	private ProfileQuestionSelectEditViewModel selectViewModel;

	private RecyclerView recyclerView;
	private ProfileQuestionSelectAdapter adapter;

	public static ProfileQuestionSelectEditFragment newInstance(long questionId) {
		ProfileQuestionSelectEditFragment fragment = new ProfileQuestionSelectEditFragment();
		fragment.setArguments(ResultBundle.of()
			.putLong("com.garlevio.android.voicestorm.ProfileQuestionId", questionId)
			.getBundle());
		return fragment;
	}

	@Override
	protected ProfileQuestionEditViewModel createViewModel() {
		selectViewModel = ViewModelProviders.of(this).get(ProfileQuestionSelectEditViewModel.class);
		return selectViewModel;
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view returned by super is not used; this layout is inflated and returned instead.
		super.onCreateView(inflater, container, savedInstanceState);
		View parentView = inflater.inflate(R.layout.fragment_profile_question_selection_edit, container, false);
		questionText = parentView.findViewById(R.id.profile_question);
		recyclerView = parentView.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// Relies on createViewModel having already set selectViewModel; otherwise the adapter gets
		// null.
		adapter = new ProfileQuestionSelectAdapter(selectViewModel);
		recyclerView.setAdapter(adapter);
		getHostActivity().hideKeyboard(null);
		return parentView;
	}

	@Override
	public void onQuestionLoaded(DsApiProfileQuestion question) {
		super.onQuestionLoaded(question);
		// The list only becomes visible here, once answers exist to fill it.
		recyclerView.setVisibility(View.VISIBLE);
		adapter.setAnswers(question.answers);
	}

	@Override
	public void onAnswersChanged(Set<Long> selectedIds) {
		// Only an empty selection triggers a full rebind, so every row drops its checked state;
		// other changes are left to the row that was tapped.
		if (selectedIds.size() == 0)
			adapter.notifyDataSetChanged();
	}
}
