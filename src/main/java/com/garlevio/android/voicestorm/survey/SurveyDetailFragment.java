/*
 * Shows a survey's welcome card and starts the question screen from it. onCreateView reads the
 * survey id from the arguments and calls loadSurveyDetails, which fills the card from the
 * AppDataCache copy of the survey. On a cache miss it asks the retained SurveyTaskFragment to
 * fetch the survey, and onSurvey caches the result and calls loadSurveyDetails again. The
 * call-to-action opens the question screen, and an OK result from that screen shows the thank-you
 * snackbar and redraws the card.
 */
package com.garlevio.android.voicestorm.survey;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.broadcast.ArticleBroadcast;
import com.garlevio.android.voicestorm.customviews.BroadcastDetailView;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.databinding.IncludedViewBinding;
import com.garlevio.android.voicestorm.viewpost.PostMediaItem;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.voicestorm.fiestanews.R;

public class SurveyDetailFragment extends SwipeProgressFragment implements BroadcastDetailView.BroadcastDetailListener {

    public static final String FRAGMENT_TAG = "com.garlevio.android.voicestorm.survey.d";

    IncludedViewBinding binding;
    Long surveyId;
    BroadcastDetailView broadcastView;
    /**
     * Rebuilt on every load and set as broadcastView's tag, which onCtaClick checks.
     */
    ArticleBroadcast.SurveyArticleBroadcast broadcast;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Analytics.AnalyticsEvent.SurveyViewStartSurvey.track();

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_view_broadcast_detail, container, false);
        broadcastView = (BroadcastDetailView) binding.contentView.findViewById(R.id.broadcast_detail_view);

        setContentView(binding.getRoot());
        showStatus(getString(R.string.progress_bar_loading), true);

        this.surveyId = getArgs().getLong("com.garlevio.android.voicestorm.SurveyId");

        loadSurveyDetails();

        return getRootView();
    }

    @Override
    public void onResume() {
        super.onResume();

        setMediaVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();

        setMediaVisibility(View.INVISIBLE);
    }

    /**
     * Passes the visibility to the attachment media view as a display hint, so media is shown on
     * resume and hidden on pause; nothing happens when the layout has no such view.
     */
    private void setMediaVisibility(int visibility) {
        MediaView mediaView = (MediaView) binding.contentView.findViewById(R.id.broadcast_attachment_media);
        if (mediaView != null) {
            mediaView.dispatchDisplayHint(visibility);
        }
    }
    public void loadSurveyDetails() {
        // Guards calls made after the fragment has left its activity, such as from onSurvey or
        // onActivityResult; getContext would then be null.
        if (getActivity() == null) {
            return;
        }
        broadcast = new ArticleBroadcast.SurveyArticleBroadcast(getContext());
        DsApiSurveyWithAnswers survey = AppDataCache.getSurvey(surveyId);
        // Nothing is bound on a miss; onSurvey caches the fetched survey and calls back in, and
        // that second pass finds it here.
        if (survey == null) {
            retrieveSurvey(surveyId);
            return;
        }
        broadcast.bindSurvey(survey);
        broadcastView.setTag(broadcast);

        broadcastView.setBroadcastId(getArgs().getLong("com.garlevio.android.voicestorm.ActivityId"));

        // The estimated width goes with the survey's images to getOrCreatePostImage; the image may
        // come back null, and then nothing is opened.
        int estimatedWidth = getHostActivity().estimateViewWidth(broadcastView, binding.getRoot());

        DsApiImageInfo image = DsApiUtils.getOrCreatePostImage(broadcast.getImages(), estimatedWidth);
        broadcastView.setAttachment(new PostMediaItem(image, null, null), broadcast.getTitle(), broadcast.getQuestionCountText(), broadcast);
        if (image != null) {
            broadcastView.openImage(image);
        }

        // Parts of the card that a survey does not supply are passed null.
        broadcastView.setReactions(null);
        broadcastView.setSenderInfo(null);
        broadcastView.setSentDate(null);
        broadcastView.setBroadcastPriority(null);
        broadcastView.setBroadcastTitle(broadcast.getHeadline());
        broadcastView.setBroadcastDescription(broadcast.getCustomMessage());

        broadcastView.setCallToActionButton(broadcast);

        broadcastView.setDocumentsView(null);

        // Registers this fragment for reaction, attachment and call-to-action events; only
        // onCtaClick acts on them.
        broadcastView.setEventListener(this);

        broadcastView.clearNotification();

        // Hides the loading status and turns off the swipe layout once the card is bound.
        showStatus(null, false);
        swipeLayout.setEnabled(false);

    }

    /**
     * Bundle.getLong returns 0 for a missing key, so a survey id that is absent or not positive
     * makes no request, and the loading status stays shown.
     */
    @CallbackKeep
    private void retrieveSurvey(long surveyId) {
        if (0 < surveyId) {
            SurveyTaskFragment fragment = SurveyTaskFragment.obtainInstance(getFragmentManager());
            fragment.fetchSurvey(surveyId, createCallback("onSurvey"));
        }
    }

    /**
     * Named as a string in createCallback("onSurvey"). On failure, handleErrors is given a
     * callback to retrieveSurvey.
     */
    @CallbackKeep
    private void onSurvey(DsApiResponse<DsApiSurveyWithAnswers> response) {
        if (DsApiUtils.isSuccessful(response)) {
            AppDataCache.putSurvey(response.result);
            loadSurveyDetails();
        } else {
            handleErrors(true, null, createCallback("retrieveSurvey"), response.error);
        }
    }


    @Override
    public void onReaction(View view, DsApiEnums.ProviderReactionTypeEnum providerReactionType) {
    }

    @Override
    public void onAttachmentClick(View view) {
    }

    @Override
    public void onCtaClick(View view) {
        // Acts only for views tagged with a SurveyArticleBroadcast, as broadcastView is in
        // loadSurveyDetails.
        if (view.getTag() instanceof ArticleBroadcast.SurveyArticleBroadcast) {
            // The survey id goes to the question screen as a boxed Long under the same key this
            // fragment reads.
            Intent intent = ScreenNavigator.createScreenIntent(getContext(), ScreenNavigator.Screen.SurveyQuestion,
                    ResultBundle.of()
                            .putBoxedLong("com.garlevio.android.voicestorm.SurveyId", surveyId)
                            .getBundle(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1074);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1074 matches the one in onCtaClick; a canceled result does nothing. On
        // success the card is redrawn from whatever survey the cache then holds.
        if (requestCode == 1074 && resultCode == Activity.RESULT_OK) {
            SurveyTaskFragment.showThankYou(broadcast.getSurvey(), getView());
            loadSurveyDetails();
        }
    }
}
