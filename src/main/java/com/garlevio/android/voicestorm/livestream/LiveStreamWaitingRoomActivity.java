/*
 * Shows a waiting screen for a scheduled live stream and switches to the live stream when the
 * post's state becomes Running. onCreate needs a post id in the intent and the post already in
 * AppDataCache; otherwise the activity finishes at once. It registers as an observer of that post,
 * and onDestroy unregisters it. State updates arrive through onPostUpdated or onLiveStreamState;
 * either one schedules the switch, which starts LiveStreamActivity and finishes this screen.
 */
package com.garlevio.android.voicestorm.livestream;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.databinding.PostBaseBinding;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.LanguageUtils;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.cache.DsApiPersister;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.voicestorm.fiestanews.R;

public class LiveStreamWaitingRoomActivity extends BaseActivity implements AppDataCache.PostObserver {

    /**
     * Initialize with the Live Stream Post ID
     */
    public static final String BUNDLE_POST_ID = "com.garlevio.android.voicestorm.PostId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String postId = intent.getStringExtra(BUNDLE_POST_ID);
        // Finishing before setContentView leaves no screen to draw when the post cannot be
        // identified or is not cached.
        if (TextUtils.isEmpty(postId)) {
            finish();
            return;
        }
        final DsApiPost post = AppDataCache.getPost(postId);
        if (post == null) {
            // Post not loaded
            finish();
            return;
        }
        PostBaseBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_live_stream_waiting_room);
        binding.iconImage.setVisibility(View.GONE);
        binding.setPost(post);
        // With a start date, the time goes in timeText and the month and day are formatted into
        // nameText with the override locale. Without one, both views are hidden.
        if (post.eventStartDate != null) {
            CharSequence timeText = DateHelper.ScheduledDateFormat.formatTime(post.eventStartDate);
            binding.timeText.setText(timeText);

            CharSequence dateText = DateHelper.ScheduledDateFormat.formatMonthDay(post.eventStartDate);
            String dateTextFormat = String.format(
                LanguageUtils.getOverrideLocale(),
                getString(R.string.live_stream_waiting_date_format),
                dateText);
            binding.nameText.setText(dateTextFormat);
        } else {
            // Hide the time and date
            binding.timeText.setVisibility(View.GONE);
            binding.nameText.setVisibility(View.GONE);
        }
        // In this layout the avatar image serves as the close control.
        binding.avatarImage.setOnClickListener(this::onCloseClicked);
        AppDataCache.PostObservable postObservable =
            AppDataCache.getPostObservable(postId);
        if (postObservable != null) {
            postObservable.registerObserver(this);
        }
        // The welcome dialog appears only when markShownOnce returns true for this preference key.
        boolean show = shouldShowWelcomeDialog();
        if (show) {
            showWelcomeDialog();
        }
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private boolean shouldShowWelcomeDialog() {
        return DsApiPersister.markShownOnce(
            getActivityContext(),
            "tooltip_id_show_live_stream_welcome_dialog");
    }

    private void showWelcomeDialog() {
        new MessageDialogFragment.Builder()
            .setTitleRes(R.string.live_stream_waiting_welcome_title)
            .setMessageRes(R.string.live_stream_waiting_welcome_message)
            .setPositiveButtonRes(android.R.string.ok)
            .show(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any open message dialog is dismissed so it does not outlive the activity.
        MessageDialogFragment.dismissExisting(getSupportFragmentManager());
        // Unregister observer
        Intent intent = getIntent();
        String postId = intent.getStringExtra(BUNDLE_POST_ID);
        // The post id is read again from the intent, so no observable reference has to be stored.
        // Unregistering happens only when this activity is actually registered, which also covers
        // the early-finish paths in onCreate that never registered.
        if (!TextUtils.isEmpty(postId)) {
            AppDataCache.PostObservable postObservable =
                AppDataCache.getPostObservable(postId);
            if (postObservable != null) {
                if (postObservable.containsObserver(this)) {
                    postObservable.unregisterObserver(this);
                }
            }
        }
    }

    @Override
    public void onPostUpdated(@NonNull DsApiPost post) {
        // Only the Running state matters; other updates leave the screen as it is.
        if (post.getLiveStreamState() == DsApiEnums.LiveStreamStateEnum.Running) {
            openStreamDelayed(post);
        }
    }

    @Override
    public void onAllPostsChanged() {
    }

    @Override
    public void onPostChanged(@NonNull DsApiPost post, int changeType, Object... args) {
    }

    @Override
    public void onResponse(DsApiResponse response, int responseCode, Object extra) {
    }

    /**
     * Open LiveStreamActivity after a delay.
     */
    private void openStreamDelayed(@NonNull final DsApiPost post) {
        // The handler posts to the main looper, so the activity launch runs one second (1000 ms)
        // later on the UI thread.
        new Handler(getMainLooper()).postDelayed(
            () -> openStream(post),
            1000);
    }

    private void openStream(@NonNull final DsApiPost post) {
        launchLiveStreamActivity(post);
    }

    private void launchLiveStreamActivity(@NonNull DsApiPost post) {
        Intent intent = new Intent(getActivityContext(), LiveStreamActivity.class);
        intent.putExtra(BUNDLE_POST_ID, post.postId);
        // FORWARD_RESULT passes this activity's result target to LiveStreamActivity. Its result,
        // including any error message, therefore goes to whoever started the waiting room.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        // Finishing right after the launch removes the waiting room from the back stack, so
        // leaving the stream does not return here.
        startActivity(intent);
        // Finish this activity
        finish();
    }

    @Override
    public void onPostAction(@NonNull DsApiPost post) {
    }

    @Override
    public void onPostSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults surveyResults) {
    }

    @Override
    public void onLiveStreamState(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum state) {
        // This path is driven by LiveStreamStateListener's notifications and handles Running the
        // same way onPostUpdated does.
        if (state == DsApiEnums.LiveStreamStateEnum.Running) {
            openStreamDelayed(post);
        }
    }
}
