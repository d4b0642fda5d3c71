/*
 * Shows a survey one question per ViewPager page, lets the user answer each one, sends changed
 * answers to the server as the user leaves a page, and completes the survey on submit.
 * onCreateView either fetches the survey through SurveyTaskFragment or takes it from AppDataCache,
 * then loadSurveyContent merges stored answers with any answer kept across recreation, computes
 * requiredFlags and installs QuestionPagerAdapter. requiredFlags is the shared state that gates
 * everything else: showPage and onPageSelected refuse pages past the first required question
 * without an answer, and updateNavigation and the indicator strip enable or disable next, submit
 * and page numbers from it. Choice, multi-select and ranking pages use the nested OptionsAdapter,
 * whose order, selected and freeFormTexts arrays are all indexed by display position. Server
 * callbacks are wired by method name through createCallback, so each @CallbackKeep method name
 * must match its string.
 */
package com.garlevio.android.voicestorm.survey;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.util.ArraySet;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.PinchToZoomActivity;
import com.garlevio.android.voicestorm.databinding.SurveyOptionBinding;
import com.garlevio.android.voicestorm.databinding.SurveyQuestionBinding;
import com.garlevio.android.voicestorm.databinding.SurveyQuestionsBinding;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiAnswer;
import com.garlevio.dsapi.v1.type.DsApiAnswers;
import com.garlevio.dsapi.v1.type.DsApiEnums.SurveyQuestionTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.SurveyStatusEnum;
import com.garlevio.dsapi.v1.type.DsApiOption;
import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Also listens to its own pager so swipes cannot pass the first unanswered required question, and
 * so the page a user drags away from gets its answer saved.
 */
