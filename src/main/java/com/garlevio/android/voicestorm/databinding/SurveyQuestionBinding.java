/*
 * Abstract binding for a survey question view. It holds final references to the option list,
 * free-text answer input, question text, the low, mid and high rating labels and the rating seek
 * bar, plus the question they show. The static inflate methods inflate survey_question_layout
 * through DataBindingUtil and return its binding; the shorter one fills in the default binding
 * component. setQuestion is abstract, so an implementation records the question and schedules
 * binding.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.survey.NoInitialValueSeekBar;
import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions;
import com.voicestorm.fiestanews.R;

public abstract class SurveyQuestionBinding extends ViewDataBinding {

	// views
	@NonNull
	public final RecyclerView optionList;
	@NonNull
	public final EditText answerInput;
	@NonNull
	public final DsTextView questionText;
	@NonNull
	public final DsTextView highLabel;
	@NonNull
	public final DsTextView lowLabel;
	@NonNull
	public final DsTextView midLabel;
	@NonNull
	public final NoInitialValueSeekBar ratingSeekBar;
	// variables
	protected DsApiQuestionWithOptions question;

	protected SurveyQuestionBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
			, RecyclerView optionList
			, EditText answerInput
			, DsTextView questionText
			, DsTextView highLabel
			, DsTextView lowLabel
			, DsTextView midLabel
			, NoInitialValueSeekBar ratingSeekBar
	) {
		super(bindingComponent, root_, localFieldCount);
		this.optionList = optionList;
		this.answerInput = answerInput;
		this.questionText = questionText;
		this.highLabel = highLabel;
		this.lowLabel = lowLabel;
		this.midLabel = midLabel;
		this.ratingSeekBar = ratingSeekBar;
	}
	/**
	 * No getter is declared, so subclasses read the question field that this setter fills.
	 */
	public abstract void setQuestion(@Nullable DsApiQuestionWithOptions question);

	@NonNull
	public static SurveyQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	public static SurveyQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot
			, @Nullable android.databinding.DataBindingComponent bindingComponent) {
		return android.databinding.DataBindingUtil.<SurveyQuestionBinding>inflate(inflater, R.layout.survey_question_layout, root, attachToRoot, bindingComponent);
	}
}
