/*
 * Shows a post's discussion comments and, when the post accepts comments, an input bar below them.
 * onCreate reads the post id and an optional comment to highlight from the arguments. onCreateView
 * wires the comments controller, adds or reuses the bar fragment, and registers for the post's
 * cursor events. Those events set fetchBlocked, which decides whether reaching the list end pages
 * in more comments. onShow reports a discussion view and, on first show or when the list is empty,
 * focuses the input and opens the keyboard after a delay.
 */
package com.garlevio.android.voicestorm.discussions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.activity.PostActionFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.customviews.DiscussionCommentsViewController;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.voicestorm.fiestanews.R;

public class DiscussionCommentsFragment extends SwipeProgressFragment implements ScrollEndAdapter.ScrollListener,
        AppDataCache.DiscussionCursorsObserver {
    public final static String FRAGMENT_TAG = DiscussionCommentsFragment.class.getName() + ".FRAGMENT_TAG";

    private View commentBarContainer;

    String postId;
    CommentBarFragment commentBarFragment;
    DiscussionCommentsViewController commentsController;
    /**
     * Set true in onCreate so the first onShow focuses the input, and cleared once that focus is
     * scheduled.
     */
    boolean needsScroll;
    /**
     * Stays null unless both the parent and notification comment ids are in the arguments; it is
     * passed to the controller when the view is built.
     */
    public DsApiDiscussionComment commentToHighlight;

    public static DiscussionCommentsFragment newInstance(Bundle args) {
        DiscussionCommentsFragment fragment = new DiscussionCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArgs();
        postId = args.getString("com.garlevio.android.voicestorm.PostId");
        needsScroll = true;

        // Both keys must be present, so the 0 default for the parent id is never used here; the
        // highlight object carries only these two ids.
        if(args.containsKey("com.garlevio.android.voicestorm.ParentCommentId")
                && args.containsKey("com.garlevio.android.voicestorm.NotificationForCommentId")){
            commentToHighlight = new DsApiDiscussionComment();
            commentToHighlight.commentId = args.getLong("com.garlevio.android.voicestorm.NotificationForCommentId");
            commentToHighlight.parentCommentId = args.getLong("com.garlevio.android.voicestorm.ParentCommentId",0);
        }
        ScreenNavigator.validateReportData(args);
        enableOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setContentLayout(R.layout.fragment_view_discussion_comment);
        swipeLayout.setEnabled(false);

        DsApiPost post = AppDataCache.getPost(postId);
        assert post != null;

        showStatus(null, false);

        commentsController = findContentView(R.id.post_internal_discussion_comments);
        commentsController.setupChildViews(getHostActivity());
        commentsController.loadDiscussion(postId, 0);
        commentsController.fetchDiscussionComments();
        // End-of-list events from the adapter reach onReachedEnd below, where fetchBlocked decides
        // whether another page is fetched.
        commentsController.getAdapter().setScrollListener(this);
        commentsController.setCommentToHighlight(commentToHighlight);

        // Must be found before setCommentBarVisibility runs, because that method sets this
        // container's visibility first.
        commentBarContainer = findContentView(R.id.comment_bar_container);

        if(PostHelper.isCommentable(post)){
            setCommentBarVisibility(View.VISIBLE);
            // A bar already added for an earlier view of this fragment is reused.
            commentBarFragment = (CommentBarFragment) getFragmentManager().findFragmentByTag(CommentBarFragment.FRAGMENT_TAG);
            if (commentBarFragment == null) {
                commentBarFragment = CommentBarFragment.newInstance(postId, 0);
                getFragmentManager().beginTransaction().add(R.id.comment_bar_container, commentBarFragment, CommentBarFragment.FRAGMENT_TAG).commit();
            }
        }else{
            setCommentBarVisibility(View.GONE);
        }

        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        AppDataCache.getCursorsObservable(postId).registerObserver(this);

        return getRootView();
    }

    /**
     * Shows or hides the bar and sets the comments list's bottom margin to match. For example, a
     * 48px bar dimension with 8px top and bottom padding gives a 64px margin; hiding the bar
     * resets the margin to 0. If the controller is not built yet, only the container changes.
     */
    private void setCommentBarVisibility(int visibility) {

        commentBarContainer.setVisibility(visibility);

        if(commentsController == null){
            return;
        }

        RelativeLayout.LayoutParams discussionParams = (RelativeLayout.LayoutParams)commentsController.getLayoutParams();
        if(discussionParams == null){
            discussionParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        if(visibility != View.VISIBLE){
            discussionParams.bottomMargin = 0;
        }else{
            discussionParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.bar_bottom_action_comment)
                    + commentBarContainer.getPaddingTop()
                    + commentBarContainer.getPaddingBottom();
        }
        commentsController.setLayoutParams(discussionParams);
    }

    @Override
    protected void onShow() {
        super.onShow();


        PostActionFragment.obtain(getFragmentManager()).
                sendEventDiscussionViewed(postId, DsApiEnums.UserActivityReasonEnum.Organic.toString(), null);

        // An empty discussion also triggers focusing, even on shows after the first one.
        needsScroll |= commentsController.getAdapter().isEmptyState();

        if(needsScroll && commentBarFragment != null){
            needsScroll = false;
            // The focus waits the anim_time resource in milliseconds, and runs only when a bar
            // fragment exists.
            commentBarContainer.postDelayed(() -> focusCommentInput(), getResources().getInteger(R.integer.anim_time));
        }
    }

    private void focusCommentInput() {
        commentBarFragment.focusInput();
        getHostActivity().showKeyboard(null);
    }

    @Override
    protected void onHide() {
        super.onHide();
        // Pairs with the showKeyboard call in focusCommentInput.
        getHostActivity().hideKeyboard(null);
    }

    @Override
    public void onDestroyView() {
        AppDataCache.getCursorsObservable(postId).unregisterObserver(this);

        super.onDestroyView();
    }

    /**
     * False at start; onBeforeExhausted sets it and onBeforeAvailable clears it, so paging stops
     * once the cursor reports no more comments.
     */
    private boolean fetchBlocked;
    @Override
    public void onReachedEnd() {
        if(fetchBlocked) return;
        commentsController.fetchMoreDiscussionComments();
    }

    @Override
    public void onReachedStart() {

    }

    @Override
    public void onBeforeAvailable() {
        fetchBlocked = false;
    }

    @Override
    public void onBeforeExhausted() {
        fetchBlocked = true;
    }

    @Override
    public void onAfterAvailable() {

    }

    @Override
    public void onAfterExhausted() {

    }
}
