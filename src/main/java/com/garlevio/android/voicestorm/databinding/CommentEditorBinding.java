/*
 * Declares the typed handle for the fragment_comment_bar layout. It holds the single editor view,
 * which a subclass constructor fills in once, and two inflate entry points that build the layout
 * and return its binding.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.discussions.RichCommentEditorView;
import com.voicestorm.fiestanews.R;

/**
 * The comment bar layout: one rich comment editor.
 */
public abstract class CommentEditorBinding extends ViewDataBinding {
    @NonNull
    public final RichCommentEditorView commentEditor;

    protected CommentEditorBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            RichCommentEditorView commentEditor) {
        super(bindingComponent, root, localFieldCount);
        this.commentEditor = commentEditor;
    }

    /**
     * Uses the process-wide default binding component, so callers without a custom component can
     * inflate with three arguments.
     */
    @NonNull
    public static CommentEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CommentEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        // The cast assumes the binding made for fragment_comment_bar extends this class; otherwise
        // it throws ClassCastException.
        return (CommentEditorBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_comment_bar, root,
                attachToRoot, component);
    }
}
