/*
 * Connects the survey-questions layout to a SurveyQuestionsFragment. Only setSurveyActions marks
 * the binding dirty; setSurvey and setCurrentPage just store values, and no observables are
 * registered. The only binding work is attaching a click listener on a full refresh (bit 0x8); a
 * click then reaches onItemClick, which calls goToPrevious on the fragment bound at that moment.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.listeners.checked.ClickListener;
import com.garlevio.android.voicestorm.survey.NoSwipingViewPager;
import com.garlevio.android.voicestorm.survey.SurveyQuestionsFragment;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.voicestorm.fiestanews.R;

public class SurveyQuestionsBindingImpl extends SurveyQuestionsBinding implements ClickListener.ClickCallback {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Id-only views fill slots 2 to 7; slot 0 is the root and slot 1 is previousArrow, the only
    // other bound view.
    sViewsWithIds.put(R.id.survey_scroll_container, 2);
    sViewsWithIds.put(R.id.survey_scroll_horizontal, 3);
    sViewsWithIds.put(R.id.survey_question_list, 4);
    sViewsWithIds.put(R.id.survey_arrow_right, 5);
    sViewsWithIds.put(R.id.survey_view_pager, 6);
    sViewsWithIds.put(R.id.survey_button_next, 7);
  }
  /**
   * Starts with every bit set; invalidateAll in the constructor narrows it to 0x8.
   */
  private long dirtyFlags = -1L;
  // views
  @NonNull
  private final LinearLayout root;
  // listeners
  @Nullable
  private final View.OnClickListener nextClickListener;

  public SurveyQuestionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 slots, indexes 0 to 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private SurveyQuestionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observable slots, since nothing is ever registered.
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (ImageView) bindings[5]
        , (DsButton) bindings[7]
        , (LinearLayout) bindings[4]
        , (RelativeLayout) bindings[2]
        , (HorizontalScrollView) bindings[3]
        , (NoSwipingViewPager) bindings[6]
        );
    this.root = (LinearLayout) bindings[0];
    this.root.setTag(null);
    // previousArrow is the one child with a binding, so it is the only child whose tag is reset.
    this.previousArrow.setTag(null);
    setRootTag(root);
    // listeners
    this.nextClickListener = new ClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is the only bit executeBindings tests.
        dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setSurvey(@Nullable DsApiSurveyWithAnswers survey) {
    // Stored only: no dirty bit and no rebind, so the views do not change because of it.
    this.survey = survey;
  }

  @Override
  public void setCurrentPage(int currentPage) {
    this.currentPage = currentPage;
  }

  @Override
  public void setSurveyActions(@Nullable SurveyQuestionsFragment surveyActions) {
    this.surveyActions = surveyActions;
    synchronized(this) {
      // 0x4 is not among the bits executeBindings tests, which is harmless because the click
      // handler reads surveyActions at click time.
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(75);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      // 75 is the only variable id this binding accepts; any other returns false.
      if (75 == variableId) {
          setSurveyActions((SurveyQuestionsFragment) variable);
      }
      else {
          variableSet = false;
      }
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observables are registered, so every change notification returns false.
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    SurveyQuestionsFragment surveyActions = this.surveyActions;

    if ((dirtyFlags & 0x8L) != 0) {

        // Attached to previousArrow only on a full refresh.
        this.previousArrow.setOnClickListener(nextClickListener);
    }
  }

  @Override
  public final void onItemClick(int callbackId, View __view) {
    // surveyActions != null
    boolean surveyActionsJavaLangObjectNull = false;
    // surveyActions
    SurveyQuestionsFragment surveyActions = this.surveyActions;


    // With no surveyActions bound the click is ignored; otherwise goToPrevious runs whatever the
    // callbackId.
    surveyActionsJavaLangObjectNull = (surveyActions) != (null);
    if (surveyActionsJavaLangObjectNull) {


        surveyActions.goToPrevious();
    }
  }
}
