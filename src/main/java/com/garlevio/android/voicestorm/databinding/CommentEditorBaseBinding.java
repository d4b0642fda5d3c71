/*
 * Holds direct references to four views of a comment editor layout: the rich text editor, the
 * parent comment text, the container around it and the commenter image. A concrete subclass
 * resolves these views from the inflated layout and passes them to the protected constructor,
 * which stores each one once in a final field.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.linkedin.android.spyglass.ui.RichEditorView;

public abstract class CommentEditorBaseBinding extends ViewDataBinding {
    @NonNull
    public final RichEditorView editor;
    @NonNull
    public final DsTextView parentComment;
    @NonNull
    public final LinearLayout commentContainer;
    @NonNull
    public final ImageView commenterImage;

    /**
     * localFieldCount goes to ViewDataBinding unchanged; the four views must already be resolved,
     * because the fields are final and are marked non-null.
     */
    protected CommentEditorBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RichEditorView editor, DsTextView parentComment, LinearLayout commentContainer, ImageView commenterImage) {
        super(bindingComponent, root, localFieldCount);
        this.editor = editor;
        this.parentComment = parentComment;
        this.commentContainer = commentContainer;
        this.commenterImage = commenterImage;
    }
}
