/*
 * Supplies a RecyclerView with the comments of one post, or with the replies to one comment,
 * reading them from AppDataCache keyed by postId and parentCommentId. A cached itemCount, where -1
 * means unknown, is filled in lazily by getItemCount. Cache observer callbacks either insert rows
 * one range at a time or reset the count and refresh the whole list. When there are no comments, a
 * single placeholder row (view type 0, EmptyCommentViewHolder) is shown instead. Row actions find
 * their DiscussionCommentViewHolder through the view's tag and then start background jobs, open
 * activities or hand the comment to CommentBarFragment; job failures come back through
 * onCommentsResponse, matched by request id.
 */
package com.garlevio.android.voicestorm.discussions;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.customviews.ProgressView;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.job.DeleteCommentJob;
import com.garlevio.android.voicestorm.job.ToggleReactionJob;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.voicestorm.fiestanews.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is the adapter for the discussions view.
 */
public class DiscussionCommentsAdapter extends ScrollEndAdapter implements DiscussionCommentViewHolder2.CommentActionListener, AppDataCache.DiscussionCommentsObserver {

    private static final String TAG = "d";
    /**
     * Comment to highlight. Each DiscussionCommentViewHolder reads it when it binds, and the
     * holder that highlights it clears it.
     */
    private DsApiDiscussionComment selectedComment;
    private String postId;
    /**
     * 0 means the top-level discussion of the post; any other value is the comment whose replies
     * are listed.
     */
    private long parentCommentId;
    private BaseActivity activity;
    /**
     * Comments whose replies the user opened. A full bind passes membership in this set as the
     * holder's showingReplies flag, and recycling a row removes its comment.
     */
    private Set<DsApiDiscussionComment> addedComments = new HashSet<>();
    /**
     * Number of comment rows, or -1 when unknown so that the next getItemCount re-reads it from
     * the cache.
     */
    private int itemCount;
    /**
     * True while the placeholder row is shown; it also limits onEmpty to one call per change from
     * non-empty to empty.
     */
    private boolean isEmpty;
    private CommentActionListener listener;

    public interface CommentActionListener {
        void onItemChanged(RecyclerView.ViewHolder vh, int position);
        void onEmpty();
    }

    public DiscussionCommentsAdapter(BaseActivity activity) {
        this.activity = activity;
        setHasStableIds(true);
    }

    /**
     * Sets the post at the root of this discussion.
     */
    public void setPost(@NonNull String postId, Long commentParentId) {
        // Resetting to -1 makes getItemCount re-read the cache for the new key during the full
        // refresh.
        this.itemCount = -1;
        this.postId = postId;
        this.parentCommentId = commentParentId == null ? 0 : commentParentId;
        notifyDataSetChanged();
    }

    /**
     * The Long argument is compared with the field by value, so 0L matches a top-level discussion
     * that was set with a null parent.
     */
    public boolean isShowingPost(@NonNull String postId, @NonNull Long parentCommentId) {
        return postId.equals(this.postId) && parentCommentId.equals(this.parentCommentId);
    }

    public void setScrollListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public boolean isEmptyState() {
        return isEmpty;
    }

    private void markAdded(DsApiDiscussionComment comment) {
        addedComments.add(comment);
    }

    public void setSelectedComment(DsApiDiscussionComment comment) {
        selectedComment = comment;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Ensure each viewholder gets its dynamic state destroyed, as it's opaque to the holder itself.
        if (holder instanceof DiscussionCommentViewHolder) {
            DiscussionCommentViewHolder viewHolder = (DiscussionCommentViewHolder) holder;
            // hideReplies removes the replies controller and unregisters the holder from the
            // cursor observable, so the reused holder starts without nested replies.
            viewHolder.hideReplies();
            // This comment is now freed and ready for use again, so remove it from the set.
            addedComments.remove(viewHolder.getComment());
        }
    }

    @Override
    public void onCommentsLoaded(String postId, Long commentId, int position, List<DsApiDiscussionComment> comments) {
        if (!this.postId.equals(postId) || parentCommentId != commentId) {
            // These aren't the comments you're looking for.
            return;
        }
        // A placeholder row or an unknown count can't be patched with a range insert, so the list
        // is recounted instead. Otherwise, with itemCount 10 and 5 comments loaded at position 10,
        // itemCount becomes 15 and rows 10 to 14 are inserted.
        if (isEmpty || itemCount < 0) {
            onCommentsCleared();
        } else {
            itemCount += comments.size();
            notifyItemRangeInserted(position, comments.size());
        }
    }

