/*
 * Routes a live stream post to one of three screens based on its live stream state: the waiting
 * room, the live stream or the replay video. routeByState is the entry point and picks a private
 * opener for each state; pending posts that are not live streams get an alert with the schedule
 * instead. The waiting room and live stream screens are both started for a result under one shared
 * request code. onActivityResult then shows any error message they send back.
 */
package com.garlevio.android.voicestorm.livestream;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.VideoPostHelper;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.viewpost.FullscreenVideoActivity;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;
import com.voicestorm.fiestanews.R;

import java.util.Date;

/**
 * Base class for a fragment that routes a live stream post by its state to
 * the waiting room, the live stream or the replay.
 */
public class LiveStreamPostNavigator extends SwipeProgressFragment {

    /**
     * Pending opens the waiting room only for live stream posts, and otherwise shows the schedule
     * alert. PreparingToRun and Disconnected also open the waiting room, Running opens the live
     * stream and Completed opens the replay; any other state does nothing.
     */
    protected void routeByState(DsApiPost post) {
        DsApiEnums.LiveStreamStateEnum state = post.getLiveStreamState();
        switch (state) {
            case Pending:
                boolean showWaitingRoom = shouldOpenWaitingRoom(post);
                if (showWaitingRoom) {
                    openWaitingRoom(post);
                } else {
                    showPendingMessage(post);
                }
                break;
            case PreparingToRun:
                openWaitingRoom(post);
                break;
            case Running:
                openLiveStream(post);
                break;
            case Completed:
                openReplay(post);
                break;
            case Disconnected:
                openWaitingRoom(post);
                break;
            default:
                break;
        }
    }

    /**
     * Show an alert with the scheduled start and end of the pending live stream.
     */
    private void showPendingMessage(@NonNull DsApiPost post) {
        // Display event start and end date
        CharSequence startText = null;
        CharSequence endText = null;
        // The resource chosen depends on which dates are present. With a start and an end date it
        // is the start-and-end string; with only a start it is the start-only string; with no
        // start date the end date is ignored and the generic string is used.
        int messageId;
        if (post.eventStartDate != null) {
            // Include event start time
            startText = DateHelper.ScheduledDateFormat.getScheduledText(getContext(), post.eventStartDate);
            if (post.eventEndDate != null) {
                // Use start and end time string
                endText = DateHelper.ScheduledDateFormat.getScheduledText(getContext(), post.eventEndDate);
                messageId = R.string.live_stream_pending_start_and_end;
            } else {
                // Use start time only string
                messageId = R.string.live_stream_pending_start;
            }
        } else {
            // No start time, just display generic message
            messageId = R.string.live_stream_pending_no_start;
        }
        // Both texts are always passed as format arguments, even when one or both stayed null, so
        // each string resource uses only the arguments it needs.
        MessageDialogFragment.showAlert(getActivity(), getString(messageId, startText, endText), false);
    }

    /**
     * Return true if the pending post is a live stream, so the waiting room is opened.
     */
    private static boolean shouldOpenWaitingRoom(DsApiPost post) {
        new Date(System.currentTimeMillis() + 600000L);
        if (post.isLiveStream) {
            return true;
        } else {
            return false;
        }
    }

    // Request code for the waiting room and live stream activities
    private static final int PENDING_LIVE_STREAM_REQUEST_ID = 48265;

    /**
     * Started for a result so that an error reported by the waiting room, or by the live stream it
     * forwards to, reaches onActivityResult below.
     */
    private void openWaitingRoom(DsApiPost post) {
        Intent intent = new Intent(getContext(), LiveStreamWaitingRoomActivity.class);
        intent.putExtra(LiveStreamWaitingRoomActivity.BUNDLE_POST_ID, post.postId);
        startActivityForResult(intent, PENDING_LIVE_STREAM_REQUEST_ID);
    }

    private void openLiveStream(@NonNull DsApiPost post) {
        Intent intent = new Intent(getContext(), LiveStreamActivity.class);
        // This literal is the same key as LiveStreamWaitingRoomActivity.BUNDLE_POST_ID, so both
        // screens read the post id the same way.
        intent.putExtra("com.garlevio.android.voicestorm.PostId", post.postId);
        startActivityForResult(intent, PENDING_LIVE_STREAM_REQUEST_ID);
    }

    protected void openReplay(@NonNull DsApiPost post) {
        // The replay plays only when the post has media that findMediaWithCookies returns. Its
        // URL, MIME type and cookies are passed to the fullscreen player; without such media an
        // alert says the replay is not available.
        DsApiPostMedia postMedia = VideoPostHelper.findMediaWithCookies(post);
        if (postMedia != null) {
            Intent intent = new Intent(getContext(), FullscreenVideoActivity.class);
            intent.putExtra("com.garlevio.android.voicestorm.VideoUrl", postMedia.url);
            intent.putExtra("com.garlevio.android.voicestorm.VideoMime", postMedia.mimeType);
            intent.putExtra("com.garlevio.android.voicestorm.VideoCookies", postMedia.cookies);
            intent.putExtra("com.garlevio.android.voicestorm.PostId", post.postId);
            intent.putExtra("BUNDLE_ENABLE_FULLSCREEN_EXIT", false);
            startActivity(intent);
        } else {
            MessageDialogFragment.showAlert(getActivity(), getString(R.string.live_stream_error_not_available), false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PENDING_LIVE_STREAM_REQUEST_ID) {
            // Result code 2 marks a failed stream. An alert appears only when the returned intent
            // carries a non-empty error message; other result codes are ignored.
            if (resultCode == 2) {
                if (data != null) {
                    String message = data.getStringExtra("BUNDLE_LIVE_STREAM_ERROR_MESSAGE");
                    if (!TextUtils.isEmpty(message)) {
                        MessageDialogFragment.showAlert(getActivity(), message, false);
                    }
                }
            }
        } else {
            // Request codes other than the live stream one go to the superclass, so its own
            // results are still handled.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
