/*
 * A fragment with no view, retained across configuration changes, that runs survey network calls
 * for the screens using it. Each public method defers through runWhenReady to a private method
 * that builds an AbstractApiRequest and queues it on the app's job manager. fetchResponse runs the
 * DsApiRequests call and logs it, and onSuccess or onFailure hands the response back through
 * runWhenReady to the caller's Callback as its single argument. Callers get the instance through
 * obtainInstance. Static helpers show the thank-you snackbar and merge given answers into a cached
 * survey.
 */
package com.garlevio.android.voicestorm.survey;

import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiAnswer;
import com.garlevio.dsapi.v1.type.DsApiAnswers;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.voicestorm.fiestanews.R;

import java.util.Iterator;
import java.util.List;

public class SurveyTaskFragment extends BaseScheduledFragment {
    public static final String FRAGMENT_TAG = SurveyTaskFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * Looks the fragment up by tag, and creates, retains and adds one only when none is found, so
     * screens sharing a FragmentManager reuse the same instance.
     */
    public static SurveyTaskFragment obtainInstance(FragmentManager fragmentManager) {
        SurveyTaskFragment fragment = (SurveyTaskFragment) fragmentManager.findFragmentByTag(SurveyTaskFragment.FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new SurveyTaskFragment();
            fragment.setRetainInstance(true);
            fragmentManager.beginTransaction()
                    .add(fragment, SurveyTaskFragment.FRAGMENT_TAG)
                    .commit();
        }
        return fragment;
    }

    public static void showThankYou(final DsApiSurveyWithAnswers survey, final View anchor) {
        // Both the plural form and the formatted number come from pointsAwarded; with 5 points,
        // the plural resource is chosen and formatted for 5.
        final String earnedPointsMessage = anchor.getResources().getQuantityString(R.plurals.survey_points_earned_format, survey.settings.pointsAwarded, survey.settings.pointsAwarded);
        // The points snackbar follows the thank-you one only when points were awarded, and only
        // after the user taps dismiss or the snackbar times out; a swipe or a replacing snackbar
        // shows nothing more.
        Snackbar.make(anchor, R.string.survey_thank_you, Snackbar.LENGTH_LONG)
                .setAction(R.string.survey_dismiss, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (survey.settings.pointsAwarded != 0) {
                            Snackbar.make(anchor, earnedPointsMessage, Snackbar.LENGTH_LONG).show();
                        }
                    }
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar sb, int event) {
                        super.onDismissed(sb, event);
                        // Tapping the action dismisses with DISMISS_EVENT_ACTION, not TIMEOUT, so
                        // the points message is not shown twice.
                        if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                            if (survey.settings.pointsAwarded != 0) {
                                Snackbar.make(anchor, earnedPointsMessage, Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                })
                .show();
    }

    private void requestSurvey(final long surveyId, final Callback callback) {
        AbstractApiRequest<DsApiSurveyWithAnswers> request = new AbstractApiRequest<DsApiSurveyWithAnswers>() {
            @Override
            public DsApiResponse<DsApiSurveyWithAnswers> fetchResponse() {
                DsApiResponse<DsApiSurveyWithAnswers> response = DsApiRequests.getSurvey(surveyId, true, null);
                DsApiUtils.logResponse("SurveyTaskFragment", "getSurveys", response);
                return response;
            }

            @Override
            protected void onSuccess() {
                // Success and failure both pass the response, so the callback has to check it, as
                // SurveyDetailFragment.onSurvey does with isSuccessful.
                runWhenReady(() -> {
                    callback.invoke(SurveyTaskFragment.this.getActivity(), new Object[]{getResponse()});
                });
            }

            @Override
            protected void onFailure() {
                runWhenReady(() -> {
                    callback.invoke(SurveyTaskFragment.this.getActivity(), new Object[]{getResponse()});
                });
            }
        };
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(request);
    }

    public void fetchSurvey(long surveyId, Callback callback) {
        runWhenReady(() -> {
            requestSurvey(surveyId, callback);
        });
    }

    private void requestSurveyResults(final long surveyId, final Callback callback) {
        AbstractApiRequest<DsApiSurveyResults> request = new AbstractApiRequest<DsApiSurveyResults>() {
            @Override
            public DsApiResponse<DsApiSurveyResults> fetchResponse() {
                DsApiResponse<DsApiSurveyResults> response = DsApiRequests.getSurveyResults(surveyId, (Long) null);
                DsApiUtils.logResponse("SurveyTaskFragment", "getSurveysResults", response);
                return response;
            }

            @Override
            protected void onSuccess() {
                runWhenReady(() -> {
                    callback.invoke(SurveyTaskFragment.this.getActivity(), new Object[]{getResponse()});
                });
            }

            // Unlike the other requests, a failed results fetch never reaches the callback; the
            // error goes to handleErrors with no retry callback.
            @Override
            protected void onFailure() {
                handleErrors(true, null, null, getResponse().error);
            }
        };
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(request);
    }

