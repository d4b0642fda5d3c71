package com.garlevio.android.voicestorm.discussions;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.customviews.DiscussionCommentsViewController;
import com.garlevio.android.voicestorm.databinding.DiscussionCommentBindingBase;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.voicestorm.fiestanews.R;

/**
 * Holder for one comment row. While its replies are visible it observes the reply cursors so it
 * can show or hide the link to earlier replies.
 */
public class DiscussionCommentViewHolder extends RecyclerView.ViewHolder implements AppDataCache.DiscussionCursorsObserver {

    private static final String TAG = "c";
    private DsApiDiscussionComment comment;
    private DiscussionCommentViewHolder2 contentHolder;
    private DiscussionCommentsViewController repliesController;
    private DiscussionCommentsAdapter adapter;
    private Runnable pendingHighlight;

    DiscussionCommentViewHolder(DiscussionCommentsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        DiscussionCommentBindingBase binding = (DiscussionCommentBindingBase) DataBindingUtil.bind(itemView);
        contentHolder = new DiscussionCommentViewHolder2(itemView.getContext(), binding);
        contentHolder.setDiscussionHandler(adapter);
    }

    /**
     * A null showingReplies leaves the replies state as it is. Nothing changes either way until
     * showReplies has created the replies controller.
     */
    public void bind(DsApiDiscussionComment comment, Boolean showingReplies) {
        if (this.comment != null && this.comment.commentId != comment.commentId) {
            AppDataCache.DiscussionCursorsObservable oldObservable = AppDataCache.getCursorsObservable(this.comment.postId, this.comment.commentId);
            if (oldObservable.containsObserver(this)) {
                oldObservable.unregisterObserver(this);
            }
        }
        this.comment = comment;
        contentHolder.bind(comment, false);
        contentHolder.getBinding().setData(this);
        highlightIfNeeded();
        if (repliesController != null && showingReplies != null) {
            if (showingReplies) {
                setRepliesVisibility(View.VISIBLE);
                repliesController.loadDiscussion(this.comment.postId, this.comment.commentId);
            } else {
                // Otherwise hide the replies view.
                setRepliesVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on every bind, but the flash happens once because the selection is cleared when it
     * starts.
     */
    private void highlightIfNeeded() {
        // Is there a selected comment that we should highlight? If so,
        // highlight it and reset the selected comment. Otherwise,
        // show the replies at the correct depth.
        DsApiDiscussionComment selected = adapter.getSelectedComment();
        if (selected == null) {
            return; // nothing doing
        }
        // Fades the background from the theme color at alpha 0x23 (35/255, about 14%) to the same
        // color at alpha 0 over 2 seconds.
        if (selected.commentId == comment.commentId) {
            // highlight this one
            ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(),
                    0x23000000 | (VoiceStormApp.getThemeColor() & 0x00FFFFFF),
                    VoiceStormApp.getThemeColor() & 0x00FFFFFF);
            anim.setDuration(2000);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    contentHolder.getBinding().getRoot()
                            .setBackgroundColor((Integer) anim.getAnimatedValue());
                }
            });
            // Cleared before starting, so a rebind of this row during the animation does not start
            // a second flash.
            adapter.clearSelectedComment();
            anim.start();
        } else if (selected.parentCommentId == comment.commentId && pendingHighlight == null
                && !isShowingReplies()
        ) {
            // Show the replies after a short delay.
            contentHolder.getBinding().mEditedText.postDelayed(pendingHighlight = new Runnable() {
                @Override
                public void run() {
                    // Checked again because this holder may have been rebound to another comment
                    // during the 500 ms delay.
                    pendingHighlight = null;
                    if (selected.parentCommentId == comment.commentId) {
                        showReplies();
                    }
                }
            }, 500);
        }
    }

    // Refreshes the like state of this comment.
    public void onLikeChanged() {
        contentHolder.updateLikeState();
    }

    // Called when a reply is added to this comment; updates the reply count unless the replies are showing.
    public void onReplyAdded() {
        // The reply count is refreshed only while the replies controller is missing or not
        // visible.
        if (repliesController == null || repliesController.getVisibility() != View.VISIBLE) {
            contentHolder.updateReplyCount();
        }
    }

    /**
     * Creates the replies controller on first use. It reloads when replies are hidden or the
     * controller holds another comment's thread, which happens after the holder is recycled.
     */
    public void showReplies() {
        if (repliesController == null) {
            repliesController = new DiscussionCommentsViewController(adapter.getActivity());
            repliesController.setupChildViews(adapter.getActivity());
        }

        if (!isShowingReplies() || !repliesController.getAdapter().isShowingPost(comment.postId, comment.commentId)) {
            // If this controller isn't already showing the input reply, we'll need to
            // let it load a new discussion.
            setRepliesVisibility(View.VISIBLE);
            repliesController.loadDiscussion(comment.postId, comment.commentId);
            repliesController.setCommentToHighlight(adapter.getSelectedComment());
            repliesController.fetchDiscussionComments();
        } else {
            // Otherwise, if the controller is already showing these replies, we'll just fetch
            // more comments if necessary.
            repliesController.fetchMoreDiscussionComments();
        }

        // Everything is removed before adding, so the controller is never added to the container
        // twice.
        contentHolder.getBinding().mRepliesContainer.removeAllViews();
        contentHolder.getBinding().mRepliesContainer.addView(repliesController);
    }

    public boolean isShowingReplies() {
        return repliesController != null && repliesController.getVisibility() == View.VISIBLE
                && contentHolder.getBinding().mRepliesContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Registration with the cursors observable follows visibility: VISIBLE registers, GONE
     * unregisters. The contains checks keep repeat calls from registering twice, and INVISIBLE
     * does neither.
     */
    private void setRepliesVisibility(int visibility) {
        if (repliesController != null) {
            repliesController.setVisibility(visibility);
        }

        contentHolder.getBinding().mRepliesContainer.setVisibility(visibility);

        AppDataCache.DiscussionCursorsObservable cursorsObservable = AppDataCache.getCursorsObservable(comment.postId, comment.commentId);

        if (visibility == View.VISIBLE && !cursorsObservable.containsObserver(this)) {
            // Here, we're starting to show the replies. Register this holder with the cursors observable.
            cursorsObservable.registerObserver(this);
        } else if (visibility == View.GONE && cursorsObservable.containsObserver(this)) {
            // Here, we aren't showing replies. Unregister this holder from the cursors observable.
            cursorsObservable.unregisterObserver(this);
        }
    }

    public DsApiDiscussionComment getComment() {
        return comment;
    }

    /**
     * Setting GONE after the removal also unregisters the cursor observer. Callbacks therefore
     * stop before the controller becomes null.
     */
    void hideReplies() {
        // Remove the replies from the parent before nulling out the controller
        contentHolder.getBinding().mRepliesContainer.removeView(repliesController);
        setRepliesVisibility(View.GONE);
        repliesController = null;
    }

    @Override
    public void onBeforeExhausted() {
        // Hide the link that shows previous replies.
        contentHolder.getBinding().mEditedText.setVisibility(View.GONE);
    }

    /**
     * The holder is registered only while a replies controller exists, so repliesController is
     * non-null here. Example: 12 replies with 5 loaded stores a tag of 7.
     */
    @Override
    public void onBeforeAvailable() {
        long missing = this.comment.numberOfReplies - repliesController.getAdapter().getItemCount();

        contentHolder.getBinding().mEditedText.setVisibility(View.VISIBLE);
        contentHolder.getBinding().mCommentContainer.setTag(missing);
        contentHolder.getBinding().mEditedText.setText(adapter.getActivity().getString(R.string.comment_show_previous_replies));
    }

    @Override
    public void onAfterExhausted() { }

    @Override
    public void onAfterAvailable() { }
}
