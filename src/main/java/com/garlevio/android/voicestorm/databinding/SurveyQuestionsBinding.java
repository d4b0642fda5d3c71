/*
 * Declares the binding for fragment_survey_questions: seven views exposed as final fields and
 * three bound values, a current page index, a DsApiSurveyWithAnswers and the
 * SurveyQuestionsFragment that handles actions. Subclasses implement the setters, while the
 * getters for currentPage and survey return whatever was last stored. Instances come from inflate,
 * which asks DataBindingUtil to inflate the layout, optionally with a caller-supplied
 * DataBindingComponent.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.survey.NoSwipingViewPager;
import com.garlevio.android.voicestorm.survey.SurveyQuestionsFragment;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.voicestorm.fiestanews.R;

public abstract class SurveyQuestionsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView previousArrow;

  @NonNull
  public final ImageView nextArrow;

  @NonNull
  public final DsButton nextButton;

  @NonNull
  public final LinearLayout questionList;

  @NonNull
  public final RelativeLayout scrollContainer;

  @NonNull
  public final HorizontalScrollView scrollHorizontal;

  @NonNull
  public final NoSwipingViewPager viewPager;

  /**
   * 0 until setCurrentPage runs; the concrete binding stores it without refreshing any view.
   */
  protected int currentPage;

  /**
   * getSurvey returns null until a survey is set.
   */
  protected DsApiSurveyWithAnswers survey;

  /**
   * Receives click callbacks from the concrete binding; while it is null, clicks are ignored.
   */
  protected SurveyQuestionsFragment surveyActions;

  /**
   * Stores references only; the subclass resolves each view before calling this.
   */
  protected SurveyQuestionsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      ImageView previousArrow, ImageView nextArrow, DsButton nextButton, LinearLayout questionList,
      RelativeLayout scrollContainer, HorizontalScrollView scrollHorizontal,
      NoSwipingViewPager viewPager) {
    super(bindingComponent, root, localFieldCount);
    this.previousArrow = previousArrow;
    this.nextArrow = nextArrow;
    this.nextButton = nextButton;
    this.questionList = questionList;
    this.scrollContainer = scrollContainer;
    this.scrollHorizontal = scrollHorizontal;
    this.viewPager = viewPager;
  }

  public abstract void setCurrentPage(int currentPage);

  public int getCurrentPage() {
    return currentPage;
  }

  public abstract void setSurvey(@Nullable DsApiSurveyWithAnswers survey);

  public abstract void setSurveyActions(@Nullable SurveyQuestionsFragment surveyActions);

  @Nullable
  public DsApiSurveyWithAnswers getSurvey() {
    return survey;
  }

  @NonNull
  public static SurveyQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component so callers without their own can inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SurveyQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil picks the binding for this layout id; the cast assumes it is a
    // SurveyQuestionsBinding.
    return (SurveyQuestionsBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_survey_questions, root, attachToRoot, bindingComponent);
  }
}
