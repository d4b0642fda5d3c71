/*
 * Abstract base for the message bar binding. It keeps the six views of the message input layout as
 * public final fields, along with the MessageBarFragment model. setViewModel is left to the
 * subclass, which stores the model and marks the views for rebinding.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class MessageInputBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout attachmentContainer;
    @NonNull
    public final ImageView cancelAttachment;
    @NonNull
    public final AppCompatEditText messageInput;
    @NonNull
    public final DsTextView postAttachmentTitle;
    @NonNull
    public final ImageView attachmentPreview;
    @NonNull
    public final Button postButton;
    /**
     * Written by the subclass's setViewModel and read on each binding pass; null is allowed and
     * leaves the views in their disabled, listener-free state.
     */
    protected com.garlevio.android.voicestorm.messaging.MessageBarFragment mViewModel;
    protected MessageInputBinding(final DataBindingComponent bindingComponent, final View root, final int localFieldCount
        , final FrameLayout attachmentContainer
        , final ImageView cancelAttachment
        , final AppCompatEditText messageInput
        , final DsTextView postAttachmentTitle
        , final ImageView attachmentPreview
        , final Button postButton
    ) {
        // localFieldCount sets how many observables the subclass may register;
        // AttachmentMessageInputBinding passes 4.
        super(bindingComponent, root, localFieldCount);
        this.attachmentContainer = attachmentContainer;
        this.cancelAttachment = cancelAttachment;
        this.messageInput = messageInput;
        this.postAttachmentTitle = postAttachmentTitle;
        this.attachmentPreview = attachmentPreview;
        this.postButton = postButton;
    }
    public abstract void setViewModel(@Nullable com.garlevio.android.voicestorm.messaging.MessageBarFragment viewModel);
}
