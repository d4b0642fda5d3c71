/*
 * Holds the four views of the fragment_conversation_message_detail layout, a FrameLayout, a
 * RecyclerView, a ProgressBar and a DsTextView, as final fields. It also holds a
 * ConversationMessageFragment variable that the concrete subclass stores through the abstract
 * setMessaging. getMessaging returns what the field holds, which is null until it is set. Two
 * static methods inflate the layout and cast the result to this type.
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
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.messaging.ConversationMessageFragment;
import com.voicestorm.fiestanews.R;

/**
 * Views of the conversation detail layout: the message bar container, the message list, the
 * loading bar and the warning text. The fragment is held as the messaging variable.
 */
public abstract class MessagingBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout messageBarContainer;
    @NonNull
    public final RecyclerView messageList;
    @NonNull
    public final ProgressBar messageLoading;
    @NonNull
    public final DsTextView emptyText;

    /**
     * Protected so the subclass's setter can assign it. getMessaging only reads this field.
     */
    protected ConversationMessageFragment messaging;

    protected MessagingBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            FrameLayout messageBarContainer, RecyclerView messageList, ProgressBar messageLoading,
            DsTextView emptyText) {
        super(bindingComponent, root, localFieldCount);
        this.messageBarContainer = messageBarContainer;
        this.messageList = messageList;
        this.messageLoading = messageLoading;
        this.emptyText = emptyText;
    }

    /**
     * Abstract. Its effect on the views depends on the subclass, and getMessaging sees the value
     * only if that setter stores it in messaging.
     */
    public abstract void setMessaging(@Nullable ConversationMessageFragment messaging);

    @Nullable
    public ConversationMessageFragment getMessaging() {
        return messaging;
    }

    @NonNull
    public static MessagingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MessagingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        // The cast holds only while fragment_conversation_message_detail is bound to this type.
        // root and attachToRoot behave as in LayoutInflater.
        return (MessagingBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_conversation_message_detail,
                root, attachToRoot, component);
    }
}
