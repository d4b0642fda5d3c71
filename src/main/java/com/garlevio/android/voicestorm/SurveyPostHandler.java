/*
 * Handles quick-poll voting on top of LiveStreamPostNavigator. A vote expires the cached results
 * and submits one answer through SurveyTaskFragment. On success the answers are copied into the
 * cached post's survey, the survey is completed and the post is reported as viewed. Completion
 * then reloads the cached post. Each reloaded or updated post either triggers a results fetch,
 * when results should show and the cache is stale, or gets placeholder results.
 */
package com.garlevio.android.voicestorm;

import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.PostActionFragment;
import com.garlevio.android.voicestorm.feed.QuickPollView;
import com.garlevio.android.voicestorm.livestream.LiveStreamPostNavigator;
import com.garlevio.android.voicestorm.survey.SurveyTaskFragment;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiAnswers;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSearchResult;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;

import java.util.Collections;
import java.util.List;

/**
 * This subclass specifically handles the click events for {@link QuickPollView} logic.
 */
public class SurveyPostHandler extends LiveStreamPostNavigator implements QuickPollView.VoteListener {
    @Override
    public void onVoteSelected(final String postId, final long surveyId, final long questionId, final long optionId) {
        // Throw out the cached results, since a vote is being submitted.
        AppDataCache.expireSurveyResults(surveyId);

        // Only optionId is set, and the answer goes out as a single-element list, so each vote
        // submits exactly one option for questionId.
        final DsApiSubmittedAnswer surveyAnswer = new DsApiSubmittedAnswer();
        surveyAnswer.optionId = optionId;

        // The string names the method onSaveAnswers, whose leading parameters match
        // withArgs(postId, surveyId) followed by the response. Renaming the method or reordering
        // these arguments breaks the callback.
        SurveyTaskFragment.obtainInstance(getFragmentManager())
                .submitAnswers(surveyId, questionId, Collections.singletonList(surveyAnswer), createCallback("onSaveAnswers").withArgs(postId, surveyId));
    }

    /**
     * Receives the response from the server for submitting survey answers.
     */
    @CallbackKeep
    public void onSaveAnswers(final String postId, final long surveyId, final DsApiResponse<DsApiAnswers> response) {
        if (DsApiUtils.isSuccessful(response)) {
            final DsApiPost post = AppDataCache.getPost(postId);
            // The survey is completed only when the post is still cached and has a survey. The
            // viewed event below is sent on every successful submit, even without a cached post.
            if (post != null && post.survey != null) {
                // Apply the same survey answers to the post survey, then complete the survey.
                SurveyTaskFragment.applyAnswers(post.survey, 0, response.result.answers);

                SurveyTaskFragment.obtainInstance(getFragmentManager())
                        .completeSurvey(surveyId, createCallback("onCompleteSurvey").withArgs(postId, surveyId));
            }

            // Report the post as viewed.
            final String reason = DsApiEnums.UserActivityReasonEnum.Organic.toString();
            PostActionFragment.obtain(getFragmentManager()).sendEventPostViewed(postId, reason, null);

        } else {
            // The single response error is wrapped in an array to fit handleErrors.
            handleErrors(true, null, null, new DsApiError[]{response.error});
        }
    }

    @CallbackKeep
    private void onCompleteSurvey(final String postId, final long surveyId, final DsApiResponse<DsApiSuccess> response) {
        // Reload the post regardless of the result.
        DsApiUtils.isSuccessful(response);
        // reloadPost reads only the cache, so the post it pushes carries the answers that
        // onSaveAnswers applied locally.
        reloadPost(postId, surveyId);
    }

    private void reloadPost(final String postId, final long surveyId) {
        // Fetch the post and feed it immediately to the controller.
        DsApiPost post = AppDataCache.getPost(postId);
        if (post != null) {
            // Routing through updatePosts gives the reloaded post the same results fetch or
            // placeholder handling as a list update.
            updatePosts(Collections.singletonList(post));
        }
    }

    protected void updatePosts(final List<DsApiPost> posts) {
        for (DsApiPost post : posts) {
            onPostUpdated(post);
        }
    }

    protected void updateSearchResults(final List<DsApiSearchResult> searchResults) {
        for (DsApiSearchResult result : searchResults) {
            onPostUpdated(result.post);
        }
    }

    /**
     * Loads the post's survey results when they should be shown and are stale; otherwise stores placeholder results.
     */
    private void onPostUpdated(final DsApiPost post) {
        if (post.survey != null) {
            if (QuickPollView.shouldShowResults(post.survey)) {
                // Results are fetched only when stale. Fresh cached results are left in place and
                // no request is made.
                if (AppDataCache.isSurveyResultsStale(post.surveyId)) {
                    SurveyTaskFragment.obtainInstance(getFragmentManager())
                            .fetchSurveyResults(post.surveyId, createCallback("onSurveyResults")
                                    .withArgs(post.postId, post.surveyId));
                }
            } else {
                final DsApiSurveyResults results = new DsApiSurveyResults();
                // Both counts are set to -1 instead of fetching, which keeps these placeholder
                // results distinct from a real count of zero.
                results.participants = -1;
                results.totalCompleted = -1;
                AppDataCache.putSurveyResults(post.postId, post.surveyId, results);
            }
        }
    }

    @CallbackKeep
    public void onSurveyResults(final String postId, final long surveyId, final DsApiResponse<DsApiSurveyResults> response) {
        // Store the fetched results.
        if (DsApiUtils.isSuccessful(response)) {
            // A failed fetch stores nothing and leaves whatever the cache already held for this
            // survey.
            AppDataCache.putSurveyResults(postId, surveyId, response.result);
        }
    }
}
