/*
 * Shows one broadcast in detail: a survey, post or newsletter attachment. The data comes from
 * AppDataCache, and is fetched from the API when missing or stale. onCreateView calls
 * bindBroadcast. If the broadcast or its survey is not ready, bindBroadcast starts a fetch whose
 * success caches the result and binds again. Once the data is ready, it fills BroadcastDetailView,
 * sets the up button and marks the broadcast read. CTA, reaction and attachment clicks open the
 * survey, share or post screens or a confirmation dialog, and survey and share results return
 * through onActivityResult. For post broadcasts the fragment observes the cached post from binding
 * until onDestroyView.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VideoPostHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.PostActionFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.broadcast.ArticleBroadcast.NewsletterArticleBroadcast;
import com.garlevio.android.voicestorm.broadcast.ArticleBroadcast.PostArticleBroadcast;
import com.garlevio.android.voicestorm.broadcast.ArticleBroadcast.SurveyArticleBroadcast;
import com.garlevio.android.voicestorm.databinding.IncludedViewBinding;
import com.garlevio.android.voicestorm.customviews.BroadcastDetailView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.livestream.LiveStreamPostNavigator;
import com.garlevio.android.voicestorm.notification.NotificationRequestFragment;
import com.garlevio.android.voicestorm.sharepost.SharePostFragment;
import com.garlevio.android.voicestorm.survey.SurveyTaskFragment;
import com.garlevio.android.voicestorm.viewpost.PostMediaItem;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.voicestorm.fiestanews.R;

import java.util.Date;
import java.util.List;

public class ArticleBroadcastFragment extends LiveStreamPostNavigator implements MessageDialogFragment.DialogCallback, BroadcastDetailView.BroadcastDetailListener, DocumentsView.DocumentsEventListener, AppDataCache.PostObserver {
    public static final String CLASS_NAME = "com.garlevio.android.voicestorm.broadcast.n";

    /**
     * Created once by ArticleBroadcast.create on the first full bind and rebound on later binds.
     * The same instance is set as the detail view's tag.
     */
    ArticleBroadcast articleBroadcast;
    BroadcastDetailView broadcastDetailView;
    /**
     * Set in onCreateView from the NotificationId argument. Bundle.getLong yields 0 when the key
     * is absent, so the boxed field is non-null from then on.
     */
    Long notificationId;
    Long broadcastId;
    IncludedViewBinding binding;

    /**
     * Rejects a bundle without the BroadcastId key, because onCreateView reads that id and every
     * cache lookup and fetch depends on it. A null bundle fails with NullPointerException at
     * containsKey.
     */
    public static ArticleBroadcastFragment newInstance(final Bundle arguments) {
        if (!arguments.containsKey("com.garlevio.android.voicestorm.BroadcastId")) {
            throw new IllegalArgumentException(ArticleBroadcastFragment.class.getName() + " needs broadcast id");
        }
        final ArticleBroadcastFragment fragment = new ArticleBroadcastFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching. setContentView hands the root to the base class, and
        // onCreateView returns the base class's getRootView rather than this root.
        final IncludedViewBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_view_broadcast_detail, container, false);
        broadcastDetailView = (BroadcastDetailView) binding.contentView.findViewById(R.id.broadcast_detail_view);
        setContentView(binding.getRoot());

        // Stored only after setContentView; setMediaVisibility and bindBroadcast read this field, not the
        // local.
        this.binding = binding;

        // The loading status stays until bindBroadcast completes a full bind and clears it with
        // showStatus(null, false), or until an error replaces it.
        showStatus(getString(R.string.progress_bar_loading), true);
        notificationId = getArgs().getLong("com.garlevio.android.voicestorm.NotificationId");
        broadcastId = getArgs().getLong("com.garlevio.android.voicestorm.BroadcastId");
        // Either binds at once from the cache or only starts a fetch. In the second case the view
        // stays in loading state until a fetch callback calls bindBroadcast again.
        bindBroadcast();
        return getRootView();
    }

    /**
     * Queues a background job that loads the broadcast by id. onFailure and onSuccess are empty.
     * notifyResult runs for either outcome and posts onResponseReady to mainHandler, so
     * onBroadcastInfo always runs on the main thread and may touch views.
     */
    @CallbackKeep
    private void fetchBroadcastInfo() {
        final VoiceStormApp app = VoiceStormApp.fromActivity(getActivity());
        app.getJobManager().addJobInBackground(new AbstractApiRequest<DsApiBroadcastInfo>(getContext()) {
            @Override
            public DsApiResponse<DsApiBroadcastInfo> fetchResponse() {
                return DsApiRequests.getBroadcast(broadcastId.longValue());
            }

            @Override
            protected void onFailure() {

            }

            @Override
            protected void onSuccess() {

            }

            @Override
            protected void notifyResult(final boolean success) {
                super.notifyResult(success);
                // deliver the response on the main thread
                mainHandler.post(this::onResponseReady);
            }

            private void onResponseReady() {
                onBroadcastInfo(getResponse());
            }
        });
    }

    /**
     * On success the result is cached and bindBroadcast runs again, now finding the entry. On
     * failure handleErrors gets fetchBroadcastInfo as its retry callback. The default error text
     * replaces the loading status only when handleErrors returns false.
     */
    @CallbackKeep
    private void onBroadcastInfo(final DsApiResponse<DsApiBroadcastInfo> response) {
        if (DsApiUtils.isSuccessful(response)) {
            AppDataCache.addBroadcastInfo(response.result);
            bindBroadcast();
        } else if (!handleErrors(false, null, createCallback("fetchBroadcastInfo"), new DsApiError[]{response.error})) {
            showStatus(getResources().getString(R.string.broadcast_error_default), false);
        }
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
     * Forwards the hint to the attachment MediaView when the layout contains one, so media follows
     * the fragment's resume and pause. It reads the binding field, which onCreateView sets before
     * the fragment can resume.
     */
    private void setMediaVisibility(final int visibility) {
        MediaView mediaView = (MediaView) binding.contentView.findViewById(R.id.broadcast_attachment_media);
        if (mediaView != null) {
            mediaView.dispatchDisplayHint(visibility);
        }
    }

    /**
     * Returns at once when detached, because later steps need a context and cast the host
     * activity. Each early return leaves the loading status shown and hands the rest of the bind
     * to the callback of the fetch it started.
     */
    public void bindBroadcast() {

        if (getActivity() == null) {
            return;
        }
        final DsApiBroadcastInfo broadcastInfo = AppDataCache.findBroadcast(broadcastId);
        // A stale cached entry is refetched just like a missing one, so a full bind only runs on
        // data the cache treats as fresh.
        if (broadcastInfo == null || AppDataCache.isBroadcastInfoStale()) {
            fetchBroadcastInfo();
            return;
        }

        // After the first bind the same object is rebound with bind. That keeps the instance that
        // was set as the view tag and that the dialog callbacks use.
        if (articleBroadcast == null) {
            articleBroadcast = ArticleBroadcast.create(getContext(), broadcastInfo);
        } else {
            articleBroadcast.bind(broadcastInfo);
        }

        // type only feeds the view analytics event. It stays null for any other ArticleBroadcast
        // subclass, and then no view event is tracked.
        String type = null;
        final ArticleBroadcast articleBroadcast = this.articleBroadcast;
        if (articleBroadcast instanceof SurveyArticleBroadcast) {
            type = "Survey";
            final SurveyArticleBroadcast surveyBroadcast = (SurveyArticleBroadcast) this.articleBroadcast;
            final long surveyId = surveyBroadcast.getSurveyId();
            final DsApiSurveyWithAnswers surveyInfo = AppDataCache.getSurvey(surveyId);

            // A survey broadcast also needs its survey with answers. Without it the bind stops
            // here, and onSurvey calls bindBroadcast again once the survey is cached. Both
            // analytics events fire on every full bind, including rebinds after acknowledging, a
            // survey refresh or a live-stream change.
            if (surveyInfo == null) {
                retrieveSurvey(surveyId);
                return;
            }

            Analytics.AnalyticsEvent.SurveyViewStartSurvey.track();
            surveyBroadcast.bindSurvey(surveyInfo);

        } else if (articleBroadcast instanceof PostArticleBroadcast) {
            type = "Post";

        } else if (articleBroadcast instanceof NewsletterArticleBroadcast) {
            type = "Newsletter";
        }

        if (type != null) {
            Analytics.AnalyticsEvent.BroadcastViewBroadcast.track("Attachment", type);
        }

        // Up navigation is turned off only when a read confirmation is pending and the priority is
        // Urgent. Every other combination enables it. The cast needs the host to be
        // ViewBroadcastDetailActivity, or it throws ClassCastException.
        boolean enabled = true;
        if (this.articleBroadcast.isReadConfirmationPending()) {
            if (broadcastInfo.getPriority() == DsApiEnums.UserNotificationPriorityEnum.Urgent) {
                enabled = false;
            }
        }
        ((ViewBroadcastDetailActivity) getActivity()).setHomeUpEnabled(enabled);

        // This estimated width sizes the media. getOrCreatePostImage picks from the broadcast
        // images for it, the same width becomes maxWidth, and bindVideo receives it too.
        int imageWidth = getHostActivity().estimateViewWidth(broadcastDetailView, binding.getRoot());
        final PostMediaItem postMedia = new PostMediaItem();
        postMedia.imageInfo = DsApiUtils.getOrCreatePostImage(articleBroadcast.getImages(), imageWidth);
        postMedia.maxWidth = imageWidth;
        if (this.articleBroadcast instanceof PostArticleBroadcast) {
            final PostArticleBroadcast postArticleBroadcast = (PostArticleBroadcast) this.articleBroadcast;
            final DsApiPost post = postArticleBroadcast.getPost();
            VideoPostHelper.bindVideo(post, imageWidth, postMedia);

            // A multi-image gallery replaces the single image. The gallery is resized to the
            // screen width and half its height; on a 1080x1920 screen the bounds are 1080 by 960.
            // imageInfo is cleared, and the MediaView gets full width with postMedia.maxHeight as
            // its height. Otherwise a missing broadcast image falls back to the post's own image.
            if (PostHelper.isMultiImageGallery(post)) {
                postMedia.imageList = DsApiUtils.resizeAll(post.imageGallery, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels / 2);
                postMedia.imageInfo = null;
                MediaView mediaView = (MediaView) binding.contentView.findViewById(R.id.broadcast_attachment_media);
                mediaView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, postMedia.maxHeight));
            } else if (postMedia.imageInfo == null) {
                postMedia.imageInfo = DsApiUtils.getPostImage(post, imageWidth);
            }
            // An existing cached post is never replaced. The post's observable is then fetched
            // from the cache, and the containment check keeps repeated binds from registering this
            // fragment twice. onDestroyView removes the registration.
            if (AppDataCache.getPost(post.postId) == null) {
                AppDataCache.putPost(post);
            }
            final AppDataCache.PostObservable postObservable = AppDataCache.getPostObservable(post.postId);
            if (!postObservable.containsObserver(this)) {
                postObservable.registerObserver(this);
            }
        }

        // The tag is what onCtaClick and onAttachmentClick read back from the clicked view, and
        // they expect an ArticleBroadcast there.
        broadcastDetailView.setBroadcast(this.articleBroadcast, postMedia);
        broadcastDetailView.setDocumentEventListener(this);
        broadcastDetailView.setEventListener(this);
        broadcastDetailView.setTag(this.articleBroadcast);

        // Runs on every full bind; markBroadcastAsRead sends nothing once the broadcast has a read
        // confirmation. The base class's swipe layout is then switched off for this screen.
        markBroadcastAsRead();
        showStatus(null, false);
        swipeLayout.setEnabled(false);
    }

    /**
     * Ids of zero or below are ignored, which leaves the stopped bind in loading state. The fetch
     * goes through the shared SurveyTaskFragment and reports to onSurvey. onSurvey passes
     * retrieveSurvey back as the retry callback.
     */
    @CallbackKeep
    private void retrieveSurvey(long surveyId) {
        if (0 < surveyId) {
            SurveyTaskFragment.obtainInstance(getFragmentManager()).fetchSurvey(surveyId, createCallback("onSurvey"));
        }
    }

    @CallbackKeep
    private void onSurvey(final DsApiResponse<DsApiSurveyWithAnswers> response) {
        if (DsApiUtils.isSuccessful(response)) {
            AppDataCache.putSurvey(response.result);
            bindBroadcast();
        } else {
            handleErrors(true, null, createCallback("retrieveSurvey"), new DsApiError[]{response.error});
        }
    }

    /**
     * Dismisses the broadcast through NotificationRequestFragment, with onMarkBroadcastAsRead as
     * callback. The notification stored under notificationId in AppDataCache is then acknowledged
     * with the Default source.
     */
    @CallbackKeep
    private void markBroadcastAsRead() {
        if (!articleBroadcast.hasReadConfirmation()) {
            NotificationRequestFragment.dismissBroadcast(
                    getHostActivity(), articleBroadcast.getBroadcastInfo(), createCallback("onMarkBroadcastAsRead"));
            if (notificationId != null) {
                NotificationRequestFragment.acknowledgeNotification(
                        getContext(),
                        AppDataCache.getNotification(notificationId),
                        DsApiEnums.NotificationActionSource.Default,
                        0
                );
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The branch order decides the action. A survey tag always opens the survey screen with
     * request code 107, ahead of any read-confirmation check. Another broadcast with a pending
     * confirmation gets the acknowledge dialog. Otherwise a sharable post opens with its share
     * dialog, and anything else is handled as an attachment click.
     */
    @Override
    public void onCtaClick(View view) {
        if (view.getTag() instanceof SurveyArticleBroadcast) {
            startActivityForResult(
                    ScreenNavigator.createScreenIntent(getContext(),
                            ScreenNavigator.Screen.SurveyQuestion,
                            ResultBundle.of().putLong("com.garlevio.android.voicestorm.SurveyId",
                                    ((SurveyArticleBroadcast) articleBroadcast).getSurveyId())
                                    .getBundle(),
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                    ),
                    107
            );
        } else if (view.getTag() instanceof ArticleBroadcast) {
            ArticleBroadcast articleBroadcast = (ArticleBroadcast) view.getTag();
            if (articleBroadcast.isReadConfirmationPending()) {
                MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                        getString(R.string.broadcast_dialog_confirm_title_ack),
                        getString(R.string.broadcast_dialog_confirm_message_ack), null
                );
                dialogFragment.setPositiveButton(getString(R.string.broadcast_dialog_confirm_positive_button_text));
                dialogFragment.setNegativeButton(getString(R.string.cancel));
                // This fragment implements MessageDialogFragment.DialogCallback, and its
                // onDialogButtonPressed handles the dialog's buttons.
                dialogFragment.setDialogCallback(this, this);
                dialogFragment.show(getFragmentManager(), MessageDialogFragment.FRAGMENT_TAG);
            } else if (view.getTag() instanceof PostArticleBroadcast && ((PostArticleBroadcast) view.getTag()).isSharable()) {
                openPost((((PostArticleBroadcast) view.getTag()).getPost()).postId);
            } else {
                onAttachmentClick(view);
            }
        }
    }

    /**
     * Same survey fetch as retrieveSurvey, but it reports to onRefreshSurvey. onActivityResult
     * calls it when the survey screen returns RESULT_OK.
     */
    @CallbackKeep
    private void refreshSurvey(long surveyId) {
        if (0 < surveyId) {
            SurveyTaskFragment.obtainInstance(getFragmentManager()).fetchSurvey(surveyId, createCallback("onRefreshSurvey"));
        }
    }

    /**
     * On success the new survey replaces the cached one and the forced notification-ids flag is
     * set. The view is rebound, and a thank-you is shown on the fragment's view. Failures retry
     * through refreshSurvey.
     */
    @CallbackKeep
    private void onRefreshSurvey(final DsApiResponse<DsApiSurveyWithAnswers> response) {
        if (DsApiUtils.isSuccessful(response)) {
            AppDataCache.putSurvey(response.result);
            AppDataCache.setNotificationIdsForced(true);
            bindBroadcast();
            SurveyTaskFragment.showThankYou(response.result, getView());
        } else {
            handleErrors(true, null, createCallback("refreshSurvey"), new DsApiError[]{response.error});
        }
    }

    /**
     * Request code 107 comes from the survey launch in onCtaClick, and 11445 from the share screen
     * started in onReaction. For 11445, RESULT_OK shows the success message extra in a Snackbar
     * and result code 2 shows the error message extra as an alert. Any other code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 107:
                if (resultCode == Activity.RESULT_OK) {
                    refreshSurvey(((SurveyArticleBroadcast) articleBroadcast).getSurveyId());
                }
                break;
            case 11445:
                if (resultCode == Activity.RESULT_OK) {
                    Snackbar.make(binding.getRoot(), data.getStringExtra("BUNDLE_SHARE_SUCCESS_MESSAGE"), Snackbar.LENGTH_LONG).show();
                } else if (resultCode == 2) {
                    MessageDialogFragment.showAlert(getActivity(), data.getStringExtra("BUNDLE_SHARE_ERROR_MESSAGE"), false);
                }
                break;
        }
    }

    /**
     * Surveys have no attachment action. For posts, the broadcast info's first post is used, so
     * the list needs at least one entry. A post with an empty id does nothing. An excluded post
     * shows a dialog, a live stream goes to routeByState, and any other post opens without the
     * share dialog.
     */
    @Override
    public void onAttachmentClick(View view) {
        if (view.getTag() instanceof ArticleBroadcast) {
            ArticleBroadcast articleBroadcast = (ArticleBroadcast) view.getTag();
            if (articleBroadcast instanceof SurveyArticleBroadcast) {
                return;
            }
            if (articleBroadcast instanceof PostArticleBroadcast) {
                DsApiPost post = articleBroadcast.getBroadcastInfo().posts.get(0);
                if (post != null && !TextUtils.isEmpty(post.postId)) {
                    if (post.getApprovalState() == DsApiEnums.ApprovalStateEnum.Excluded) {
                        showExcludedPostDialog(post);
                    } else {
                        if (post.isLiveStream) {
                            routeByState(post);
                        } else {
                            openPost(post.postId, false);
                        }
                    }
                }
            }
        }
    }

    private void showExcludedPostDialog(DsApiPost post) {
        // Uses the Builder of the MessageDialogFragment in the voicestorm package, not the
        // activity-package class used for the acknowledge dialog.
        new com.garlevio.android.voicestorm.MessageDialogFragment.Builder()
                .setTitleRes(R.string.broadcast_excluded_post_dialog_title)
                .setMessageRes(R.string.broadcast_excluded_post_dialog_message)
                .setPositiveButtonRes(android.R.string.ok).show(getFragmentManager());
    }

    @Override
    public void onDialogButtonPressed(Bundle data) {
        int which = data.getInt(MessageDialogFragment.BUTTON_WHICH);
        // DialogInterface.BUTTON_POSITIVE is the confirm button. The CTA stays disabled until
        // onAcknowledgeBroadcast re-enables it on failure.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            NotificationRequestFragment.deleteUserNotification(getHostActivity(), articleBroadcast.getBroadcastInfo().id, createCallback("onAcknowledgeBroadcast"));
            // When a notification id is set, the matching cached notification is dismissed
            // together with the broadcast.
            if (notificationId != null) {
                NotificationRequestFragment.dismissNotification(getContext(), AppDataCache.getNotification(notificationId), 0);
            }
            broadcastDetailView.setCtaEnabled(false);
        }
        // Runs for every button, the negative one included, and removes the dialog found under the
        // shared fragment tag.
        MessageDialogFragment dialogFragment = (MessageDialogFragment) getFragmentManager().findFragmentByTag(MessageDialogFragment.FRAGMENT_TAG);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * On success the cached broadcast's readConfirmationDate is set locally to now, with no
     * refetch. Rebinding then reads that updated object into articleBroadcast. On failure only the
     * CTA is re-enabled, so it can be pressed again.
     */
    @CallbackKeep
    public void onAcknowledgeBroadcast(final DsApiResponse response) {
        if (DsApiUtils.isSuccessful(response)) {
            final DsApiBroadcastInfo broadcastInfo = AppDataCache.findBroadcast(broadcastId);
            broadcastInfo.readConfirmationDate = new Date();
            bindBroadcast();
        } else {
            broadcastDetailView.setCtaEnabled(true);
        }
    }

    /**
     * Only failures are handled, with markBroadcastAsRead passed as the retry callback.
     */
    @CallbackKeep
    public void onMarkBroadcastAsRead(final DsApiResponse<DsApiSuccess> response) {
        if (!DsApiUtils.isSuccessful(response)) {
            handleErrors(false, null, createCallback("markBroadcastAsRead"), new DsApiError[]{response.error});
        }
    }

    @Override
    public void onTitleClicked(DocumentsView documentsView) {
    }

    @Override
    public void onDocumentClicked(DocumentsView documentsView, DsApiDocumentInfo document) {
        // The download is handed to the PostActionFragment obtained from this fragment manager.
        PostActionFragment.obtain(getFragmentManager()).downloadDocument(document);
    }

    /**
     * Only post broadcasts react. A direct Twitter share is tried first. When tryShareToTwitter
     * returns false, the share screen opens with the post id and reaction, and its result comes
     * back under 11445.
     */
    @Override
    public void onReaction(View view, DsApiEnums.ProviderReactionTypeEnum reaction) {
        if (articleBroadcast instanceof PostArticleBroadcast) {
            PostArticleBroadcast broadcast = (PostArticleBroadcast) articleBroadcast;
            if (!SharePostFragment.tryShareToTwitter(getHostActivity(), broadcast.getPost(), reaction)) {
                Bundle args = ResultBundle.of()
                        .putString("com.garlevio.android.voicestorm.PostId", broadcast.getPost().postId)
                        .putEnum("com.garlevio.android.voicestorm.ReactionType", reaction)
                        .putString("com.garlevio.android.voicestorm.PostId", broadcast.getPost().postId)
                        .getBundle();
                startActivityForResult(ScreenNavigator.getSharePostIntent(getContext(), args), 11445);
            }
        }
    }

    /**
     * Opens the post with its share dialog requested; onCtaClick uses this for sharable posts.
     */
    public void openPost(String postId) {
        openPost(postId, true);
    }

    /**
     * Forwards Reason and ActivityId from this fragment's arguments, where a missing ActivityId
     * becomes 0, and sets Notifications as the post screen's up target.
     */
    public void openPost(String postId, boolean openShareDialog) {
        ScreenNavigator.startActivityWithFlags(
                getContext(),
                ScreenNavigator.Screen.ViewPostFull,
                ResultBundle.of()
                        .putString("com.garlevio.android.voicestorm.PostId", postId)
                        .putString("com.garlevio.android.voicestorm.Reason",
                                getArgs().getString("com.garlevio.android.voicestorm.Reason")
                        )
                        .putLong("com.garlevio.android.voicestorm.ActivityId",
                                getArgs().getLong("com.garlevio.android.voicestorm.ActivityId")
                        )
                        .putString("com.garlevio.android.voicestorm.HomeUpActivity", ScreenNavigator.Screen.Notifications.toString())
                        .putBoolean("com.garlevio.android.voicestorm.OpenShareDialog", openShareDialog)
                        .getBundle(),
                null
        );
    }

    @Override
    public void onPostUpdated(@NonNull DsApiPost post) {
    }

    @Override
    public void onPostChanged(@NonNull DsApiPost post, int type, Object... args) {
    }

    @Override
    public void onPostSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults surveyResults) {
    }

    @Override
    public void onPostAction(@NonNull DsApiPost post) {
    }

    @Override
    public void onLiveStreamState(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum state) {
        // Puts the updated post at index 0 of the cached broadcast, so the next bind shows the new
        // stream state. This needs the broadcast still cached with at least one post. If the entry
        // has gone stale, bindBroadcast refetches instead.
        final DsApiBroadcastInfo broadcastInfo = AppDataCache.findBroadcast(broadcastId);
        final List<DsApiPost> posts = broadcastInfo.posts;
        posts.set(0, post);
        bindBroadcast();
    }

    @Override
    public void onAllPostsChanged() {
    }

    @Override
    public void onResponse(DsApiResponse response, int type, Object data) {
        // Every response that reaches here goes to handleErrors with no retry callback, whatever
        // its type or data.
        handleErrors(false, null, null, new DsApiError[]{response.error});
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the observer registered in bindBroadcast, looking the observable up by the
        // current post's id, so the cache stops calling a fragment without a view.
        if (articleBroadcast instanceof PostArticleBroadcast) {
            AppDataCache.PostObservable postObservable = AppDataCache.getPostObservable(((PostArticleBroadcast) articleBroadcast).getPost().postId);
            postObservable.unregisterObserver(this);
        }
    }
}