    public void fetchSurveyResults(long surveyId, Callback callback) {
        runWhenReady(() -> {
            requestSurveyResults(surveyId, callback);
        });
    }

    private void requestSubmitAnswers(final long surveyId, final long questionId, final List answers, final Callback callback) {
        AbstractApiRequest<DsApiAnswers> request = new AbstractApiRequest<DsApiAnswers>() {
            @Override
            public DsApiResponse<DsApiAnswers> fetchResponse() {
                return postAnswers(surveyId, questionId, answers);
            }

            @Override
            protected void onSuccess() {
                runWhenReady(() -> {
                    callback.invoke(SurveyTaskFragment.this.getActivity(), new Object[]{getResponse()});
                });
            }

            @Override
            protected void onFailure() {
                runWhenReady(() -> {
                    callback.invoke(SurveyTaskFragment.this.getActivity(), new Object[]{getResponse()});
                });
            }
        };
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(request);
    }

    public void submitAnswers(long surveyId, long questionId, List<DsApiSubmittedAnswer> answers, Callback callback) {
        runWhenReady(() -> {
            requestSubmitAnswers(surveyId, questionId, answers, callback);
        });
    }

    /**
     * Runs the post first, then builds a log label listing each answer. For survey 7, question 3
     * and one answer with option 12, the label begins "postSurveysAnswers: survey: 7, question: 3,
     * answer: 0: 12:", followed by the escaped free text in quotes.
     */
    private static DsApiResponse<DsApiAnswers> postAnswers(long surveyId, long questionId, List<DsApiSubmittedAnswer> answers) {
        DsApiResponse<DsApiAnswers> response = DsApiRequests.postSurveyAnswers(surveyId, questionId, answers, null);
        final StringBuilder sb = new StringBuilder();
        sb.append("postSurveysAnswers: ");
        sb.append("survey: ");
        sb.append(surveyId);
        sb.append(", question: ");
        sb.append(questionId);

        for (int i = 0; i < answers.size(); i++) {
            DsApiSubmittedAnswer answer = answers.get(i);
            sb.append(", answer: ");
            sb.append(i);
            sb.append(": ");
            sb.append(answer.optionId);
            sb.append(":");
            sb.append("\"");
            sb.append(Utilities.escapeControlChars(answer.freeFormText));
            sb.append("\"");
        }

        DsApiUtils.logResponse("SurveyTaskFragment", sb.toString(), response);
        return response;
    }

    /**
     * Mutates the survey in place. Every stored answer for the question at questionIndex is
     * dropped and then all given answers are appended, so resubmitting replaces answers rather
     * than duplicating them. If stored answers are for questions 10, 11 and 11 and question 11 is
     * the target, both 11s go and the new answers follow the 10. A QuickPoll also has
     * totalCompleted raised by one on each call. Returns that question.
     */
    @NonNull
    public static DsApiQuestionWithOptions applyAnswers(DsApiSurveyWithAnswers survey, int questionIndex, List<DsApiAnswer> answers) {
        DsApiQuestionWithOptions question = survey.questions.get(questionIndex);

        // Removal goes through the iterator so the list can shrink during the loop without a
        // ConcurrentModificationException.
        for (Iterator<DsApiAnswer> answerIter = survey.answers.iterator(); answerIter.hasNext(); ) {
            DsApiAnswer serveranswer = answerIter.next();
            if (question.id == serveranswer.questionId) {
                answerIter.remove();
            }
        }

        survey.answers.addAll(answers);


        if (survey.getType() == DsApiEnums.SurveyType.QuickPoll) {

            survey.totalCompleted++;
        }
        return question;
    }

    private void requestComplete(final long surveyId, final Callback callback) {
        AbstractApiRequest<DsApiSuccess> request = new AbstractApiRequest<DsApiSuccess>() {
            @Override
            public DsApiResponse<DsApiSuccess> fetchResponse() {
                return postComplete(surveyId);
            }

            @Override
            protected void onSuccess() {
                runWhenReady(() -> {
                    callback.invoke(SurveyTaskFragment.this.getActivity(), new Object[]{getResponse()});
                });
            }

            @Override
            protected void onFailure() {
                runWhenReady(() -> {
                    callback.invoke(SurveyTaskFragment.this.getActivity(), new Object[]{getResponse()});
                });
            }
        };
        VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(request);
    }

    /**
     * Marks the survey complete on the server; as with fetchSurvey, the callback gets the response
     * on both success and failure.
     */
    public void completeSurvey(long surveyId, Callback callback) {
        runWhenReady(() -> {
            requestComplete(surveyId, callback);
        });
    }

    private static DsApiResponse<DsApiSuccess> postComplete(long surveyId) {
        DsApiResponse<DsApiSuccess> response = DsApiRequests.postSurveyComplete(surveyId, (Long) null);
        DsApiUtils.logResponse("SurveyTaskFragment", "postSurveysComplete", response);
        return response;
    }

}
