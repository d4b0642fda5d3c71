/*
 * Declares the view references and the three binding variables of the comment layout and leaves
 * the setters to a subclass that tracks dirty state. The constructor only stores the 21 views it
 * is handed; the subclass decides which view goes into which field. Getters exist for the handler
 * and the data object but not for the text color.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class DiscussionCommentBindingBase extends ViewDataBinding {
    @NonNull
    public final DsTextView mAltText;
    @NonNull
    public final View mAltTextBorderBottom;
    @NonNull
    public final View mAltTextBorderTop;
    @NonNull
    public final LinearLayout mCommentContainer;
    @NonNull
    public final LinearLayout mDateActions;
    @NonNull
    public final DsTextView mCommenterAndCommentText;
    @NonNull
    public final ImageView mCommenterImage;
    @NonNull
    public final DsTextView mCommentDate;
    @NonNull
    public final DsTextView mDotDate;
    @NonNull
    public final DsTextView mDotEdited;
    @NonNull
    public final DsTextView mDotReply;
    @NonNull
    public final DsTextView mEdited;
    @NonNull
    public final DsTextView mReplyText;
    @NonNull
    public final LinearLayout mLikeContainer;
    @NonNull
    public final DsTextView mLikeCount;
    @NonNull
    public final ImageButton mLikeImageButton;
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.ProgressView mLikeProgress;
    @NonNull
    public final android.widget.FrameLayout mRepliesContainer;
    @NonNull
    public final DsTextView mTimeText;
    @NonNull
    public final DsTextView mEditedText;
    @NonNull
    public final LinearLayout mCommentBody;
    /**
     * The subclass setters write these fields directly and then mark a dirty bit; assigning a
     * field without its setter skips that bit, so the views are not updated.
     */
    protected com.garlevio.android.voicestorm.discussions.DiscussionCommentViewHolder2.CommentActionListener mDiscussionHandler;
    protected Object mData;
    protected int mTextColor;

    /**
     * localFieldCount is the number of observable fields the base ViewDataBinding tracks; the
     * comment subclass passes 0.
     */
    protected DiscussionCommentBindingBase(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.garlevio.android.voicestorm.customviews.DsTextView mAltText
        , android.view.View mAltTextBorderBottom
        , android.view.View mAltTextBorderTop
        , android.widget.LinearLayout mCommentContainer
        , android.widget.LinearLayout mDateActions
        , com.garlevio.android.voicestorm.customviews.DsTextView mCommenterAndCommentText
        , android.widget.ImageView mCommenterImage
        , com.garlevio.android.voicestorm.customviews.DsTextView mCommentDate
        , com.garlevio.android.voicestorm.customviews.DsTextView mDotDate
        , com.garlevio.android.voicestorm.customviews.DsTextView mDotEdited
        , com.garlevio.android.voicestorm.customviews.DsTextView mDotReply
        , com.garlevio.android.voicestorm.customviews.DsTextView mEdited
        , com.garlevio.android.voicestorm.customviews.DsTextView mReplyText
        , android.widget.LinearLayout mLikeContainer
        , com.garlevio.android.voicestorm.customviews.DsTextView mLikeCount
        , android.widget.ImageButton mLikeImageButton
        , com.garlevio.android.voicestorm.customviews.ProgressView mLikeProgress
        , android.widget.FrameLayout mRepliesContainer
        , com.garlevio.android.voicestorm.customviews.DsTextView mTimeText
        , com.garlevio.android.voicestorm.customviews.DsTextView mEditedText
        , android.widget.LinearLayout mCommentBody
        ) {
        super(bindingComponent, root, localFieldCount);
        this.mAltText = mAltText;
        this.mAltTextBorderBottom = mAltTextBorderBottom;
        this.mAltTextBorderTop = mAltTextBorderTop;
        this.mCommentContainer = mCommentContainer;
        this.mDateActions = mDateActions;
        this.mCommenterAndCommentText = mCommenterAndCommentText;
        this.mCommenterImage = mCommenterImage;
        this.mCommentDate = mCommentDate;
        this.mDotDate = mDotDate;
        this.mDotEdited = mDotEdited;
        this.mDotReply = mDotReply;
        this.mEdited = mEdited;
        this.mReplyText = mReplyText;
        this.mLikeContainer = mLikeContainer;
        this.mLikeCount = mLikeCount;
        this.mLikeImageButton = mLikeImageButton;
        this.mLikeProgress = mLikeProgress;
        this.mRepliesContainer = mRepliesContainer;
        this.mTimeText = mTimeText;
        this.mEditedText = mEditedText;
        this.mCommentBody = mCommentBody;
    }

    /**
     * Abstract so that the implementation can mark its dirty bit and request a rebind after it
     * stores the value.
     */
    public abstract void setDiscussionHandler(@Nullable com.garlevio.android.voicestorm.discussions.DiscussionCommentViewHolder2.CommentActionListener DiscussionHandler);
    @Nullable
    public com.garlevio.android.voicestorm.discussions.DiscussionCommentViewHolder2.CommentActionListener getDiscussionHandler(){
        return mDiscussionHandler;
    }
    public abstract void setData(@Nullable Object Data);
    @Nullable
    public Object getData(){
        return mData;
    }
    /**
     * No getter pairs with this setter; the value lives only in mTextColor.
     */
    public abstract void setTextColor(int TextColor);

}