public class SurveyQuestionsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
  public static final String FRAGMENT_TAG = SurveyQuestionsFragment.class.getName() + ".FRAGMENT_TAG";
  /**
   * Key for requiredFlags.
   */
  private static final String BUNDLE_REQUIRED_QUESTIONS_WITHOUT_ANSWERS = "BUNDLE_REQUIRED_QUESTIONS_WITHOUT_ANSWERS";
  /**
   * Key for a nested bundle holding the current page index and that page's answer in progress;
   * answers on other pages are not kept in it.
   */
  private static final String BUNDLE_SAVED_STATE = "BUNDLE_SAVED_STATE";
  private static final String BUNDLE_QUESTION_CURRENT = "BUNDLE_QUESTION_CURRENT";
  private static final String BUNDLE_ANSWERS_OPTION_IDS = "BUNDLE_ANSWERS_OPTION_IDS";
  private static final String BUNDLE_ANSWERS_TEXTS = "BUNDLE_ANSWERS_TEXTS";
  /**
   * Zero or less means there is no survey, and onCreateView then returns no view.
   */
  private long surveyId;
  private SurveyQuestionsBinding binding;
  private Bundle savedState;
  private int lastScrollPage;
  /**
   * One entry per question, true while that question is required and has no valid answer; null
   * until restored or computed by loadSurveyContent.
   */
  private boolean[] requiredFlags;
  /**
   * Measured width of the indicator scroller; 0 means it has not been laid out yet.
   */
  int pageWidth = 0;
  /**
   * Previous pager scroll state, compared in onPageScrollStateChanged to spot the end of a user
   * drag.
   */
  int scrollState = ViewPager.SCROLL_STATE_IDLE;
  /**
   * Width of one page-number indicator, derived from pageWidth; also the distance the strip
   * scrolls per page.
   */
  private int indicatorStep;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The default 0 makes onCreateView return no view.
    surveyId = getArgs().getLong("com.garlevio.android.voicestorm.SurveyId", 0);
    if (savedInstanceState != null) {
      requiredFlags = savedInstanceState.getBooleanArray(BUNDLE_REQUIRED_QUESTIONS_WITHOUT_ANSWERS);
      // Both values are consumed later by loadSurveyContent, which recomputes requiredFlags from
      // the answers once the survey is loaded.
      savedState = savedInstanceState.getBundle(BUNDLE_SAVED_STATE);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedState) {
    super.onSaveInstanceState(savedState);
    if (requiredFlags != null) {
      savedState.putBooleanArray(BUNDLE_REQUIRED_QUESTIONS_WITHOUT_ANSWERS, requiredFlags);
    }
    // Only when a survey has been loaded; only the page being shown has its in-progress answer
    // captured.
    if (binding != null && binding.getSurvey() != null) {
      DsApiSurveyWithAnswers survey = binding.getSurvey();
      int position = binding.getCurrentPage();
      Bundle bundle = new Bundle();
      bundle.putInt(BUNDLE_QUESTION_CURRENT, position);
      // collectAnswers returns null when the page view cannot be found, in which case no answer
      // arrays are written.
      List<DsApiSubmittedAnswer> answers = collectAnswers(survey.questions.get(position));
      if (answers != null && !answers.isEmpty()) {
        // The two arrays are parallel: index i of each belongs to the same answer, and a null text
        // entry marks an answer with no free-form text.
        bundle.putLongArray(BUNDLE_ANSWERS_OPTION_IDS, toOptionIds(answers));
        bundle.putStringArray(BUNDLE_ANSWERS_TEXTS, toFreeFormTexts(answers));
      }
      savedState.putBundle(BUNDLE_SAVED_STATE, bundle);
    }
  }

  /**
   * Copies each answer's option id in list order, for storing in a Bundle.
   */
  @NonNull
  private long[] toOptionIds(List<DsApiSubmittedAnswer> answers) {
    final long[] optionIds = new long[answers.size()];
    for (int i = 0; i < answers.size(); i++) {
      DsApiSubmittedAnswer answer = answers.get(i);
      optionIds[i] = answer.optionId;
    }
    return optionIds;
  }

  /**
   * Copies each answer's free-form text in list order; entries are null for answers without text.
   */
  @NonNull
  private String[] toFreeFormTexts(List<DsApiSubmittedAnswer> answers) {
    final String[] texts = new String[answers.size()];
    for (int i = 0; i < answers.size(); i++) {
      DsApiSubmittedAnswer answer = answers.get(i);
      texts[i] = answer.freeFormText;
    }
    return texts;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // With no survey id there is nothing to show.
    if (surveyId <= 0) {
      return null;
    }
    binding = SurveyQuestionsBinding.inflate(inflater, container, false);
    binding.setSurveyActions(this);
    // A stale cache entry triggers a fetch, and the content loads once onSurvey receives the
    // result.
    if (AppDataCache.isSurveyStale(surveyId)) {
      retrieveSurvey();
    } else {
      loadSurveyContent();
    }
    return binding.getRoot();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reapplies the keyboard mode for the current page and reruns onPageSelected so a page past
    // the first unanswered one is pulled back.
    updateSoftInputMode(binding.viewPager.getCurrentItem());
    int position = binding.viewPager.getCurrentItem();
    onPageSelected(position);
  }

  @CallbackKeep
  private void retrieveSurvey() {
    if (0 < surveyId) {
      SurveyTaskFragment task = SurveyTaskFragment.obtainInstance(getFragmentManager());
      task.fetchSurvey(surveyId, createCallback("onSurvey"));
    }
  }

  @CallbackKeep
  private void onSurvey(DsApiResponse<DsApiSurveyWithAnswers> response) {
    // On success the survey goes into AppDataCache before loadSurveyContent, which reads it back
    // from there.
    if (DsApiUtils.isSuccessful(response)) {
      AppDataCache.putSurvey(response.result);
      loadSurveyContent();
    } else {
      handleErrors(true, null, createCallback("retrieveSurvey"), response.error);
    }
  }

  /**
   * If the scroller's width is not yet known, layout is deferred to a one-shot global layout
   * listener that removes itself; a listener queued later finds pageWidth already set and skips
   * layout.
   */
  private void updateIndicators(final int position) {
    if (pageWidth == 0) {
      binding.scrollHorizontal.getViewTreeObserver().addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
              // The removal method was renamed in Jelly Bean, so the older name is used below that
              // level.
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                binding.scrollHorizontal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
              } else {
                binding.scrollHorizontal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              }
              if (pageWidth == 0) {
                pageWidth = binding.scrollHorizontal.getMeasuredWidth();
                layoutIndicators(position);
              }
            }
          });
    } else {
      layoutIndicators(position);
    }
  }

  private void layoutIndicators(int position) {
    // Five indicators share the width minus 100 px; for example a 1080 px scroller gives (1080 -
    // 100) / 5 = 196 px per indicator.
    indicatorStep = (pageWidth - 100) / 5;
    //only change margin for 2-4 questions
    if (binding.getSurvey().questionCount >= 2 && binding.getSurvey().questionCount <= 4) {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.questionList.getLayoutParams();
      // Centers a short strip: with step 196 and 3 questions the start margin is (196 + 20) * (5 -
      // 3) / 2 = 216 px; 20 px is the same gap used when scrolling the strip by one page.
      layoutParams.setMarginStart((indicatorStep + 20) * (5 - binding.getSurvey().questionCount) / 2);
      binding.questionList.setLayoutParams(layoutParams);
    }

    // The strip is rebuilt from scratch on every call.
    binding.questionList.removeAllViews();
    // allowedIndex is the last index of survey that can be selected
    int allowedIndex = 0;
    // check if it's any questions that has not been answered,
    // if all questions are answered, allowedIndex set to last question
    int errorIndex = firstUnansweredIndex(requiredFlags);
    // For flags [false, true, false] the first unanswered index is 1, so allowedIndex is 0; with
    // no flag set it is the last index.
    if (errorIndex == 0) {
      //allow user to at least see the first question
      allowedIndex = 0;
    } else if (errorIndex == -1) {
      //if no question has error, allowedIndex is last item
      allowedIndex = requiredFlags.length - 1;
    } else {
      //default allowed index is errorIndex - 1
      allowedIndex = errorIndex - 1;
    }
    for (int i = 0; i < binding.getSurvey().questionCount; i++) {
      final int page = i;
      QuestionNumberView number = new QuestionNumberView(getContext(), i, position, allowedIndex, indicatorStep, 10);
      binding.questionList.addView(number);
      // A tap on a number goes through showPage, so the same unanswered-question gate applies.
      number.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showPage(page);
        }
      });
    }
  }

  /**
   * The arrow is tinted with the theme color and both the arrow and the text move to the next
   * page.
   */
  private void enableNextButton() {
    binding.nextArrow.setImageResource(R.drawable.ic_arrow_right_enabled);
    DrawableCompat.setTint(binding.nextArrow.getDrawable(), VoiceStormApp.getThemeColor());
    binding.nextArrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goToNext();
      }
    });
    binding.nextButton.setTextColor(VoiceStormApp.getThemeColor());
    binding.nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goToNext();
      }
    });
  }

  /**
   * Removing the listeners makes taps on the arrow and text do nothing while the current required
   * question lacks an answer.
   */
  private void disableNextButton() {
    binding.nextArrow.setImageResource(R.drawable.ic_arrow_right_disabled);
    binding.nextArrow.setOnClickListener(null);
    binding.nextButton.setTextColor(Color.parseColor("#9C9B9C"));
    binding.nextButton.setOnClickListener(null);
  }

  /**
   * On the last page the arrow is hidden and the button reads submit; whether it is clickable is
   * set separately by enableSubmitButton or disableSubmitButton.
   */
  private void showSubmitLabel() {
    binding.nextArrow.setVisibility(View.INVISIBLE);
    binding.nextButton.setText(getResources().getString(R.string.survey_button_submit));
  }

  private void enableSubmitButton() {
    binding.nextButton.setTextColor(VoiceStormApp.getThemeColor());
    binding.nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitSurvey();
      }
    });
  }

  private void disableSubmitButton() {
    binding.nextButton.setTextColor(Color.parseColor("#9C9B9C"));
    binding.nextButton.setOnClickListener(null);
  }

  private void showNextLabel() {
    binding.nextArrow.setVisibility(View.VISIBLE);
    binding.nextButton.setText(getResources().getString(R.string.survey_button_next));
  }

  /**
   * Called when the current page gets a valid answer; it enables submit on the last page and next
   * elsewhere, then redraws the indicators. requiredFlags is not changed here, only in saveAnswer.
   */
  private void refreshNavigation() {
    int position = binding.viewPager.getCurrentItem();
    if (position + 1 == requiredFlags.length) {
      enableSubmitButton();
    } else {
      enableNextButton();
    }
    updateIndicators(position);
  }

  /**
   * Option pages stay alive off-screen, so their events only enable the buttons when their page is
   * the one showing.
   */
  private void refreshIfCurrent(int pageIndex) {
    if (pageIndex == binding.viewPager.getCurrentItem()) {
      refreshNavigation();
    }
  }

  /**
   * Counterpart of refreshNavigation that disables next or submit and redraws the indicators.
   */
  private void refreshNavigationUnanswered() {
    int position = binding.viewPager.getCurrentItem();
    if (position + 1 == requiredFlags.length) {
      disableSubmitButton();
    } else {
      disableNextButton();
    }
    updateIndicators(position);
  }

  /**
   * Sets the button label and enabled state for the page at position from its stored flag, so it
   * must run after requiredFlags exists.
   */
  private void updateNavigation(int position) {
    ImageView backArrow = binding.previousArrow;
    DrawableCompat.setTint(backArrow.getDrawable(), VoiceStormApp.getThemeColor());
    DsApiQuestionWithOptions question = binding.getSurvey().questions.get(position);
    SurveyQuestionTypeEnum type = question.getType();
    // Every page but the last shows next; the last shows submit.
    if (position + 1 < requiredFlags.length) {
      showNextLabel();
      //Always enable navigation if the question is Ranking type, since every ranking question has default selection
      if (requiredFlags[position] && type != SurveyQuestionTypeEnum.Ranking) {
        disableNextButton();
      } else {
        enableNextButton();
      }
    } else {
      showSubmitLabel();
      //Always enable navigation if the question is Ranking type, since every ranking question has default selection
      if (requiredFlags[position] && type != SurveyQuestionTypeEnum.Ranking) {
        disableSubmitButton();
      } else {
        enableSubmitButton();
      }
    }
  }

  private void loadSurveyContent() {
    // Assumes the cache already holds the survey; a missing survey leaves the binding empty.
    DsApiSurveyWithAnswers survey = AppDataCache.getSurvey(surveyId);
    binding.setSurvey(survey);
    if (survey != null) {
      host.setTitle(null);
      // Answers from the server grouped by question id; the map is shared with
      // QuestionPagerAdapter.
      LongSparseArray<List<DsApiAnswer>> answersByQuestionId = groupAnswersByQuestion(survey.answers);
      int position = 0;
      // Restores the answer that was in progress on the saved page, replacing that question's
      // stored answers so unsent edits survive recreation.
      if (savedState != null) {
        position = savedState.getInt(BUNDLE_QUESTION_CURRENT, 0);
        if (position >= 0) {
          DsApiQuestionWithOptions question = survey.questions.get(position);
          long[] optionIds = savedState.getLongArray(BUNDLE_ANSWERS_OPTION_IDS);
          String[] texts = savedState.getStringArray(BUNDLE_ANSWERS_TEXTS);
          // Both arrays exist only when onSaveInstanceState had a non-empty answer list for the
          // page.
          if (optionIds != null && texts != null) {
            List<DsApiAnswer> pendingAnswers = new ArrayList<>(optionIds.length);
            for (int i = 0; i < optionIds.length; i++) {
              DsApiAnswer pendingAnswer = new DsApiAnswer();
              pendingAnswer.questionId = question.id;
              pendingAnswer.displayOrder = i;
              pendingAnswer.optionId = optionIds[i];
              pendingAnswer.text = texts[i];
              // A null text means the answer had no free-form text, mirroring toFreeFormTexts.
              pendingAnswer.isFreeForm = pendingAnswer.text != null;
              pendingAnswers.add(pendingAnswer);
            }
            answersByQuestionId.put(question.id, pendingAnswers);
          }
        }
      }
      // Computed after the pending answer is merged, so a restored page with an answer counts as
      // answered.
      requiredFlags = findUnansweredRequired(survey.questions, answersByQuestionId);
      // Keeping every page alive lets findBindingByQuestionId find any page and keeps selections
      // on pages the user swiped away from.
      binding.viewPager.setOffscreenPageLimit(survey.questions.size());
      binding.viewPager.addOnPageChangeListener(this);
      binding.viewPager.setAdapter(new QuestionPagerAdapter(survey.questions, answersByQuestionId));
      // With one question the indicator and navigation strip is hidden and not set up.
      if (survey.questions.size() == 1) {
        binding.scrollContainer.setVisibility(View.GONE);
      } else {
        binding.scrollContainer.setVisibility(View.VISIBLE);
        updateIndicators(position);
        updateNavigation(position);
      }
    }
  }

  /**
   * Optional questions stay false; a required question is true when it has no answer list or an
   * empty one. For example a required question with id 5 and no entry in the map yields true.
   */
  @NonNull
  private static boolean[] findUnansweredRequired(List<DsApiQuestionWithOptions> questions, LongSparseArray<List<DsApiAnswer>> answersByQuestionId) {
    boolean[] result = new boolean[questions.size()];
    for (int i = 0; i < questions.size(); i++) {
      DsApiQuestionWithOptions question = questions.get(i);
      if (!question.isOptional) {
        List<DsApiAnswer> answers = answersByQuestionId.get(question.id);
        result[i] = answers == null || answers.isEmpty();
      }
    }
    return result;
  }

  /**
   * Keeps the input order of answers within each question; a null or empty list gives an empty
   * map.
   */
  @NonNull
  private static LongSparseArray<List<DsApiAnswer>> groupAnswersByQuestion(final List<DsApiAnswer> answers) {
    final LongSparseArray<List<DsApiAnswer>> answersByQuestionId = new LongSparseArray<>();
    if (answers != null) {
      for (DsApiAnswer answer : answers) {
        List<DsApiAnswer> list = answersByQuestionId.get(answer.questionId);
        if (list == null) {
          list = new ArrayList<>();
        }
        list.add(answer);
        answersByQuestionId.put(answer.questionId, list);
      }
    }
    return answersByQuestionId;
  }

  /**
   * Linear scan that keeps input order, which matters when Ranking answers are compared.
   */
  @NonNull
  private static List<DsApiAnswer> answersForQuestion(final long questionId, final List<DsApiAnswer> answers) {
    final List<DsApiAnswer> answersForQuestion = new ArrayList<>(1);
    if (answers != null) {
      for (DsApiAnswer answer : answers) {
        if (questionId == answer.questionId) {
          answersForQuestion.add(answer);
        }
      }
    }
    return answersForQuestion;
  }

  /**
   * Sorts in place by ascending displayOrder; Collections.sort is stable, so equal orders keep
   * their original sequence. Callers pass a copy when the question's own list must keep its order.
   */
  private static void sortOptions(List<DsApiOption> options) {
    if (options != null) {
      Collections.sort(options, new Comparator<DsApiOption>() {
        @Override
        public int compare(DsApiOption lhs, DsApiOption rhs) {
          return compareByDisplayOrder(lhs, rhs);
        }

        public int compareByDisplayOrder(DsApiOption lhs, DsApiOption rhs) {
          return Long.compare(lhs.displayOrder, rhs.displayOrder);
        }
      });
    }
  }

  /**
   * Returns -1 when no option has that id.
   */
  private static int indexOfOption(List<DsApiOption> options, long optionId) {
    for (int i = 0; i < options.size(); i++) {
      if (options.get(i).optionId == optionId) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Decides whether a server request is needed. Single-answer types compare only the first answer
   * of each list; MultiSelect ignores order, so {3, 5} against {5, 3} is unchanged; Ranking
   * compares order, so [3, 5] against [5, 3] is changed. Unlisted types report no change and are
   * never sent.
   */
  private boolean hasAnswerChanged(SurveyQuestionTypeEnum type, List<DsApiSubmittedAnswer> submitted, List<DsApiAnswer> existing) {
    if (submitted == null || submitted.isEmpty()) {
      // no answers offered
      return false;
    }
    if (existing == null || existing.isEmpty()) {
      // no existing answers to change (every submitted answer changes from nothing)
      return true;
    }
    DsApiSubmittedAnswer pending = submitted.get(0);
    DsApiAnswer existingAnswer = existing.get(0);
    switch (type) {
      case FreeForm:
        return !TextUtils.equals(pending.freeFormText, existingAnswer.text);
      case Rating:
      case MultipleChoice:
      case NetPromoterScore:
        // Same option chosen: the answer changed only if the stored answer was free-form and its
        // text differs.
        if (pending.optionId == existingAnswer.optionId) {
          if (existingAnswer.isFreeForm) {
            return !TextUtils.equals(pending.freeFormText, existingAnswer.text);
          }
          return false;
        }
        return true;
      case MultiSelect:
        if (submitted.size() != existing.size()) {
          return true;
        }
        // compare sets as order does not matter for MultiSelect
        Set<Long> pendingIds = new ArraySet<>(submitted.size());
        for (DsApiSubmittedAnswer pendingAnswer : submitted) {
          pendingIds.add(pendingAnswer.optionId);
        }
        Set<Long> existingIds = new ArraySet<>(existing.size());
        for (DsApiAnswer existingItem : existing) {
          existingIds.add(existingItem.optionId);
        }
        return !pendingIds.equals(existingIds);
      case Ranking:
        // compare lists as order matters for Ranking
        List<Long> pendingOrder = new ArrayList<>(submitted.size());
        for (DsApiSubmittedAnswer pendingAnswer : submitted) {
          pendingOrder.add(pendingAnswer.optionId);
        }
        List<Long> existingOrder = new ArrayList<>(existing.size());
        for (DsApiAnswer existingItem : existing) {
          existingOrder.add(existingItem.optionId);
        }
        return !pendingOrder.equals(existingOrder);
      default:
        return false;
    }
  }

  /**
   * Returns true only when a save request was started.
   */
  private boolean saveCurrentAnswer(boolean submitIfLast) {
    return saveAnswer(submitIfLast, binding.viewPager.getCurrentItem());
  }

  /**
   * Reads the answer from the page widgets, updates that page's required flag even when nothing is
   * sent, and sends the answer only when it is valid and differs from the cached one. The callback
   * carries position, survey, question and submitIfLast so onSaveAnswers can apply the result and
   * optionally complete the survey.
   */
  private boolean saveAnswer(boolean submitIfLast, int position) {
    DsApiSurveyWithAnswers survey = binding.getSurvey();
    if (survey == null || position < 0 || position >= survey.questions.size()) {
      return false;
    }
    DsApiQuestionWithOptions question = survey.questions.get(position);
    List<DsApiSubmittedAnswer> submitted = collectAnswers(question);
    // update the required flag for this question
    requiredFlags[position] = isMissingRequired(question, submitted);
    if (!requiredFlags[position]) {
      // save to server only if the answer changed
      List<DsApiAnswer> existing = answersForQuestion(question.id, survey.answers);
      if (hasAnswerChanged(question.getType(), submitted, existing)) {
        FragmentCallback callback = createCallback("onSaveAnswers")
            .withArgs(position, survey.id, question.id, submitIfLast);
        SurveyTaskFragment task = SurveyTaskFragment.obtainInstance(getFragmentManager());
        task.submitAnswers(survey.id, question.id, submitted, callback);
        return true;
      }
    }
    return false;
  }

  /**
   * An empty answer counts as missing only for required questions, but a selected free-form option
   * with empty text counts as missing even on an optional question.
   */
  private static boolean isMissingRequired(DsApiQuestionWithOptions question, List<DsApiSubmittedAnswer> answers) {
    if (answers == null || answers.isEmpty()) {
      // no answer: missing only if the question is required
      return !question.isOptional;
    }
    // verify that required free form options are not empty
    if (hasEmptyFreeFormOption(question, answers)) {
      return true;
    }
    return false;
  }

  /**
   * Only MultipleChoice and MultiSelect have free-form options checked here; answers whose option
   * id is not in the question are ignored.
   */
  private static boolean hasEmptyFreeFormOption(DsApiQuestionWithOptions question, List<DsApiSubmittedAnswer> pendingAnswers) {
    SurveyQuestionTypeEnum questionType = question.getType();
    if (questionType == SurveyQuestionTypeEnum.MultipleChoice || questionType == SurveyQuestionTypeEnum.MultiSelect) {
      for (DsApiSubmittedAnswer pendingAnswer : pendingAnswers) {
        int optionIndex = indexOfOption(question.options, pendingAnswer.optionId);
        if (optionIndex != -1) {
          DsApiOption option = question.options.get(optionIndex);
          if (option.isFreeForm && TextUtils.isEmpty(pendingAnswer.freeFormText)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @CallbackKeep
  private void onSaveAnswers(final int position, final long surveyId, final long questionId, final boolean submitIfLast, DsApiResponse<DsApiAnswers> response) {
    if (DsApiUtils.isSuccessful(response)) {
      DsApiSurveyWithAnswers survey = AppDataCache.getSurvey(surveyId);
      if (survey != null) {
        // The returned answers are merged into the cached survey and the page is rebound with
        // them.
        DsApiQuestionWithOptions question = SurveyTaskFragment.applyAnswers(survey, position, response.result.answers);
        updateQuestionAnswers(question, response.result.answers, position);
      }
      // This is where submitting completes when the last answer had to be sent first, since
      // submitSurvey only completes directly when nothing was sent.
      if (survey != null && position == survey.questions.size() - 1) {
        if (submitIfLast) {
          SurveyTaskFragment task = SurveyTaskFragment.obtainInstance(getFragmentManager());
          task.completeSurvey(surveyId, createCallback("onCompleteSurvey"));
        }
      }
    } else if (response != null) {
      handleErrors(true, getString(R.string.survey_submit_error_default), null, response.error);
    }
  }

  /**
   * Rebinding a choice page replaces its OptionsAdapter, so the page's in-memory selection is
   * rebuilt from these answers.
   */
  private void updateQuestionAnswers(DsApiQuestionWithOptions question, List<DsApiAnswer> answers, int pageIndex) {
    final QuestionPagerAdapter adapter = (QuestionPagerAdapter) binding.viewPager.getAdapter();
    SurveyQuestionBinding pageBinding = adapter.findBindingByQuestionId(question.id);
    if (pageBinding != null) {
      adapter.bindQuestionView(pageBinding, question, answers, pageIndex);
    }
  }

  /**
   * Returns null when the page for the question is not instantiated.
   */
  private List<DsApiSubmittedAnswer> collectAnswers(DsApiQuestionWithOptions question) {
    QuestionPagerAdapter adapter = (QuestionPagerAdapter) binding.viewPager.getAdapter();
    SurveyQuestionBinding pageBinding = adapter.findBindingByQuestionId(question.id);
    if (pageBinding != null) {
      return adapter.collectPageAnswers(pageBinding, question);
    }
    return null;
  }

  /**
   * The answer is saved but never submitted from here; going back from the first page cancels the
   * host activity.
   */
  public void goToPrevious() {
    saveCurrentAnswer(false);
    int position = binding.viewPager.getCurrentItem();
    if (position > 0) {
      showPage(--position);
      // Scrolls the indicator strip back one indicator plus its 20 px gap.
      binding.scrollHorizontal.smoothScrollBy(-indicatorStep - 20, 0);
    } else if (position == 0) {
      getActivity().setResult(Activity.RESULT_CANCELED, new Intent());
      getActivity().finish();
    }
  }

  /**
   * Does nothing on the last page, where submit takes over.
   */
  public void goToNext() {
    DsApiSurveyWithAnswers survey = binding.getSurvey();
    if (survey == null) {
      return;
    }
    int position = binding.viewPager.getCurrentItem();
    int nextQuestion = position + 1;
    if (nextQuestion < survey.questions.size()) {
      // Saving first updates the current page's required flag, so showPage below refuses to move
      // on when the current required question is still unanswered.
      saveCurrentAnswer(false);
      showPage(nextQuestion);
      binding.scrollHorizontal.smoothScrollBy(indicatorStep + 20, 0);
    }
  }

  /**
   * A page is shown only if no required question lacks an answer or it is at or before the first
   * one that does. With flags [false, true, false], pages 0 and 1 open and page 2 is refused
   * silently. Setting the pager item last triggers onPageSelected.
   */
  private void showPage(int position) {
    int errorIndex = firstUnansweredIndex(requiredFlags);
    if (errorIndex == -1 || position <= errorIndex) {
      updateKeyboard(position);
      updateIndicators(position);
      updateNavigation(position);
      binding.viewPager.setCurrentItem(position);
    }
  }

  /**
   * Sends the current answer with submitIfLast, then counts required questions still unanswered
   * across the whole survey.
   */
  public void submitSurvey() {
    DsApiSurveyWithAnswers survey = binding.getSurvey();
    if (survey != null) {
      SurveyTaskFragment task;
      boolean sent = saveCurrentAnswer(true);
      // Holds a count of unanswered required questions, not an index; it is passed to the error as
      // a quantity.
      int firstIncompleteIndex = countUnanswered(requiredFlags);
      if (firstIncompleteIndex > 0) {
        showRequiredError(firstIncompleteIndex);
      } else if (!sent) {
        task = SurveyTaskFragment.obtainInstance(getFragmentManager());
        task.completeSurvey(surveyId, createCallback("onCompleteSurvey"));
      }
    }
  }

  private void showRequiredError(int errorOffset) {
    // The count picks the plural form and also fills the message.
    String errorMessage = getResources().getQuantityString(R.plurals.survey_error_required_questions_without_answers, errorOffset, errorOffset);
    new MessageDialogFragment()
        .setMessage(errorMessage)
        .setPositiveButton(getResources().getString(R.string.ok))
        .setCallback(createCallback("onErrorMessage"))
        .show(getFragmentManager(), MessageDialogFragment.FRAGMENT_TAG);
  }

  @CallbackKeep
  private void onErrorMessage(Bundle args) {
    Log.w("SurveyQuestionsFragment", "onErrorMessage: args: " + args);
    showPage(firstUnansweredIndex(requiredFlags));
  }

  /**
   * Number of required questions currently without an answer.
   */
  private static int countUnanswered(boolean[] requiredFlags) {
    int count = 0;
    final int length = requiredFlags.length;
    for (int i = 0; i < length; i++) {
      boolean requiredFlag = requiredFlags[i];
      if (requiredFlag) {
        count++;
      }
    }
    return count;
  }

  /**
   * Index of the first required question without an answer, or -1 when there is none.
   */
  private static int firstUnansweredIndex(boolean[] requiredFlags) {
    for (int i = 0; i < requiredFlags.length; i++) {
      boolean requiredFlag = requiredFlags[i];
      if (requiredFlag) {
        return i;
      }
    }
    return -1;
  }

  @CallbackKeep
  private void onCompleteSurvey(DsApiResponse<DsApiSuccess> response) {
    // Marks the cached survey finished and closes the host activity with an OK result.
    if (DsApiUtils.isSuccessful(response)) {
      DsApiSurveyWithAnswers survey = AppDataCache.getSurvey(surveyId);
      survey.setStatus(SurveyStatusEnum.Finished);
      getActivity().setResult(Activity.RESULT_OK, new Intent());
      getActivity().finish();
    } else if (response != null) {
      handleErrors(true, getString(R.string.survey_submit_error_default), null, response.error);
    }
  }

  /**
   * True only for FreeForm questions, not for free-form options inside choice questions;
   * out-of-range positions give false.
   */
  private boolean isFreeFormPage(int position) {
    DsApiSurveyWithAnswers survey = binding.getSurvey();
    if (survey != null && survey.questions != null && position < survey.questions.size()) {
      DsApiQuestionWithOptions question = survey.questions.get(position);
      if (question != null && question.getType() == SurveyQuestionTypeEnum.FreeForm) {
        return true;
      }
    }
    return false;
  }

  /**
   * Free-form pages resize the window and show the keyboard; other pages keep it hidden.
   */
  private void updateSoftInputMode(int position) {
    int mode = isFreeFormPage(position)
        ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    host.getWindow().setSoftInputMode(mode);
  }

  /**
   * Explicitly shows or hides the keyboard when showPage switches pages.
   */
  private void updateKeyboard(int position) {
    if (isFreeFormPage(position)) {
      host.showKeyboard(null);
    } else {
      host.hideKeyboard(null);
    }
  }

  @Override
  public void onPageSelected(int position) {
    // The binding's current page is what onSaveInstanceState reads.
    binding.setCurrentPage(position);
    // requiredFlags is null when this runs from onResume before the survey has loaded.
    int errorIndex = requiredFlags != null ? firstUnansweredIndex(requiredFlags) : -1;
    // Bounces the pager back when a page past the first unanswered required question is selected.
    if (errorIndex != -1 && position > errorIndex) {
      binding.viewPager.setCurrentItem(errorIndex);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // ignore
  }
  /**
   * IDLE and DRAGGING record the page before any movement. Only a DRAGGING to SETTLING change, a
   * user swipe, saves the page dragged from and runs showPage for the new one; programmatic moves
   * go IDLE to SETTLING and were already saved by goToNext or goToPrevious.
   */
  @Override
  public void onPageScrollStateChanged(int state) {
    switch (state) {
      case ViewPager.SCROLL_STATE_IDLE:
      case ViewPager.SCROLL_STATE_DRAGGING:
        lastScrollPage = binding.viewPager.getCurrentItem();
        break;
      case ViewPager.SCROLL_STATE_SETTLING:
        if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
          saveAnswer(false, lastScrollPage);
          showPage(binding.viewPager.getCurrentItem());
        }
        break;
    }
    scrollState = state;
  }

  /**
   * One page per question; answersByQuestion is the map built by loadSurveyContent and is updated
   * as free-form text is typed.
   */
  class QuestionPagerAdapter extends PagerAdapter {
    private List<DsApiQuestionWithOptions> questions;
    private LongSparseArray<List<DsApiAnswer>> answersByQuestion;
    private LayoutInflater inflater;

    public QuestionPagerAdapter(List<DsApiQuestionWithOptions> questions, LongSparseArray<List<DsApiAnswer>> answersByQuestion) {
      inflater = LayoutInflater.from(SurveyQuestionsFragment.this.getContext());
      this.questions = questions;
      this.answersByQuestion = answersByQuestion;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      DsApiQuestionWithOptions question = null;
      if (position >= 0 && position < questions.size()) {
        question = questions.get(position);
      }
      if (question == null) {
        return null;
      }
      SurveyQuestionBinding pageView = SurveyQuestionBinding.inflate(inflater, container, false);
      pageView.setQuestion(question);
      // Applies the bound question to the views now, before the title and answers are set below.
      pageView.executePendingBindings();
      //set question title text
      SpannableBuilder builder = new SpannableBuilder();
      builder.append(question.text);
      // For required questions a suffix string is appended under gray, italic, 0.75 relative size
      // spans.
      if (!question.isOptional) {
        int primaryGray = ContextCompat.getColor(SurveyQuestionsFragment.this.getContext(), R.color.primary_gray);
        builder.pushSpan(new ForegroundColorSpan(primaryGray));
        builder.pushSpan(new StyleSpan(Typeface.ITALIC));
        builder.pushSpan(new Paint.FontMetrics());
        builder.pushSpan(new RelativeSizeSpan(0.75f));
        builder.append(getString(R.string.survey_question_required_suffix));
        builder.popSpan();
        builder.popSpan();
      }
      pageView.questionText.setText(builder.finish());
      // answersByQuestion may hold no entry for the question, so null answers are passed on.
      bindQuestionView(pageView, question, answersByQuestion.get(question.id), position);
      container.addView(pageView.getRoot());
      return pageView;
    }

    /**
     * Dispatches on question type. Choice pages get a fresh OptionsAdapter on every call, but the
     * divider is added only on the first so decorations do not stack.
     */
    public void bindQuestionView(SurveyQuestionBinding binding, DsApiQuestionWithOptions question, List<DsApiAnswer> answers, int pageIndex) {
      SurveyQuestionTypeEnum type = question.getType();
      switch (type) {
        case FreeForm:
          bindFreeFormQuestion(binding, question, answers);
          break;
        case Rating:
        case NetPromoterScore:
          bindScaleQuestion(binding, question, answers);
          break;
        case MultipleChoice:
        case MultiSelect:
        case Ranking:
          boolean firstBind = binding.optionList.getAdapter() == null;
          binding.optionList.setAdapter(new OptionsAdapter(question, answers, pageIndex));
          if (firstBind) {
            DividerItemDecoration optionsDecorator = new DividerItemDecoration(SurveyQuestionsFragment.this.getContext(), DividerItemDecoration.VERTICAL);
            binding.optionList.addItemDecoration(optionsDecorator);
          }
          break;
      }
    }

    /**
     * Prefills the input from the first stored answer when it is free-form, and sets the buttons
     * from whether that text is empty. The watcher then stores each non-empty edit in the shared
     * map and updates the buttons.
     */
    private void bindFreeFormQuestion(SurveyQuestionBinding pageView, final DsApiQuestionWithOptions question, List<DsApiAnswer> answers) {
      if (answers != null && !answers.isEmpty() && answers.get(0).isFreeForm) {
        DsApiAnswer answer = answers.get(0);
        pageView.answerInput.setText(answer.text);
        //empty text is not a valid answer
        if (TextUtils.isEmpty(answer.text)) {
          refreshNavigationUnanswered();
        } else {
          refreshNavigation();
        }
      }
      pageView.answerInput.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          // ignore
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // ignore
        }
        @Override
        public void afterTextChanged(Editable editable) {
          String text = editable.toString();
          // Empty text on an optional question still falls through and is stored as an empty
          // answer.
          if (TextUtils.isEmpty(text) && !question.isOptional) {
            refreshNavigationUnanswered();
          } else {
            List<DsApiAnswer> freeFormAnswers = new ArrayList<>();
            DsApiAnswer answer = new DsApiAnswer();
            answer.questionId = question.id;
            answer.text = text;
            answer.isFreeForm = true;
            freeFormAnswers.add(answer);
            answersByQuestion.put(question.id, freeFormAnswers);
            refreshNavigation();
          }
        }
      });
    }

    /**
     * Needs at least two options. Labels come from the first, middle and last options; the middle
     * index is (n - 1) / 2, so index 2 for 5 options and index 1 for 4. The seek bar's max is n -
     * 1, so progress maps one to one onto option indexes, e.g. 0 to 10 for 11 options.
     */
    private void bindScaleQuestion(final SurveyQuestionBinding pageView, DsApiQuestionWithOptions question, List<DsApiAnswer> answers) {
      int optionCount = question.options.size();
      if (2 <= optionCount) {
        DsApiOption option = question.options.get(0);
        pageView.lowLabel.setText(option.description);
        if (3 <= optionCount) {
          int middle = (optionCount - 1) / 2;
          option = question.options.get(middle);
          pageView.midLabel.setText(option.description);
        }
        option = question.options.get(optionCount - 1);
        pageView.highLabel.setText(option.description);

        pageView.ratingSeekBar.setMax(optionCount - 1);
        if (answers != null && !answers.isEmpty()) {
          int selectedIndex = indexOfOption(question.options, answers.get(0).optionId);
          // A stored option that is not in the question leaves the bar without a value.
          if (0 <= selectedIndex) {
            pageView.ratingSeekBar.setHasNoValue(false);
            pageView.ratingSeekBar.setProgress(selectedIndex);
          }
        }

        final DsApiQuestionWithOptions theQuestion = question;
        // The tick overlay depends on the bar's size, so it is redrawn on each layout with a
        // non-zero size.
        pageView.ratingSeekBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
          @SuppressWarnings("deprecation")
          @Override
          public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (right - left > 0 && bottom - top > 0) {
              BitmapDrawable background = new BitmapDrawable(getResources(), drawScaleTicks((SeekBar) v, theQuestion));
              v.setBackground(background);
            }
          }
        });

        pageView.ratingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (pageView.ratingSeekBar == seekBar && fromUser) {
              pageView.ratingSeekBar.setHasNoValue(false);
            }
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {
            // Touching the bar counts as choosing its current value even without moving it;
            // collectPageAnswers reads this flag.
            pageView.ratingSeekBar.setHasNoValue(false);
          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            refreshNavigation();
          }
        });
      }
    }

    /**
     * Draws one tick and one label per option onto a bitmap the size of the bar. Ticks sit at
     * xIndent + i * step with step = track width / max; a 600 px track with max 4 gives ticks 150
     * px apart at 0, 150, 300, 450 and 600. The caller guarantees at least two options, so max is
     * at least 1.
     */
    private Bitmap drawScaleTicks(SeekBar seekBar, DsApiQuestionWithOptions question) {
      final int thumbHeight = seekBar.getProgressDrawable().getIntrinsicHeight();
      final int primaryColor = ContextCompat.getColor(getContext(), R.color.surveys_ratings);
      final int baseOffset = Utilities.dpToPx(seekBar.getContext(), 8);
      final int textSize = Utilities.spToPx(seekBar.getContext(), 12);
      Bitmap overlay = Bitmap.createBitmap(seekBar.getWidth(), seekBar.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas seekCanvas = new Canvas(overlay);
      seekCanvas.drawColor(Color.TRANSPARENT);
      Paint paint = new Paint();
      paint.setColor(primaryColor);
      paint.setStrokeWidth(2);
      paint.setTextSize(textSize);
      Paint.FontMetrics metrics = paint.getFontMetrics();

      int widthPadding = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
      int heightPadding = seekBar.getHeight() - seekBar.getPaddingTop() - seekBar.getPaddingBottom();
      // Shifts left by half the 2 px stroke so each tick is centered on its position.
      int xIndent = seekBar.getPaddingLeft() - Math.round(paint.getStrokeWidth() / 2f);
      // Top of the progress drawable: the vertical center of the padded area minus half the
      // drawable's height.
      int yIndent = seekBar.getPaddingTop() + heightPadding / 2 - thumbHeight / 2;
      float step = widthPadding / (float) seekBar.getMax();

      for (int i = 0; i < question.options.size(); i++) {
        DsApiOption option = question.options.get(i);
        float xOffset = xIndent + (i * step);
        // Each label is centered on its tick with its baseline lifted by the descent, so
        // descenders end where the tick starts, 8 dp above the track.
        seekCanvas.drawText(option.text, xOffset - paint.measureText(option.text) / 2f, (yIndent - baseOffset) - metrics.descent, paint);
        // Only the first tick extends down through the drawable's height.
        seekCanvas.drawLine(xOffset, yIndent - baseOffset, xOffset, yIndent + (i == 0 ? thumbHeight : 0), paint);
      }
      return Bitmap.createBitmap(overlay);
    }

    @Override
    public int getCount() {
      return questions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == ((SurveyQuestionBinding) object).getRoot();
    }

    /**
     * Finds an instantiated page by a view tagged with the question id; returns null for pages
     * that have no view.
     */
    public SurveyQuestionBinding findBindingByQuestionId(long questionId) {
      View view = binding.viewPager.findViewWithTag(questionId);
      if (view != null) {
        return (SurveyQuestionBinding) android.databinding.DataBindingUtil.findBinding(view);
      }
      return null;
    }

    /**
     * Reads the answer from the page widgets, not from answersByQuestion. Empty free-form text or
     * an untouched bar gives an empty list.
     */
    @NonNull
    private List<DsApiSubmittedAnswer> collectPageAnswers(SurveyQuestionBinding pageBinding, DsApiQuestionWithOptions question) {
      List<DsApiSubmittedAnswer> answers = new ArrayList<>();
      SurveyQuestionTypeEnum type = question.getType();
      switch (type) {
        case FreeForm: {
          String text = pageBinding.answerInput.getText().toString();
          if (!TextUtils.isEmpty(text)) {
            DsApiSubmittedAnswer answer = new DsApiSubmittedAnswer();
            // A free-form answer is attached to the question's first option.
            answer.optionId = question.options.get(0).optionId;
            answer.freeFormText = text;
            answers.add(answer);
          }
          break;
        }
        case Rating:
        case NetPromoterScore: {
          if (!pageBinding.ratingSeekBar.getHasNoValue()) {
            int progress = pageBinding.ratingSeekBar.getProgress();
            // Progress is the option index because the bar's max is the option count minus one.
            DsApiOption option = question.options.get(progress);
            DsApiSubmittedAnswer answer = new DsApiSubmittedAnswer();
            answer.optionId = option.optionId;
            answers.add(answer);
          }
          break;
        }
        case MultipleChoice:
        case MultiSelect:
        case Ranking:
          OptionsAdapter optionsAdapter = (OptionsAdapter) pageBinding.optionList.getAdapter();
          optionsAdapter.collectAnswers(answers);
          break;
      }
      return answers;
    }


    /**
     * Renders one row per option. order[position] is the option's index in question.options;
     * selected and freeFormTexts are indexed by display position, not option index. Stable ids
     * equal option ids so moves animate.
     */
    private class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionViewHolder> {
      private DsApiQuestionWithOptions question;
      private boolean selected[];
      private String freeFormTexts[];
      private int order[];
      private ItemTouchHelper dragHelper;
      /**
       * Count of checked MultiSelect boxes, raised and lowered in onCheckedChanged, including when
       * binding checks stored selections.
       */
      private int selectedCount = 0;
      private RecyclerView recyclerView;
      private ArrayAdapter rankingAdapter;
      /**
       * Page of this question, passed to refreshIfCurrent so off-screen pages leave the buttons
       * alone.
       */
      private int pageIndex;

      public OptionsAdapter(DsApiQuestionWithOptions question, List<DsApiAnswer> answers, int pageIndex) {
        this.question = question;
        setHasStableIds(true);
        loadOrder(answers);

        this.pageIndex = pageIndex;
        //setup common Spinner adapter if this is Ranking type question
        if (question.getType() == SurveyQuestionTypeEnum.Ranking) {
          setupRankingSpinner();
        }
      }

      /**
       * A Ranking question with an answer for every option takes its order from the answers:
       * options with ids [7, 9, 4] and answers [4, 7, 9] give order [2, 0, 1]. Otherwise options
       * are ordered by displayOrder; displayOrders A=2, B=1, C=3 give [B, A, C] and order [1, 0,
       * 2], and for non-Ranking types an answer for A marks selected[1] and keeps its text.
       */
      private void loadOrder(List<DsApiAnswer> answers) {
        order = new int[question.options.size()];
        selected = new boolean[question.options.size()];
        freeFormTexts = new String[question.options.size()];
        if (question.getType() == SurveyQuestionTypeEnum.Ranking && answers != null && answers.size() == question.options.size()) {
          for (int i = 0; i < answers.size(); i++) {
            order[i] = indexOfOption(question.options, answers.get(i).optionId);
          }
        } else {
          ArrayList<DsApiOption> options = new ArrayList<>(question.options);
          sortOptions(options);
          for (int i = 0; i < options.size(); i++) {
            order[i] = indexOfOption(question.options, options.get(i).optionId);
          }
          if (question.getType() != SurveyQuestionTypeEnum.Ranking && answers != null) {
            for (int j = 0; j < answers.size(); j++) {
              DsApiAnswer answer = answers.get(j);
              int index = indexOfOption(options, answer.optionId);
              selected[index] = true;
              if (answer.isFreeForm && !TextUtils.isEmpty(answer.text)) {
                freeFormTexts[index] = answer.text;
              }
            }
          }
        }
      }

      /**
       * One adapter shared by every row's spinner, listing ranks "1" to n, where n follows the
       * option count.
       */
      private void setupRankingSpinner() {
        rankingAdapter = new ArrayAdapter(getActivity(), R.layout.survey_ranking_spinner_item) {
          @Override
          public Object getItem(int position) {
            return formatPosition(position);
          }

          @Override
          public int getCount() {
            return OptionsAdapter.this.getItemCount();
          }

          public String formatPosition(int position) {
            return Integer.toString(position + 1);
          }

          @Override
          public boolean hasStableIds() {
            return true;
          }
        };
        rankingAdapter.setDropDownViewResource(R.layout.survey_ranking_spinner_dropdown_item);
      }

      /**
       * All rows use type 0, which onAttachedToRecyclerView gives a recycled pool size of 0.
       */
      @Override
      public int getItemViewType(int position) {
        //no multiple view types for now
        return 0;
      }

      @Override
      public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SurveyOptionBinding itemBinding = SurveyOptionBinding.inflate(
            LayoutInflater.from(SurveyQuestionsFragment.this.getContext()), parent, false);
        return new OptionViewHolder(itemBinding);
      }

      @Override
      public void onBindViewHolder(OptionViewHolder holder, int position) {
        onBindViewHolder(holder, position, null);
      }

      @Override
      public void onBindViewHolder(OptionViewHolder holder, int position, List<Object> payloads) {
        Boolean checked = null;
        if (payloads != null && !payloads.isEmpty()) {
          Object payload = payloads.get(0);
          if (payload instanceof Boolean) {
            checked = (Boolean) payload;
          }
        }
        holder.bindOption(getOption(position), checked);
      }

      @Override
      public int getItemCount() {
        return question.options.size();
      }

      /**
       * Maps a display position to its option through order.
       */
      private DsApiOption getOption(int position) {
        int optionIndex = order[position];
        return question.options.get(optionIndex);
      }

      @Override
      public long getItemId(int position) {
        DsApiOption option = getOption(position);
        return option.optionId;
      }

      /**
       * The recycled pool keeps no rows, so scrapped rows are discarded instead of being rebound
       * to other options. Dragging is started by hand from onTouch, as long-press drag is off.
       */
      @Override
      public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
            LinearLayoutManager.VERTICAL, false));
        DragCallback callback = new DragCallback();
        dragHelper = new ItemTouchHelper(callback);
        dragHelper.attachToRecyclerView(recyclerView);
      }

      /**
       * Used by both dragging and the rank spinner; returns false when the positions are equal.
       * Any move refreshes the buttons, as a reordered ranking is an answer.
       */
      private boolean moveItem(int fromPosition, int toPosition) {
        boolean moved = fromPosition != toPosition;
        if (moved) {
          shiftItems(fromPosition, toPosition);
          notifyItemMoved(fromPosition, toPosition);
          refreshNavigation();
        }
        return moved;
      }

      /**
       * Moving from 0 to 2 with order [a, b, c] swaps (0, 1) then (1, 2), giving [b, c, a]; the
       * notified range covers 2 + 1 - 0 = 3 rows. Only order moves; selected and freeFormTexts
       * stay in place.
       */
      private void shiftItems(int fromPosition, int toPosition) {
        // rebind the affected range with a payload, then shift the order step by step
        if (fromPosition < toPosition) {
          notifyItemRangeChanged(fromPosition, toPosition + 1 - fromPosition, false);
          for (int i = fromPosition; i < toPosition; i++) {
            swapOrder(i, i + 1);
          }
        } else if (toPosition < fromPosition) {
          notifyItemRangeChanged(toPosition, fromPosition + 1 - toPosition, false);
          for (int i = fromPosition; i > toPosition; i--) {
            swapOrder(i, i - 1);
          }
        }
      }

      private void swapOrder(int fromPosition, int toPosition) {
        int temp = order[fromPosition];
        order[fromPosition] = order[toPosition];
        order[toPosition] = temp;
      }

      /**
       * A row tap checks a MultipleChoice option but never unchecks it, toggles a MultiSelect
       * option, and does nothing for Ranking.
       */
      public void selectHolder(OptionViewHolder optionHolder) {
        if (question.getType() == SurveyQuestionTypeEnum.MultipleChoice) {
          if (!optionHolder.isChecked()) {
            optionHolder.setChecked(true);
          }
        } else if (question.getType() == SurveyQuestionTypeEnum.MultiSelect) {
          optionHolder.setChecked(!optionHolder.isChecked());
        }
      }

      /**
       * Keeps MultipleChoice to one selection by clearing every other selected row and rebinding
       * it unchecked through a false payload.
       */
      private void setItemSelected(int adapterPosition, boolean checked) {
        if (question.getType() == SurveyQuestionTypeEnum.MultipleChoice) {
          //when an option is checked, deselect the other options
          if (checked) {
            for (int i = 0; i < getItemCount(); i++) {
              if (i != adapterPosition && selected[i]) {
                selected[i] = false;
                notifyItemChanged(i, false);
              }
            }
          }
        }
        selected[adapterPosition] = checked;
      }

      /**
       * Ranking yields every option in current display order without text; other types yield the
       * selected rows in display order with their free-form text, null for ordinary options.
       */
      public void collectAnswers(List<DsApiSubmittedAnswer> answers) {
        if (question.getType() == SurveyQuestionTypeEnum.Ranking) {
          for (int i = 0; i < this.order.length; i++) {
            int index = order[i];
            DsApiSubmittedAnswer answer = new DsApiSubmittedAnswer();
            answer.optionId = question.options.get(index).optionId;
            answers.add(answer);
          }
        } else {
          for (int i = 0; i < this.order.length; i++) {
            if (selected[i]) {
              int index = order[i];
              DsApiSubmittedAnswer answer = new DsApiSubmittedAnswer();
              answer.optionId = question.options.get(index).optionId;
              answer.freeFormText = freeFormTexts[i];
              answers.add(answer);
            }
          }
        }
      }

      /**
       * Each row handles its own clicks, touches, text edits, spinner choices and check changes.
       */
      class OptionViewHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, TouchInterceptor.InterceptListener {
        private SurveyOptionBinding binding;
        private CompoundButton checkBox;
        /**
         * Hit area of the drag handle in row coordinates, computed on the first touch and cached.
         */
        private Rect touchArea;

        public OptionViewHolder(SurveyOptionBinding itemBinding) {
          super(itemBinding.getRoot());
          binding = itemBinding;
        }

        public void bindOption(DsApiOption option, Boolean checked) {
          // Assumes the adapter position still matches the display position used by selected and
          // freeFormTexts.
          int position = getAdapterPosition();
          // A full bind attaches listeners and labels; the partial bind skips all of this.
          if (checked == null) {
            checked = selected[position];
            binding.setQuestionType(question.getType());
            binding.setOption(option);
            binding.secondaryImage.setOnClickListener((v) -> {
              openImage(option, v);
            });
            if (question.getType() == SurveyQuestionTypeEnum.Ranking) {
              binding.spinner.setAdapter(rankingAdapter);
              binding.spinner.setOnItemSelectedListener(this);
            }
            itemView.setOnTouchListener(this);
            if (itemView instanceof TouchInterceptor) {
              ((TouchInterceptor) itemView).setOnInterceptTouchEventListener(this);
            }
            checkBox = getCheckBox();
            if (checkBox != null) {
              checkBox.setOnCheckedChangeListener(this);
              itemView.setOnClickListener(this);
              tintCheckBox(checkBox);
            }
            if (option.isFreeForm) {
              EditText freeForm = getFreeFormEdit();
              if (freeForm != null) {
                freeForm.addTextChangedListener(this);
                String text = freeFormTexts[position];
                // Prefilling text fires afterTextChanged, which stores the same text back.
                if (!TextUtils.isEmpty(text)) {
                  freeForm.setText(text);
                }
              }
              binding.label.setText(getResources().getString(R.string.survey_question_free_form_label));
            } else {
              binding.label.setText(option.text);
            }
          }

          //reuse spinner per item view
          if (question.getType() == SurveyQuestionTypeEnum.Ranking) {
            binding.spinner.setSelection(position);
          } else {
            setChecked(checked);
          }
        }

        /**
         * Picks or creates an image sized to the row width and opens it in the zoom screen.
         */
        private void openImage(DsApiOption option, View view) {
          PinchToZoomActivity.launch(getHostActivity(), DsApiUtils.getOrCreatePostImage(option.images, itemView.getWidth()).url);
        }

        private void tintCheckBox(CompoundButton checkBox) {
          // Unchecked buttons are white and checked ones use the theme color.
          CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(
                  new int[][]{{-android.R.attr.state_checked}, {android.R.attr.state_checked}},
                  new int[]{Color.WHITE, VoiceStormApp.getThemeColor()}));
        }

        /**
         * Converts the handle's bounds into the row's coordinates, then a negative inset grows
         * them by 16 dp on every side, so a 24 dp handle becomes a 56 dp target.
         */
        private Rect computeTouchArea(View itemView, ImageView dragArea) {
          Rect threshold = new Rect(0, 0, dragArea.getWidth(), dragArea.getHeight());
          ((ViewGroup) this.itemView).offsetDescendantRectToMyCoords(dragArea, threshold);
          int touchPadding = -Utilities.dpToPx(itemView.getContext(), 16);
          threshold.inset(touchPadding, touchPadding);
          return threshold;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Only Ranking rows start a drag, and only when the press lands in the handle area.
          SurveyQuestionTypeEnum questionType = question.getType();
          if (questionType == SurveyQuestionTypeEnum.Ranking) {
            if (touchArea == null) {
              touchArea = computeTouchArea(itemView, binding.imageView);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              int x = Math.round(event.getX());
              int y = Math.round(event.getY());
              if (touchArea.contains(x, y)) {
                dragHelper.startDrag(this);
              }
            }
          }
          // Returning false lets clicks and other touch handling proceed.
          return false; // intercept no touch gestures or clicks
        }

        /**
         * Returns true only for touches outside the secondary image on an unchecked choice row;
         * Ranking rows and image taps are never intercepted.
         */
        @Override
        public boolean onInterceptTouchEvent(TouchInterceptor touchInterceptor, MotionEvent event) {
          Rect imageGlobalRect = new Rect();
          binding.secondaryImage.getGlobalVisibleRect(imageGlobalRect);
          boolean intercept = !imageGlobalRect.contains((int) event.getRawX(), (int) event.getRawY());
          if (intercept) {
            if (question.getType() == SurveyQuestionTypeEnum.Ranking) {
              intercept = false;
            } else {
              intercept = !isChecked();
            }
          }
          return intercept;
        }

        @Override
        public void onClick(View v) {
          OptionsAdapter.this.selectHolder(this);
        }

        public void setHighlighted(boolean highlight) {
          // Dragged rows get a black tint at alpha 34 of 255; others go back to white.
          binding.getRoot().setBackgroundColor(highlight ? Color.argb(34, 0, 0, 0) : Color.WHITE);
        }

        @Override
        public void onCheckedChanged(CompoundButton v, boolean checked) {
          // Records the selection and shows or hides the free-form field before updating the
          // buttons.
          int adapterPosition = getAdapterPosition();
          OptionsAdapter.this.setItemSelected(adapterPosition, checked);
          showFreeForm(checked);
          switch (question.getType()) {
            case MultipleChoice:
              break;
            case MultiSelect:
              if (checked) {
                selectedCount++;
              } else {
                selectedCount--;
              }
              //if it is non-optional and there is no selected item, mark it as invalid answer
              if (!question.isOptional && selectedCount == 0) {
                refreshNavigationUnanswered();
              } else {
                refreshIfCurrent(pageIndex);
              }
              break;
            default:
              // Ranking and other types have no check state to react to.
              return;
          }
          if (checked) {
            DsApiOption option = binding.getOption();
            if (option.isFreeForm) {
              // A checked free-form option with empty text is not a valid answer yet.
              if (TextUtils.isEmpty(freeFormTexts[getAdapterPosition()])) {
                refreshNavigationUnanswered();
              } else {
                refreshIfCurrent(pageIndex);
              }
            } else {
              refreshIfCurrent(pageIndex);
            }
          }
        }

        public boolean isChecked() {
          CompoundButton compoundButton = getCheckBox();
          return compoundButton != null && compoundButton.isChecked();
        }

        public void setChecked(boolean checked) {
          CompoundButton compoundButton = getCheckBox();
          if (compoundButton != null) {
            compoundButton.setChecked(checked);
          }
        }

        /**
         * Affects only rows of free-form options; the field can take focus only while checked, so
         * a hidden field never holds focus, and the keyboard opens only if focus was granted.
         */
        private void showFreeForm(boolean checked) {
          EditText freeForm = getFreeFormEdit();
          if (freeForm != null) {
            binding.optionContainer.setVisibility(checked ? View.VISIBLE : View.GONE);
            freeForm.setFocusable(checked);
            freeForm.setFocusableInTouchMode(checked);
            if (checked) {
              if (freeForm.requestFocus()) {
                host.showKeyboard(freeForm);
              }
            } else {
              host.hideKeyboard(freeForm);
            }
          }
        }

        /**
         * A radio button for MultipleChoice, a check box for MultiSelect, and none for other
         * types.
         */
        private CompoundButton getCheckBox() {
          switch (question.getType()) {
            case MultipleChoice:
              return binding.radioButton;
            case MultiSelect:
              return binding.checkBox;
            default:
              return null;
          }
        }

        private EditText getFreeFormEdit() {
          switch (question.getType()) {
            case MultipleChoice:
            case MultiSelect:
              if (binding.getOption().isFreeForm) {
                return binding.answerInput;
              }
              break;
          }
          return null;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          // ignore
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // ignore
        }

        /**
         * Stores text by display position so collectAnswers can pair it with the selected row;
         * empty text disables the buttons.
         */
        @Override
        public void afterTextChanged(Editable s) {
          String text = s.toString();
          freeFormTexts[getAdapterPosition()] = text;
          if (TextUtils.isEmpty(text)) {
            refreshNavigationUnanswered();
          } else {
            refreshIfCurrent(pageIndex);
          }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          // Choosing a rank moves this row to that index.
          moveItem(getAdapterPosition(), position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
          // ignore
        }
      }

      /**
       * Vertical drag only, with no swiping and no long-press start; the dragged row is
       * highlighted until released.
       */
      private class DragCallback extends ItemTouchHelper.Callback {
        @Override
        public boolean isItemViewSwipeEnabled() {
          return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
          return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
          final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
          final int swipeFlags = 0;
          return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
          // The result tells the helper whether the adapter actually moved the row.
          return moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
          // no action
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
          // The holder is null when the drag ends, so only a starting drag highlights.
          if (viewHolder != null) {
            OptionViewHolder holder = (OptionViewHolder) viewHolder;
            holder.setHighlighted(true);
          }
          super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
          // Removes the highlight once the drag or its settle animation is over.
          if (viewHolder != null) {
            OptionViewHolder holder = (OptionViewHolder) viewHolder;
            holder.setHighlighted(false);
          }
          super.clearView(recyclerView, viewHolder);
        }
      }
    }
  }
}
