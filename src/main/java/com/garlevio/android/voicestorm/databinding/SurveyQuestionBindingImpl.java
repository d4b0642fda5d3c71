/*
 * Tags the root layout with a survey question's id and, from the question type, toggles the option
 * list, the answer input and the rating layout. setQuestion stores the question, sets bit 0x1 and
 * requests a rebind. executeBindings takes and clears the flags under the lock. It then writes
 * higher bits into its local dirtyFlags copy to record which type comparisons are still needed, so
 * a comparison is skipped once an earlier one has decided the result.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.survey.NoInitialValueSeekBar;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions;
import com.voicestorm.fiestanews.R;

public class SurveyQuestionBindingImpl extends SurveyQuestionBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Slots 4 to 8 are the id-tagged question text, seek bar and three labels. Slots 0 to 3 hold
	 * the root, answer input, rating layout and option list, and the constructor clears their
	 * tags.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.survey_question_text, 4);
		sViewsWithIds.put(R.id.survey_rating_seek_bar, 5);
		sViewsWithIds.put(R.id.survey_rating_option_low, 6);
		sViewsWithIds.put(R.id.survey_rating_option_mid, 7);
		sViewsWithIds.put(R.id.survey_rating_option_high, 8);
	}
	// views
	@NonNull
	private final LinearLayout rootLayout;
	@NonNull
	private final LinearLayout ratingLayout;
	// status bits: 0x1 question, 0x2 rebind everything; higher bits are set locally to pick which type checks run
	private long mDirtyFlags = -1L;

	public SurveyQuestionBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
		this(bindingComponent, view, mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds));
	}
	private SurveyQuestionBindingImpl(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
		super(bindingComponent, view, 0
				, (RecyclerView) bindings[3]
				, (EditText) bindings[1]
				, (DsTextView) bindings[4]
				, (DsTextView) bindings[8]
				, (DsTextView) bindings[6]
				, (DsTextView) bindings[7]
				, (NoInitialValueSeekBar) bindings[5]
		);
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.ratingLayout = (LinearLayout) bindings[2];
		this.ratingLayout.setTag(null);
		this.optionList.setTag(null);
		this.answerInput.setTag(null);
		setRootTag(view);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setQuestion(@Nullable DsApiQuestionWithOptions question) {
		this.question = question;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(67);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		DsApiQuestionWithOptions paramQuestion = question;

		long questionId = 0;
		DsApiEnums.SurveyQuestionTypeEnum questionGetType = null;
		boolean questionTypeIsFreeForm = false;
		boolean questionTypeIsMultipleChoice = false;
		boolean questionTypeIsRating = false;
		boolean questionTypeIsMultiSelect = false;
		boolean questionTypeIsNetPromoterScore = false;
		boolean questionTypeIsRanking = false;
		boolean optionListGone = false;
		boolean answerInputGone = false;
		boolean ratingLayoutGone = false;
		if ((dirtyFlags & 0x3) != 0) {
			// A null question leaves the id at 0 and the type null, so every type test below is
			// false and all three views get false.
			if (paramQuestion != null) {
				questionId = paramQuestion.id;
				questionGetType = paramQuestion.getType();
			}
			questionTypeIsFreeForm = questionGetType == DsApiEnums.SurveyQuestionTypeEnum.FreeForm;
			questionTypeIsMultipleChoice = questionGetType == DsApiEnums.SurveyQuestionTypeEnum.MultipleChoice;
			questionTypeIsRating = questionGetType == DsApiEnums.SurveyQuestionTypeEnum.Rating;
			if ((dirtyFlags & 0x3) != 0) {
				// 0x20 records a multiple-choice question. Otherwise 0x10 requests the
				// multi-select check further down.
				if (questionTypeIsMultipleChoice) {
					dirtyFlags |= 0x20L;
				} else {
					dirtyFlags |= 0x10L;
				}
			}
			if ((dirtyFlags & 0x3) != 0) {
				// Likewise, 0x80 records a rating question. Otherwise 0x40 requests the net
				// promoter score check.
				if (questionTypeIsRating) {
					dirtyFlags |= 0x80L;
				} else {
					dirtyFlags |= 0x40L;
				}
			}
		}
		if ((dirtyFlags & 0x40L) != 0) {
			questionTypeIsNetPromoterScore = questionGetType == DsApiEnums.SurveyQuestionTypeEnum.NetPromoterScore;
		}
		if ((dirtyFlags & 0x10L) != 0) {
			questionTypeIsMultiSelect = questionGetType == DsApiEnums.SurveyQuestionTypeEnum.MultiSelect;
		}
		if ((dirtyFlags & 0x3) != 0) {
			// From here on, questionTypeIsMultiSelect means multiple choice or multi-select, and
			// questionTypeIsNetPromoterScore means rating or net promoter score.
			if (questionTypeIsMultipleChoice) {
				questionTypeIsMultiSelect = true;
			}
			if (questionTypeIsRating) {
				questionTypeIsNetPromoterScore = true;
			}
			if ((dirtyFlags & 0x3) != 0) {
				// The ranking test runs, through 0x4, only when neither multiple choice nor
				// multi-select matched.
				if (questionTypeIsMultiSelect) {
					dirtyFlags |= 0x8L;
				} else {
					dirtyFlags |= 0x4L;
				}
			}
		}
		if ((dirtyFlags & 0x4L) != 0) {
			questionTypeIsRanking = questionGetType == DsApiEnums.SurveyQuestionTypeEnum.Ranking;
		}
		if ((dirtyFlags & 0x3) != 0) {
			// For example, take a Ranking question. The multiple-choice and multi-select tests are
			// false, so bit 0x4 is set and the ranking test is true. optionListGone becomes true,
			// while answerInputGone and ratingLayoutGone stay false.
			if (questionTypeIsMultiSelect) {
				optionListGone = true;
			}
			if (questionTypeIsRanking) {
				optionListGone = true;
			}
			answerInputGone = questionTypeIsFreeForm;
			ratingLayoutGone = questionTypeIsNetPromoterScore;
		}
		if ((dirtyFlags & 0x3) != 0) {
			// setTag boxes the long id, so the root carries a Long, which is 0 when there is no
			// question.
			this.rootLayout.setTag(questionId);
			// Each flag goes to ImageViewHelper.setVisible as computed above, true only for the
			// matching question types.
			ImageViewHelper.setVisible(this.ratingLayout, ratingLayoutGone);
			ImageViewHelper.setVisible((View) this.optionList, optionListGone);
			ImageViewHelper.setVisible((View) this.answerInput, answerInputGone);
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// 67 is the id that setQuestion announces with notifyPropertyChanged. Any other id returns
		// false.
		if (67 == variableId) {
			setQuestion((DsApiQuestionWithOptions) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
