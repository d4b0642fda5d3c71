/*
 * Concrete binding for one survey answer option. It shows the input control that matches the
 * question type and an optional secondary image taken from the option. setQuestionType and
 * setOption store their values, set bits 0x1 and 0x2 and request a rebind. executeBindings takes
 * and clears the flags under the lock, toggles the checkbox, radio button, ranking image and
 * spinner from the question type, and loads the option's images. 0x4 is the full-rebind bit,
 * reached only through invalidateAll, which the constructor calls once.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiOption;
import com.voicestorm.fiestanews.R;

public class SurveyQuestionOptionBinding extends SurveyOptionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five views with ids and no bindings take slots 6 to 10. Slots 0 to 5 hold the container
        // root and the bound views, eleven slots in all as passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.survey_question_option_container, 6);
        sViewsWithIds.put(R.id.survey_question_option_text, 7);
        sViewsWithIds.put(R.id.survey_question_option_prefix, 8);
        sViewsWithIds.put(R.id.survey_question_option_edit_container, 9);
        sViewsWithIds.put(R.id.survey_question_option_edit, 10);
    }
    @NonNull
    private final com.garlevio.android.voicestorm.survey.TouchEventInterceptableRelativeLayout mContainer;

    public SurveyQuestionOptionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private SurveyQuestionOptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order differs from slot order, for example the checkbox is slot 5 but is
        // passed first, so each index must stay paired with its parameter position.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.Spinner) bindings[3]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[7]
            );
        this.mContainer = (com.garlevio.android.voicestorm.survey.TouchEventInterceptableRelativeLayout) bindings[0];
        this.mContainer.setTag(null);
        this.checkBox.setTag(null);
        this.imageView.setTag(null);
        this.secondaryImage.setTag(null);
        this.radioButton.setTag(null);
        this.spinner.setTag(null);


        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Both masks in executeBindings (0x5 and 0x6) include this bit, so a full rebind
                // refreshes the controls and the secondary image.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setQuestionType(@Nullable DsApiEnums.SurveyQuestionTypeEnum QuestionType) {
        this.questionType = QuestionType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(80);
        super.requestRebind();
    }

    @Override
    public void setOption(@Nullable DsApiOption Option) {
        this.option = Option;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DsApiEnums.SurveyQuestionTypeEnum questionType = this.questionType;
        DsApiOption option = this.option;
        java.util.HashMap<String, com.garlevio.dsapi.v1.type.DsApiImageInfo> optionImages = null;
        boolean optionImagesEmptyJavaLangObjectNull = false;
        boolean questionTypeRanking = false;
        boolean questionTypeMultipleChoice = false;
        boolean questionTypeMultiSelect = false;

        // The question type is compared by identity with three enum constants, so at most one flag
        // is true. Example: Ranking shows the ranking image and the spinner and hides the checkbox
        // and radio button. A null or any other type hides all four.
        if ((dirtyFlags & 0x5L) != 0) {
                questionTypeRanking = (questionType) == (DsApiEnums.SurveyQuestionTypeEnum.Ranking);
                questionTypeMultipleChoice = (questionType) == (DsApiEnums.SurveyQuestionTypeEnum.MultipleChoice);
                questionTypeMultiSelect = (questionType) == (DsApiEnums.SurveyQuestionTypeEnum.MultiSelect);
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // A null option leaves optionImages null, which hides the secondary image below.
                if (option != null) {
                    // read option.images
                    optionImages = option.images;
                }


                // read (option.images) != null
                optionImagesEmptyJavaLangObjectNull = (optionImages) != (null);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.garlevio.android.voicestorm.ImageViewHelper.setVisible((View) this.checkBox, questionTypeMultiSelect);
            com.garlevio.android.voicestorm.ImageViewHelper.setVisible(this.imageView, questionTypeRanking);
            com.garlevio.android.voicestorm.ImageViewHelper.setVisible((View) this.radioButton, questionTypeMultipleChoice);
            com.garlevio.android.voicestorm.ImageViewHelper.setVisible(this.spinner, questionTypeRanking);
        }
        // Visibility depends only on whether the image map is non-null, so an empty map keeps the
        // image visible. loadProfileImage is still called when the map is null, with a null
        // drawable name, id 0 and a null shape.
        if ((dirtyFlags & 0x6L) != 0) {

            com.garlevio.android.voicestorm.ImageViewHelper.setVisible(this.secondaryImage, optionImagesEmptyJavaLangObjectNull);
            com.garlevio.android.voicestorm.ImageViewHelper.loadProfileImage(this.secondaryImage, optionImages, (java.lang.String) null, (com.garlevio.android.voicestorm.ImageViewHelper.ImageLoadCallback2) null, 0L, false, (java.lang.String) null);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 47 maps to option and 80 to the question type; any other id returns false.
        if (47 == variableId) {
            setOption((DsApiOption) variable);
        }
        else if (80 == variableId) {
            setQuestionType((DsApiEnums.SurveyQuestionTypeEnum) variable);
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): questionType
        flag 1 (0x2L): option
        flag 2 (0x4L): null
    flag mapping end*/
}
