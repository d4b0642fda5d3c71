/*
 * Abstract binding for one survey option row: it holds final references to the option's views
 * (checkbox, radio button, spinner, answer input, images, label and containers) and the question
 * type and option variables that the subclass fills. getOption gives back the option currently
 * bound, and the static inflate methods inflate R.layout.item_survey_option through
 * DataBindingUtil and cast the result to this type.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiOption;
import com.voicestorm.fiestanews.R;

public abstract class SurveyOptionBinding extends ViewDataBinding {

  /**
   * Set through setQuestionType; null until then.
   */
  protected DsApiEnums.SurveyQuestionTypeEnum questionType;
  /**
   * The bound option; setOption stores it and getOption returns it.
   */
  protected DsApiOption option;
  @NonNull
  public final CheckBox checkBox;
  @NonNull
  public final LinearLayout container;
  @NonNull
  public final ImageView imageView;
  @NonNull
  public final EditText answerInput;
  @NonNull
  public final LinearLayout optionContainer;
  @NonNull
  public final ImageView secondaryImage;
  @NonNull
  public final FrameLayout choiceFrame;
  @NonNull
  public final RadioButton radioButton;
  @NonNull
  public final Spinner spinner;
  @NonNull
  public final DsTextView label;

  /**
   * View parameters are assigned in the order given, so the subclass's super call must pass them
   * in this order; both ImageView parameters and both LinearLayout parameters share a type and
   * could be swapped without a compile error.
   */
  protected SurveyOptionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
      , CheckBox checkBox
      , LinearLayout container
      , ImageView imageView
      , EditText answerInput
      , LinearLayout optionContainer
      , ImageView secondaryImage
      , FrameLayout choiceFrame
      , RadioButton radioButton
      , Spinner spinner
      , DsTextView label ) {
    super(bindingComponent, root, localFieldCount);
    this.checkBox = checkBox;
    this.container = container;
    this.imageView = imageView;
    this.answerInput = answerInput;
    this.optionContainer = optionContainer;
    this.secondaryImage = secondaryImage;
    this.choiceFrame = choiceFrame;
    this.radioButton = radioButton;
    this.spinner = spinner;
    this.label = label;
  }

  public abstract void setQuestionType(@Nullable DsApiEnums.SurveyQuestionTypeEnum questionType);
  /**
   * Implementations store the option that getOption later returns.
   */
  public abstract void setOption(@Nullable DsApiOption option);

  @Nullable
  public DsApiOption getOption() {
    // Returns whatever setOption last stored, or null if it was never called or was given null.
    return option;
  }

  @NonNull
  public static SurveyOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static SurveyOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on data binding producing this binding type for this layout.
    return (SurveyOptionBinding)DataBindingUtil.inflate(inflater, R.layout.item_survey_option, root, attachToRoot, bindingComponent);
  }
}
