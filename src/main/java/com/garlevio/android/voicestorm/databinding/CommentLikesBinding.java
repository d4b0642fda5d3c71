/*
 * Gives typed access to the comment-likes layout. The static inflate methods build
 * activity_discussion_comment_likes through DataBindingUtil and return it as this abstract type.
 * That type exposes the FrameLayout likesContainer and leaves setLikesCount abstract, with
 * mLikesCount kept for an implementing subclass.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.voicestorm.fiestanews.R;

public abstract class CommentLikesBinding extends ViewDataBinding {
    /**
     * Protected and without a getter, so only subclasses can read this count.
     */
    protected long mLikesCount;
    @NonNull
    public final FrameLayout likesContainer;

    protected CommentLikesBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
        , FrameLayout likesContainer
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.likesContainer = likesContainer;
    }
    @NonNull
    public static CommentLikesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, so whatever binding adapters it supplies are
        // used; call the four-argument overload to choose another.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CommentLikesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast holds only while this layout is bound to a subclass of CommentLikesBinding;
        // with attachToRoot true the inflated tree is also added to root.
        return (CommentLikesBinding)android.databinding.DataBindingUtil
            .inflate(inflater, R.layout.activity_discussion_comment_likes, root, attachToRoot, bindingComponent);
    }
    public abstract void setLikesCount(long likesCount);
}
