/*
 * Renders a one-question poll attached to a post: points line, question, time left, vote count,
 * and one row per option. setPost stores the post, and refresh rebuilds every view from it. Each
 * option row is bound by a ChoiceHolder that shows either a tappable QuickPollButton or a results
 * bar, chosen from end date, existing answer and showResultsAfterCompletion. A vote is reported
 * through VoteListener only. This view never changes the post, so a voted row keeps its cycled,
 * disabled button until the post is updated and refresh runs again.
 */
package com.garlevio.android.voicestorm.feed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiOption;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions;
import com.garlevio.dsapi.v1.type.DsApiSurveyAnswerResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.voicestorm.fiestanews.R;

import java.util.List;

public class QuickPollView extends LinearLayout {

  public interface VoteListener {
    void onVoteSelected(String postId, long surveyId, long questionId, long optionId);
  }

  private VoteListener listener;

  private TextView pointsText;
  private TextView questionText;
  private LinearLayout choicesLayout;
  private TextView statusText;
  private TextView voteCountText;

  private DsApiPost post;

  public QuickPollView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public QuickPollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public QuickPollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    findViews();
  }

  private void findViews() {
    setOrientation(VERTICAL);
    View root = inflate(getContext(), R.layout.view_quick_poll, this);
    pointsText = root.findViewById(R.id.quick_poll_points);
    questionText = root.findViewById(R.id.quick_poll_question);
    choicesLayout = root.findViewById(R.id.quick_poll_choices);
    statusText = root.findViewById(R.id.quick_poll_status);
    voteCountText = root.findViewById(R.id.quick_poll_vote_count);
  }

  public void setListener(VoteListener listener) {
    this.listener = listener;
  }

  /**
   * Ended polls show results only if showResultsAfterCompletion is set; open polls show nothing
   * without an answer and otherwise follow the same flag. Example: no end date, one answer, flag
   * true gives true. Unlike refresh, settings and answers are read without null checks.
   */
  public static boolean shouldShowResults(DsApiSurveyWithAnswers survey) {
    if (survey.settings.surveyEndDate != null && survey.settings.surveyEndDate.getTime() < System.currentTimeMillis()) {
      if (survey.showResultsAfterCompletion) {
        return true;
      }
      return false;
    }
    if (survey.answers.size() == 0) {
      return false;
    }
    if (survey.showResultsAfterCompletion) {
      return true;
    }
    return false;
  }

  public void setPost(DsApiPost post) {
    this.post = post;
    refresh();
  }

  public void refresh() {
    // With no survey, every child view keeps whatever it showed before.
    if (post.survey != null) {
      // A missing end date becomes Long.MAX_VALUE, meaning never ended and no countdown; the
      // subtraction below cannot overflow with it.
      long endTime = post.survey.settings != null && post.survey.settings.surveyEndDate != null ? post.survey.settings.surveyEndDate.getTime() : Long.MAX_VALUE;
      long nowTime = System.currentTimeMillis();
      boolean ended = endTime < nowTime;
      boolean voted = post.survey.answers != null && !post.survey.answers.isEmpty();
      int pointsAwarded = post.survey.settings != null ? post.survey.settings.pointsAwarded : 0;
      String pointsString = null;
      if (pointsAwarded > 0) {
        pointsString = voted ? getContext().getString(R.string.post_share_points_earned, pointsAwarded) :
            getContext().getString(R.string.post_share_points, pointsAwarded);
        pointsText.setText(pointsString);
      }
      // pointsString stays null when points are zero or negative, and that null is what
      // setTextOrHide receives.
      ViewUtils.setTextOrHide(pointsText, pointsString);

      CharSequence statusText = null;
      if (ended) {
        statusText = getContext().getString(R.string.quick_poll_ended);
      } else if (endTime - nowTime < DateUtils.MINUTE_IN_MILLIS) {
        statusText = getContext().getString(R.string.quick_poll_less_minute);
      } else if (endTime < Long.MAX_VALUE) {
        statusText = DateHelper.getRelativeTimeLeftString(getContext(), endTime);
      }
      ViewUtils.setTextOrHide(this.statusText, statusText);
      questionText.setText(post.survey.title);
      // This only picks a gray color: used when results stay hidden and the user has voted or the
      // poll has ended.
      boolean questionGrayed = !post.survey.showResultsAfterCompletion && (ended || voted);
      questionText.setTextColor(ContextCompat.getColor(getContext(), questionGrayed ? R.color.primary_gray : R.color.black));
      // The zero-votes text appears only for an open poll with no answer and a totalCompleted of
      // 0; otherwise the plural resource formats the count, e.g. 1 takes the singular form.
      CharSequence voteCountString = ended || voted || post.survey.totalCompleted != 0 ?
          formatVoteCount(post.survey.totalCompleted) :
          getContext().getString(R.string.quick_poll_zero_votes);
      ViewUtils.setTextOrHide(voteCountText, voteCountString);
      populateChoices();
    }
  }

  @NonNull
  private CharSequence formatVoteCount(int count) {
    return getContext().getResources().getQuantityString(R.plurals.quick_poll_votes, count, count);
  }

  private void populateChoices() {
    choicesLayout.removeAllViews();
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // Only the first question is shown, and at least one must exist.
    DsApiQuestionWithOptions question = post.survey.questions.get(0);
    for (int i = 0; i < question.options.size(); i++) {
      addChoice(inflater, question, i);
    }
  }

  private void addChoice(LayoutInflater inflater, DsApiQuestionWithOptions question, int i) {
    ViewGroup container = (ViewGroup) inflater.inflate(R.layout.item_quick_poll_choice, choicesLayout, false);
    ChoiceHolder holder = new ChoiceHolder(container);
    holder.bindOption(post.survey.questions.get(0).options.get(i), i);
    container.setTag(holder);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
    // Rows after the first get an 8dp top margin; the first sits flush.
    if (i > 0) {
      params.topMargin = Utilities.dpToPx(getContext(), 8.0F);
    }
    choicesLayout.addView(container, params);
  }

  private class ChoiceHolder {
    private QuickPollButton optionButton;
    private LinearLayout resultsContainer;
    private TextView percentText;
    private ProgressBar progressBar;
    private TextView choiceText;
    private TextView votesText;

    public ChoiceHolder(View container) {
      optionButton = container.findViewById(R.id.quick_poll_view_original);
      resultsContainer = container.findViewById(R.id.quick_poll_view_result);
      percentText = container.findViewById(R.id.quick_poll_choice_percent);
      progressBar = container.findViewById(R.id.quick_poll_choice_progress);
      choiceText = container.findViewById(R.id.quick_poll_choice_text);
      votesText = container.findViewById(R.id.quick_poll_choice_votes);
    }

    public void bindOption(DsApiOption option, int index) {
      // 0 stands for no answer. Settings and answers must be non-null here, unlike in refresh.
      long selectedOptionId = post.survey.answers.size() > 0 ? post.survey.answers.get(0).optionId : 0;
      // Ended polls with visible results pass 0 as the selected id; ended polls without visible
      // results show every option as voted, marking the user's pick if any.
      if (post.survey.settings.surveyEndDate != null && post.survey.settings.surveyEndDate.getTime() < System.currentTimeMillis()) {
        if (post.survey.showResultsAfterCompletion) {
          bindResults(index, 0);
        } else {
          bindVoted(option.text, option.optionId, selectedOptionId);
        }
      } else if (post.survey.answers.size() == 0) {
        bindUnvoted(option.text, index);
      } else if (post.survey.showResultsAfterCompletion) {
        bindResults(index, selectedOptionId);
      } else {
        bindVoted(option.text, option.optionId, selectedOptionId);
      }
    }

    private void bindUnvoted(String text, int optionIndex) {
      optionButton.setVisibility(VISIBLE);
      resultsContainer.setVisibility(GONE);
      optionButton.setText(text);
      optionButton.setActiveState(true);
      optionButton.setOnClickListener(v -> onOptionClicked(optionIndex, v));
    }

    /**
     * A vote is sent only while no answer is recorded: the button moves from active unchecked to
     * active checked and is disabled. Every click, vote or not, leaves the button unclickable.
     */
    private void onOptionClicked(int optionIndex, View v) {
      QuickPollButton button = (QuickPollButton) v;
      if (post.survey.answers.size() == 0) {
        button.cycleState();
        button.setEnabled(false);
        if (listener != null) {
          DsApiQuestionWithOptions question = post.survey.questions.get(0);
          long optionId = question.options.get(optionIndex).optionId;
          listener.onVoteSelected(post.postId, post.surveyId, question.id, optionId);
        }
      }
      button.setClickable(false);
    }

    /**
     * Results come from AppDataCache by survey id; when absent, the results container shows
     * unfilled. answers is read by optionIndex, so it must be in the same order as the question's
     * options.
     */
    private void bindResults(int optionIndex, long selectedOptionId) {
      optionButton.setVisibility(GONE);
      resultsContainer.setVisibility(VISIBLE);
      DsApiSurveyResults results = AppDataCache.getSurveyResults(post.survey.id);
      if (results != null) {
        List<DsApiSurveyAnswerResults> answers = results.questions.get(0).answers;
        int barColor = pickBarColor(answers, optionIndex, selectedOptionId);
        Drawable progressDrawable = progressBar.getProgressDrawable();
        progressDrawable = ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.progress);
        progressDrawable.setColorFilter(barColor, PorterDuff.Mode.SRC_IN);
        // Percent is the option's ratio of the total scaled by 100 and rounded, so a ratio of
        // 0.666 gives 67. A zero total skips the ratio and leaves 0 votes at 0 percent.
        int totalVotes = sumCounts(answers);
        int votes = 0;
        int percent = 0;
        if (totalVotes != 0) {
          votes = answers.get(optionIndex).count;
          float ratio = Utilities.intRatio(votes, totalVotes);
          percent = Math.round(ratio * 100);
        }
        percentText.setText(getContext().getString(R.string.quick_poll_percent, percent));
        progressBar.setProgress(percent);
        choiceText.setText(answers.get(optionIndex).text);
        votesText.setText(formatVoteCount(votes));
      }
    }

    private void bindVoted(String text, long optionId, long selectedOptionId) {
      optionButton.setVisibility(VISIBLE);
      resultsContainer.setVisibility(GONE);
      // The active state set here is replaced by the next call: the user's option ends inactive
      // and checked, and the others inactive and unchecked.
      optionButton.setActiveState(false);
      optionButton.setText(text);
      optionButton.setInactiveState(optionId != selectedOptionId);
    }

    private int pickBarColor(List<DsApiSurveyAnswerResults> answers, int optionIndex, long selectedOptionId) {
      int barColor;
      // The user's option gets the theme color; every other bar gets the divider color.
      if (answers.size() > 0 && answers.get(optionIndex).optionId == selectedOptionId) {
        barColor = VoiceStormApp.getThemeColor();
      } else {
        barColor = ContextCompat.getColor(getContext(), R.color.divider);
      }
      return barColor;
    }

    private int sumCounts(List<DsApiSurveyAnswerResults> answers) {
      int total = 0;
      for (DsApiSurveyAnswerResults a : answers) {
        total += a.count;
      }
      return total;
    }

  }

}
