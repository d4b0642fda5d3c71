/*
 * Base binding for the discussion comments layout. It exposes the comment list, a message text, a
 * progress bar and an upper comment loading bar as final fields set through the subclass
 * constructor. The static inflate methods inflate R.layout.controller_view_discussion_comments
 * through DataBindingUtil and cast the result to this type, and the shorter overload uses the
 * default binding component.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class ControllerViewDiscussionCommentsBinding extends ViewDataBinding {
    // views
    @NonNull
    public final RecyclerView commentsList;
    @NonNull
    public final DsTextView message;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ProgressBar upperCommentLoadingBar;

    protected ControllerViewDiscussionCommentsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        ,RecyclerView commentsList
        ,DsTextView message
        ,ProgressBar progressBar
        ,ProgressBar upperCommentLoadingBar
    ) {
        // localFieldCount tells ViewDataBinding how many observable fields the subclass tracks.
        super(bindingComponent, root, localFieldCount);
        this.commentsList = commentsList;
        this.message = message;
        this.progressBar = progressBar;
        this.upperCommentLoadingBar = upperCommentLoadingBar;
    }

    @NonNull
    public static ControllerViewDiscussionCommentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * attachToRoot decides whether the inflated view is added to root.
     */
    @NonNull
    public static ControllerViewDiscussionCommentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ControllerViewDiscussionCommentsBinding)DataBindingUtil.inflate(inflater, R.layout.controller_view_discussion_comments, root, attachToRoot, bindingComponent);
    }
}
