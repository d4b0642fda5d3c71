/*
 * Binds the views of a comment layout to three variables: an action handler, a text color and a
 * data object. Each setter stores its value in the base class, sets one bit in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits under the lock and updates
 * only the views whose inputs changed. Clicks go through four cached nested listener objects that
 * forward to the handler. The same four views that get those listeners also get the data object as
 * their tag, so the handler receives a view that carries the data.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.garlevio.android.voicestorm.discussions.DiscussionCommentViewHolder2;
import com.voicestorm.fiestanews.R;

public class DiscussionCommentBinding extends DiscussionCommentBindingBase {

    /**
     * Null because this layout has no included layouts; mapBindings gets no include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 6 to 20 are found by id. Slots 0 to 5 are the root plus five views used by
        // expressions, which gives the 21 passed to mapBindings.
        sViewsWithIds.put(R.id.item_comment_commenter_image, 6);
        sViewsWithIds.put(R.id.internal_discussion_user_comment_date_actions, 7);
        sViewsWithIds.put(R.id.item_comment_commenter_and_comment_text, 8);
        sViewsWithIds.put(R.id.item_comment_like_progress_view, 9);
        sViewsWithIds.put(R.id.item_comment_dot_reply, 10);
        sViewsWithIds.put(R.id.item_comment_like_image, 11);
        sViewsWithIds.put(R.id.item_comment_dot_edited, 12);
        sViewsWithIds.put(R.id.item_comment_edited, 13);
        sViewsWithIds.put(R.id.item_comment_dot_date, 14);
        sViewsWithIds.put(R.id.item_comment_date, 15);
        sViewsWithIds.put(R.id.alt_text_border_top, 16);
        sViewsWithIds.put(R.id.alt_text, 17);
        sViewsWithIds.put(R.id.alt_text_border_bottom, 18);
        sViewsWithIds.put(R.id.item_comment_replies_container, 19);
        sViewsWithIds.put(R.id.item_comment_body, 20);
    }

    /**
     * Each listener is created on the first bind with a non-null handler and reused on later
     * binds, and setListener only swaps the handler it forwards to, so a view keeps the same
     * listener object when the handler changes.
     */
    private CommentReplyClickListener mReplyListener;
    private CommentEditClickListener mEditListener;
    private CommentProfileClickListener mProfileListener;
    private CommentDotClickListener mDotListener;
    /**
     * Bits are 0x1 handler, 0x2 text color, 0x4 data and 0x8 full invalidation; the field starts
     * with every bit set, and the constructor's invalidateAll replaces that with 0x8, which each
     * of the masks 0x9, 0xa and 0xc in executeBindings includes, so the first bind runs every
     * branch.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree once and fills a 21-slot array, and the private
     * constructor then casts each slot into a base class field.
     */
    public DiscussionCommentBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    /**
     * The argument order must match the DiscussionCommentBindingBase constructor exactly; a slot
     * paired with a field of another type fails with ClassCastException here, while a slot paired
     * with a field of the same type silently binds the wrong view.
     */
    private DiscussionCommentBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[17]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[16]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[7]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[15]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[14]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[12]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[10]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[13]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[4]
            , (android.widget.ImageButton) bindings[11]
            , (com.garlevio.android.voicestorm.customviews.ProgressView) bindings[9]
            , (android.widget.FrameLayout) bindings[19]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[2]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[20]
            );
        // Clears the tags on the six views in slots 0 to 5 that are not found by id, so the later
        // setTag(data) calls start from an empty tag; setRootTag then records this binding on the
        // root view.
        this.mCommentContainer.setTag(null);
        this.mReplyText.setTag(null);
        this.mLikeContainer.setTag(null);
        this.mLikeCount.setTag(null);
        this.mTimeText.setTag(null);
        this.mEditedText.setTag(null);
        setRootTag(root);
        // Must come after every field is assigned, because it marks all branches dirty and
        // schedules the first executeBindings that gives the views their initial values.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs; 0x8 alone is enough because every mask tested in executeBindings
     * includes it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8l;
        }
        requestRebind();
    }

    /**
     * True from any setter or invalidateAll call until the next executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets bit 0x1 so only the listener branches rerun; 46 is the id setVariable maps to this
     * setter, and notifyPropertyChanged reports the change to observers of this binding. A null
     * handler leaves all four click listeners cleared after the next bind.
     */
    @Override
    public void setDiscussionHandler(@Nullable com.garlevio.android.voicestorm.discussions.DiscussionCommentViewHolder2.CommentActionListener DiscussionHandler) {
        this.mDiscussionHandler = DiscussionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }
    /**
     * Sets bit 0x2, so the next bind reruns only the four setTextColor calls unless other bits are
     * also set; 30 is the id setVariable maps here.
     */
    @Override
    public void setTextColor(int TextColor) {
        this.mTextColor = TextColor;
        synchronized(this) {
            mDirtyFlags |= 0x2l;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    /**
     * Sets bit 0x4, which reruns only the four setTag calls; the object is used only as a tag, so
     * any type and null are accepted.
     */
    @Override
    public void setData(@Nullable Object Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x4l;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    /**
     * Copies and clears the flags inside the lock, then reads the variables into locals, so a
     * setter called during the view updates sets fresh bits for another pass instead of being
     * lost. Example: after setTextColor alone the flags are 0x2; 0x2 & 0xa is non-zero but 0x2 &
     * 0x9 and 0x2 & 0xc are zero, so only the color calls run.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlevio.android.voicestorm.discussions.DiscussionCommentViewHolder2.CommentActionListener discussionHandler = mDiscussionHandler;
        int textColor = mTextColor;
        Object data = mData;
        CommentDotClickListener discussionHandlerOnLikeAndroidViewViewOnClickListener = null;
        CommentReplyClickListener discussionHandlerOnShowRepliesAndroidViewViewOnClickListener = null;
        CommentEditClickListener discussionHandlerOnUnlikeAndroidViewViewOnClickListener = null;
        CommentProfileClickListener discussionHandlerOnDeleteAndroidViewViewOnClickListener = null;

        // Runs when the handler changed or on full invalidation; each block reuses or creates and
        // caches its listener, then points it at the handler, and setListener returns the listener
        // itself because the handler is non-null here. With a null handler all four locals stay
        // null.
        if ((dirtyFlags & 0x9l) != 0) {

                if (discussionHandler != null) {
                    // read discussionHandler.onShowReplies
                    discussionHandlerOnShowRepliesAndroidViewViewOnClickListener = mReplyListener;
                    if (discussionHandlerOnShowRepliesAndroidViewViewOnClickListener == null) {
                        discussionHandlerOnShowRepliesAndroidViewViewOnClickListener = new CommentReplyClickListener();
                        mReplyListener = discussionHandlerOnShowRepliesAndroidViewViewOnClickListener;
                    }
                    discussionHandlerOnShowRepliesAndroidViewViewOnClickListener = discussionHandlerOnShowRepliesAndroidViewViewOnClickListener.setListener(discussionHandler);
                }
                if (discussionHandler != null) {
                    // read discussionHandler.onUnlike
                    discussionHandlerOnUnlikeAndroidViewViewOnClickListener = mEditListener;
                    if (discussionHandlerOnUnlikeAndroidViewViewOnClickListener == null) {
                        discussionHandlerOnUnlikeAndroidViewViewOnClickListener = new CommentEditClickListener();
                        mEditListener = discussionHandlerOnUnlikeAndroidViewViewOnClickListener;
                    }
                    discussionHandlerOnUnlikeAndroidViewViewOnClickListener = discussionHandlerOnUnlikeAndroidViewViewOnClickListener.setListener(discussionHandler);
                }
                if (discussionHandler != null) {
                    // read discussionHandler.onDelete
                    discussionHandlerOnDeleteAndroidViewViewOnClickListener = mProfileListener;
                    if (discussionHandlerOnDeleteAndroidViewViewOnClickListener == null) {
                        discussionHandlerOnDeleteAndroidViewViewOnClickListener = new CommentProfileClickListener();
                        mProfileListener = discussionHandlerOnDeleteAndroidViewViewOnClickListener;
                    }
                    discussionHandlerOnDeleteAndroidViewViewOnClickListener = discussionHandlerOnDeleteAndroidViewViewOnClickListener.setListener(discussionHandler);
                }
                if (discussionHandler != null) {
                    // read discussionHandler.onLike
                    discussionHandlerOnLikeAndroidViewViewOnClickListener = mDotListener;
                    if (discussionHandlerOnLikeAndroidViewViewOnClickListener == null) {
                        discussionHandlerOnLikeAndroidViewViewOnClickListener = new CommentDotClickListener();
                        mDotListener = discussionHandlerOnLikeAndroidViewViewOnClickListener;
                    }
                    discussionHandlerOnLikeAndroidViewViewOnClickListener = discussionHandlerOnLikeAndroidViewViewOnClickListener.setListener(discussionHandler);
                }
        }
        // mLikeCount gets the color but, unlike the other three views, no tag and no click
        // listener.
        if ((dirtyFlags & 0xal) != 0) {
                this.mReplyText.setTextColor(textColor);
                this.mLikeCount.setTextColor(textColor);
                this.mTimeText.setTextColor(textColor);
                this.mEditedText.setTextColor(textColor);
        }
        // The tag is how the data reaches the handler: onClick passes the clicked view, and that
        // view's tag is this object.
        if ((dirtyFlags & 0xcl) != 0) {
                this.mReplyText.setTag(data);
                this.mLikeContainer.setTag(data);
                this.mTimeText.setTag(data);
                this.mEditedText.setTag(data);
        }
        // With a null handler these calls pass null and remove the listeners. By the listener
        // classes, mReplyText calls onDelete, mLikeContainer calls onLike, mTimeText calls
        // onUnlike and mEditedText calls onShowReplies.
        if ((dirtyFlags & 0x9l) != 0) {
                this.mReplyText.setOnClickListener(discussionHandlerOnDeleteAndroidViewViewOnClickListener);
                this.mLikeContainer.setOnClickListener(discussionHandlerOnLikeAndroidViewViewOnClickListener);
                this.mTimeText.setOnClickListener(discussionHandlerOnUnlikeAndroidViewViewOnClickListener);
                this.mEditedText.setOnClickListener(discussionHandlerOnShowRepliesAndroidViewViewOnClickListener);
        }
    }
    /**
     * Forwards clicks to onLike; setListener returns null for a null handler, so passing its
     * result to setOnClickListener removes the listener instead of attaching one whose onClick
     * would throw NullPointerException.
     */
    public static class CommentDotClickListener implements android.view.View.OnClickListener{
        private DiscussionCommentViewHolder2.CommentActionListener listener;
        public CommentDotClickListener setListener(DiscussionCommentViewHolder2.CommentActionListener value){
            this.listener = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.listener.onLike(view);
        }
    }
    /**
     * Forwards clicks to onDelete, with the same null contract in setListener as the other
     * listener classes.
     */
    public static class CommentProfileClickListener implements android.view.View.OnClickListener{
        private DiscussionCommentViewHolder2.CommentActionListener listener;
        public CommentProfileClickListener setListener(DiscussionCommentViewHolder2.CommentActionListener value){
            this.listener = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.listener.onDelete(view);
        }
    }
    /**
     * Forwards clicks to onUnlike, with the same null contract in setListener.
     */
    public static class CommentEditClickListener implements android.view.View.OnClickListener{
        private DiscussionCommentViewHolder2.CommentActionListener listener;
        public CommentEditClickListener setListener(DiscussionCommentViewHolder2.CommentActionListener value){
            this.listener = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.listener.onUnlike(view);
        }
    }
    /**
     * Forwards clicks to onShowReplies, with the same null contract in setListener.
     */
    public static class CommentReplyClickListener implements android.view.View.OnClickListener{
        private DiscussionCommentViewHolder2.CommentActionListener listener;
        public CommentReplyClickListener setListener(DiscussionCommentViewHolder2.CommentActionListener value){
            this.listener = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.listener.onShowReplies(view);
        }
    }
    /**
     * Dispatches by the same ids the setters pass to notifyPropertyChanged; for id 30, safeUnbox
     * turns a null Integer into 0. A value of the wrong type throws ClassCastException, and an
     * unknown id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (22 == variableId) {
            setData((Object) variable);
        }
        else if (30 == variableId) {
            setTextColor(safeUnbox((Integer) variable));
        }
        else if (46 == variableId) {
            setDiscussionHandler((com.garlevio.android.voicestorm.discussions.DiscussionCommentViewHolder2.CommentActionListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The constructor registers no observable fields (count 0), so there is never a change to
     * dispatch and this always returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
