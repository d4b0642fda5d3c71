/*
 * Edits a free-text answer to a profile question. A single text field mirrors every keystroke into
 * a view model scoped to this fragment. When the question arrives, the field is filled from that
 * model, the cursor moves to the end and the host shows the keyboard. createViewModel hands the
 * base class the same instance kept in freeTextViewModel, so the text watcher and onQuestionLoaded
 * share one state.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;
import com.voicestorm.fiestanews.R;

public class ProfileQuestionFreeTextEditFragment extends ProfileQuestionEditFragment implements TextWatcher {
	public static final String TAG = ProfileQuestionSelectEditFragment.class.getName();

	private ProfileQuestionFreeTextEditViewModel freeTextViewModel;

	private EditText editText;

	public static ProfileQuestionFreeTextEditFragment newInstance(long questionId) {
		ProfileQuestionFreeTextEditFragment fragment = new ProfileQuestionFreeTextEditFragment();
		fragment.setArguments(ResultBundle.of()
			.putLong("com.garlevio.android.voicestorm.ProfileQuestionId", questionId)
			.getBundle());
		return fragment;
	}

	@Override
	protected ProfileQuestionEditViewModel createViewModel() {
		// Scoping to this fragment lets the model outlive configuration changes, so typed text
		// comes back from the model rather than from the view.
		freeTextViewModel = ViewModelProviders.of(this).get(ProfileQuestionFreeTextEditViewModel.class);
		return freeTextViewModel;
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_profile_question_free_text_edit, container, false);
		editText = parentView.findViewById(R.id.edit_text);
		editText.addTextChangedListener(this);
		return parentView;
	}

	@Override
	public void onQuestionLoaded(DsApiProfileQuestion question) {
		super.onQuestionLoaded(question);

		// setText fires onTextChanged below, which writes the same string back into the model.
		editText.setText(freeTextViewModel.getText());

		// Posting defers focus until the view has handled the new text, so setSelection sees its
		// final length.
		editText.post(() -> focusEditTextAndShowKeyboard());
	}

	private void focusEditTextAndShowKeyboard() {
		// Puts the cursor after the last character, e.g. index 5 for "hello".
		editText.setSelection(editText.getText().length());
		getHostActivity().showKeyboard(editText);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// The model receives the whole current text on each change, not just the edited range.
		freeTextViewModel.setText(charSequence.toString());
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}
}
