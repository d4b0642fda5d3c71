/*
 * Hosts a reverse-ordered list of discussion comments and loads them through background jobs.
 * Calls must come in order: setupChildViews builds the adapter and attaches the layout,
 * loadDiscussion then sets the discussion and gets its cache observable, and only then may the
 * view be attached, because onAttachedToWindow registers both the adapter and this controller with
 * that observable. Comments reach the list through AppDataCache observer callbacks. The fetch
 * methods queue GetCommentsJob with request id 8001 for the first page and 8953 for older
 * comments, and onCommentsResponse uses these ids to pick the error message and the retry
 * callback.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ViewCallback;
import com.garlevio.android.voicestorm.databinding.ControllerViewDiscussionCommentsBinding;
import com.garlevio.android.voicestorm.discussions.DiscussionCommentViewHolder;
import com.garlevio.android.voicestorm.discussions.DiscussionCommentsAdapter;
import com.garlevio.android.voicestorm.job.GetCommentsJob;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.voicestorm.fiestanews.R;

import java.util.List;

public class DiscussionCommentsViewController extends FrameLayout
        implements DiscussionCommentsAdapter.CommentActionListener,
                   AppDataCache.DiscussionCommentsObserver
{
    private static final String TAG = "DiscussionCommentsViewController";
    private ControllerViewDiscussionCommentsBinding binding;
    private BaseActivity hostActivity;
    AppDataCache.DiscussionCommentsObservable observable;
    DiscussionCommentsAdapter adapter;
    long discussionId;
    String discussionType;

    public DiscussionCommentsViewController(@NonNull Context context) {
        super(context);
        initBinding();
    }

    public DiscussionCommentsViewController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBinding();
    }

    private void initBinding() {
        // Inflated without attaching; setupChildViews adds the root once the host activity is
        // known.
        binding = ControllerViewDiscussionCommentsBinding
                .inflate(LayoutInflater.from(getContext()), this, false);
    }

    public void setupChildViews(@NonNull BaseActivity hostActivity) {
        this.hostActivity = hostActivity;
        // The reverse layout puts adapter position 0 at the bottom of the list.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true);
        binding.commentsList.setLayoutManager(manager);
        binding.commentsList.setItemAnimator(ViewUtils.createItemAnimator());
        binding.commentsList.setNestedScrollingEnabled(true);
        binding.commentsList.setHasFixedSize(false);

        addView(binding.getRoot());
        adapter = new DiscussionCommentsAdapter(getHelperActivity());
        // The type and id may still be unset here; loadDiscussion passes them to the adapter again
        // once they are known.
        adapter.setPost(discussionType, discussionId);
        adapter.setScrollListener(this);
        binding.commentsList.setAdapter(adapter);
    }

    public void loadDiscussion(String discussionType, long discussionIdentifier) {
        this.discussionType = discussionType;
        discussionId = discussionIdentifier;
        adapter.setPost(discussionType, discussionId);
        observable = AppDataCache.getCommentsObservable(discussionType, discussionId);
    }

    /**
     * A null comment is ignored. The search waits for a global layout pass in which the list has
     * been laid out; earlier passes return and keep the listener for the next one.
     */
    public void setCommentToHighlight(DsApiDiscussionComment comment) {
        if(comment == null) return;
        adapter.setSelectedComment(comment);
        binding.commentsList.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        if (!binding.commentsList.isLaidOut()) return;

                        // replies are scrolled to via their parent comment
                        long commentToFind = comment.commentId;
                        if (!DsApiUtils.isTopLevelComment(comment)) commentToFind = comment.parentCommentId;

                        DiscussionCommentsAdapter adapter = (DiscussionCommentsAdapter)binding.commentsList.getAdapter();

                        // The loop does not stop at the first match, so if several positions
                        // match, the last scroll request wins.
                        for (int i = 0; i < adapter.getItemCount(); ++i) {
                            if (adapter.getComment(i).commentId == commentToFind) {
                                binding.commentsList.smoothScrollToPosition(i);

                            }
                        }
                        // Removed after the first laid-out pass, even if no match was found, so
                        // the list is searched only once.
                        binding.commentsList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        observable.registerObserver(adapter);
        observable.registerObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering only registered observers keeps detach working when the observers were
        // already removed.
        if (observable.containsObserver(adapter)) observable.unregisterObserver(adapter);
        if (observable.containsObserver(this)) observable.unregisterObserver(this);
        super.onDetachedFromWindow();
    }

    private BaseActivity getHelperActivity() {
        return hostActivity;
    }

    public DiscussionCommentsAdapter getAdapter() {
        return adapter;
    }

    /**
     * Hides the loading bar for older comments only when the discussion has at least one comment;
     * with zero the bar stays as it was.
     */
    @Override public void onCommentsLoaded(String discussionType, Long postId, int totalCommentCount, List<DsApiDiscussionComment> comments) {
        if (totalCommentCount > 0) {
            binding.upperCommentLoadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty message replaces the list; with no message the list shows again unless still
     * loading. For example, fetchDiscussionComments passes the loading text and true, giving
     * message plus spinner, and onCommentsCleared passes null and false, giving the list and no
     * spinner.
     */
    private void setEmptyState(String message, boolean isLoading) {
        if (!TextUtils.isEmpty(message)) {
            binding.message.setText(message);
            binding.message.setVisibility(View.VISIBLE);
            binding.commentsList.setVisibility(View.GONE);
        }else {
            binding.message.setVisibility(View.GONE);
            if (!isLoading) binding.commentsList.setVisibility(View.VISIBLE);
        }
        binding.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override public void onEmpty() {
    }

    @Override public void onCommentsCleared() {
        setEmptyState(null, false);
    }

    @Override public void onCommentInserted(DsApiDiscussionComment comment, int index) {
        // Jumps without animation so the new comment is in view at once.
        binding.commentsList.scrollToPosition(index);
    }

    @Override public void onCommentUpdated(DsApiDiscussionComment comment, int index, String sysPath) {
    }

    /**
     * Clears the cached comments before queuing the job with no cursor, so the first page is
     * loaded fresh. Its error handler retries this method through ViewCallback.
     */
    @CallbackKeep public void fetchDiscussionComments() {
        setEmptyState(getContext().getString(R.string.progress_bar_loading), true);
        AppDataCache.clearComments(discussionType, discussionId);
        VoiceStormApp.fromContext(getContext())
                .getJobManager()
                .addJobInBackground(new GetCommentsJob(getContext(),
                                      8001,
                                      discussionType, discussionId, null, null, null
                ));
    }

    @CallbackKeep public void fetchMoreDiscussionComments() {
        binding.upperCommentLoadingBar.setVisibility(View.VISIBLE);
        // The beforeId cursor from the last load asks for comments older than those already
        // cached.
        DsApiCursors cursors = AppDataCache.getCursors(discussionType, discussionId);
        VoiceStormApp.fromActivity(getHelperActivity())
                .getJobManager()
                .addJobInBackground(new GetCommentsJob(getContext(),
                                      8953,
                                      discussionType, discussionId, Long.valueOf(cursors.beforeId), null, null
                ));
    }

    /**
     * Both ids go through the host activity's error handling, with a retry of the method that made
     * the request; 8953 also hides the older-comments loading bar.
     */
    @Override public void onCommentsResponse(DsApiResponse response, int requestId) {
        switch (requestId) {
            case 8001:
                getHelperActivity().handleErrors(true, getResources().getString(R.string.get_discussion_comments_error), new ViewCallback("fetchDiscussionComments", this), response.error);
                break;
            case 8953:
                binding.upperCommentLoadingBar.setVisibility(View.GONE);
                getHelperActivity().handleErrors(true, getResources().getString(R.string.get_discussion_comments_error), new ViewCallback("fetchMoreDiscussionComments", this), response.error);
                break;
        }
    }

    @Override public void onItemChanged(RecyclerView.ViewHolder vh, int itemCount) {
        // Only top-level comments trigger a scroll. The 300 ms delay lets the list settle first,
        // and the position is read when the runnable runs, not when it is posted.
        if (vh instanceof DiscussionCommentViewHolder &&
                DsApiUtils.isTopLevelComment(((DiscussionCommentViewHolder) vh).getComment())) {
            binding.commentsList.postDelayed(new Runnable() {
                @Override public void run() {
                    binding.commentsList.smoothScrollToPosition(vh.getAdapterPosition());
                }
            }, 300);
        }
    }
}