    @Override
    public void onCommentsCleared() {
        Log.d(TAG, "onDiscussionCommentsChanged()");
        itemCount = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onCommentInserted(DsApiDiscussionComment comment, int position) {
        // Same rule as for loaded pages: the first comment added to an empty list replaces the
        // placeholder through a full refresh.
        if (isEmpty || itemCount < 0) {
            onCommentsCleared();
        } else {
            itemCount++;
            notifyItemInserted(position);
        }
    }

    @Override
    public void onCommentUpdated(DsApiDiscussionComment comment, int position, String reason) {
        // The reason travels as the payload, so onBindViewHolder can update only the like state or
        // the reply count instead of rebinding the row.
        notifyItemChanged(position, reason);
    }

    @Override
    public void onCommentsResponse(DsApiResponse response, int requestId) {
        // Show an error for the delete or like request and stop the like progress
        switch (requestId) {
            // These ids match the ones given to DeleteCommentJob in deleteComment and to
            // ToggleReactionJob in onDelete; responses with any other request id are ignored.
            case 4855: // delete request
                ViewUtils.showToast(getContext(),
                        ErrorMessages.getMessage(getContext(), R.string.delete_discussion_comment_error, new DsApiError[]{response.error}));
                break;
            case 9857: // like request
                ViewUtils.showToast(getContext(),
                        ErrorMessages.getMessage(getContext(), R.string.like_discussion_comment_error, new DsApiError[]{response.error}));
                // Stops the spinner that the latest toggle in onDelete started.
                if (likeProgress != null) {
                    likeProgress.setLoading(false);
                }
                break;
        }
    }

    public Context getContext() {
        return activity;
    }

    @Override
    public void onReply(@NonNull View parent) {
        // Row views carry their DiscussionCommentViewHolder as the tag; views with any other tag
        // are ignored.
        if (parent.getTag() instanceof DiscussionCommentViewHolder) {
            DsApiDiscussionComment item = ((DiscussionCommentViewHolder) parent.getTag()).getComment();
            CommentBarFragment commentBar = (CommentBarFragment) getActivity().getSupportFragmentManager().findFragmentByTag(CommentBarFragment.FRAGMENT_TAG);

            if (commentBar != null) {
                // Opens the comment bar to edit this comment, but only if the fragment is found.
                commentBar.startEdit(item);
            }

            if (listener != null) {
                // Passes -1 because no adapter position is looked up here.
                listener.onItemChanged((DiscussionCommentViewHolder) parent.getTag(), -1);
            }
        }
    }

    @Override
    public void onEdit(@NonNull View parent) {
        if (parent.getTag() instanceof DiscussionCommentViewHolder) {
            final DsApiDiscussionComment item = ((DiscussionCommentViewHolder) parent.getTag()).getComment();
            // Asks for confirmation first; only the positive button calls deleteComment.
            new StyledAlertDialogBuilder(getContext())
                    .setMessage(getActivity().getString(R.string.submit_delete_comment))
                    .setPositiveButton(R.string.yes, (dialog, which) -> deleteComment(item, dialog, which))
                    .setNegativeButton(R.string.no, null)
                    .create()
                    .show();
        }
    }

    private void deleteComment(DsApiDiscussionComment item, DialogInterface dialog, int which) {
        // Queued in the background with request id 4855, so a failure is reported through
        // onCommentsResponse.
        VoiceStormApp
                .fromActivity(getActivity())
                .getJobManager()
                .addJobInBackground(new DeleteCommentJob(getActivity(), 4855, item));
    }

    /**
     * Only the ProgressView of the most recent toggle is kept; a newer toggle replaces it.
     */
    private ProgressView likeProgress;

    @Override
    public void onDelete(@NonNull View parent) {
        if (parent.getTag() instanceof DiscussionCommentViewHolder) {
            final DsApiDiscussionComment item = ((DiscussionCommentViewHolder) parent.getTag()).getComment();
            VoiceStormApp
                    .fromActivity(getActivity())
                    .getJobManager()
                    .addJobInBackground(new ToggleReactionJob(getActivity(), 9857,
                            item.postId, item.parentCommentId, item.commentId, !item.isLikedByUser));
            if (parent.getParent() instanceof ProgressView) {
                likeProgress = (ProgressView) parent.getParent();
                likeProgress.setLoading(true);
            }
        }
    }

    @Override
    public void onLike(@NonNull View parent) {
        if (parent.getTag() instanceof DiscussionCommentViewHolder) {
            DsApiDiscussionComment comment = ((DiscussionCommentViewHolder) parent.getTag()).getComment();
            // Opens the list of users who liked this comment.
            ViewDiscussionCommentLikesActivity.launch(getActivity(), comment.postId, comment.parentCommentId, comment.commentId);
        }
    }

    @Override
    public void onUnlike(@NonNull View parent) {
        if (parent.getTag() instanceof DiscussionCommentViewHolder) {
            // Let the CommentBarFragment know we've started a reply
            DsApiDiscussionComment item = ((DiscussionCommentViewHolder) parent.getTag()).getComment();
            CommentBarFragment commentBar = (CommentBarFragment) getActivity().getSupportFragmentManager().findFragmentByTag(CommentBarFragment.FRAGMENT_TAG);

            if (commentBar != null) {
                // Starts a reply to this comment in the comment bar, if the fragment is found.
                commentBar.startReply(item);
            }

            if (listener != null) {
                listener.onItemChanged((DiscussionCommentViewHolder) parent.getTag(), -1);
            }
        }
    }

    @Override
    public void onShowReplies(@NonNull View parent) {
        if (parent.getTag() instanceof DiscussionCommentViewHolder) {
            DiscussionCommentViewHolder viewHolder = (DiscussionCommentViewHolder) parent.getTag();

            // The comment is marked before its replies are shown, so a later full rebind of this
            // row keeps the replies open.
            markAdded(viewHolder.getComment());

            viewHolder.showReplies();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is the placeholder row; any other type inflates a comment row.
        if (viewType != 0) {
            View v = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_internal_discussion_comment, parent, false);

            return new DiscussionCommentViewHolder(this, v);
        } else {
            return new EmptyCommentViewHolder(this, new ViewUtils.TextViewBuilder(getContext()).build());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);

        if (holder instanceof EmptyCommentViewHolder) {
            ((EmptyCommentViewHolder) holder).updateText();
        } else {
            DsApiDiscussionComment comment = getComment(position);
            // Only the first payload counts. "LIKE" and "ADDED_REPLY" update just one part of the
            // row; anything else, including no payload, rebinds the whole comment.
            switch (getFirstPayload(payloads)) {
                case "LIKE":
                    ((DiscussionCommentViewHolder) holder).onLikeChanged();
                    break;
                case "ADDED_REPLY":
                    ((DiscussionCommentViewHolder) holder).onReplyAdded();
                    break;
                default:
                    ((DiscussionCommentViewHolder) holder).bind(comment, addedComments.contains(comment));
                    break;
            }
        }
    }

    /**
     * Returns "" when the payload list is empty or its first entry isn't a String, which sends
     * onBindViewHolder to a full bind.
     */
    private String getFirstPayload(@NonNull List payloads) {
        if (payloads.size() < 1) {
            return "";
        } else {
            try {
                return (String) payloads.get(0);
            } catch (Exception e) {
                // Ignore payloads that are not strings.
                return "";
            }
        }
    }

    public DsApiDiscussionComment getSelectedComment() {
        return selectedComment;
    }

    public void clearSelectedComment() {
        selectedComment = null;
    }

    public DsApiDiscussionComment getComment(int position) {
        // Position 0 of an empty list is the empty-state row.
        if (itemCount == 0 && position == 0) {
            return null;
        } else {
            return AppDataCache.getComments(postId, parentCommentId).get(position);
        }
    }

    /**
     * Read by EmptyCommentViewHolder when it sets the placeholder text.
     */
    int count;

    @Override
    public int getItemCount() {
        // Loads the count from the cache after setPost or a reset.
        if (itemCount < 0) {
            itemCount = AppDataCache.getComments(postId, parentCommentId).size();
        }

        // If after all that, the array is still empty, we'll show an empty "no comments" state.
        if (itemCount == 0) {
            // Transition to empty state from a non-empty one
            if (!isEmpty && listener != null) {
                // isEmpty starts as false, so the first empty count after construction also calls
                // onEmpty.
                listener.onEmpty();
            }
            isEmpty = true;
            // The one row is the placeholder.
            return 1;
        } else {
            isEmpty = false;
            return itemCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same test as getComment, so the placeholder type only appears when the list is
        // empty.
        if (itemCount == 0 && position == 0) {
            return 0;
        }

        return 5;
    }

    @Override
    public long getItemId(int position) {
        if (isEmpty) {
            // Fixed id for the placeholder row, which stable ids require.
            return -2;
        }

        // Comment ids are the stable ids, so RecyclerView can match rows across full refreshes.
        return getComment(position).commentId;
    }

    public BaseActivity getActivity() {
        return activity;
    }
}
