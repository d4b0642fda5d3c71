/*
 * Defines the binding for fragment_new_message. It holds final references to the views used to
 * compose a message: the rich user editor, the remaining-recipients count, the community and
 * direct manager rows, the searched-recipients list and the message bar container. It also holds a
 * NewMessageFragment that acts as the view model. Subclasses pass the views through the protected
 * constructor and implement setViewModel. Callers create instances through the static inflate
 * methods, which go through DataBindingUtil with either the given or the default
 * DataBindingComponent.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.customviews.RichUserEditorView;
import com.garlevio.android.voicestorm.messaging.NewMessageFragment;
import com.voicestorm.fiestanews.R;

public abstract class NewMessageBinding extends ViewDataBinding {
    /**
     * Read by the subclass when a click arrives; null until setViewModel is called.
     */
    protected NewMessageFragment viewModel;
    @NonNull
    public final ImageView communityManagerImage;
    @NonNull
    public final ImageView directManagerImage;
    @NonNull
    public final DsTextView directManagerName;
    @NonNull
    public final FrameLayout messageBarContainer;
    @NonNull
    public final DsTextView remainingRecipientsCount;
    @NonNull
    public final RichUserEditorView richUserEditor;
    @NonNull
    public final DsTextView selectCommunityManager;
    @NonNull
    public final LinearLayout communityManagerContainer;
    @NonNull
    public final RecyclerView searchedRecipients;

    /**
     * Implementations store the fragment and notify a change; the fragment may be null.
     */
    public abstract void setViewModel(@Nullable NewMessageFragment newMessageFragment);

    /**
     * Nine views arrive in this fixed parameter order. A subclass that reorders its casts would
     * store views in the wrong fields.
     */
    protected NewMessageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView communityManagerImage, ImageView directManagerImage, DsTextView directManagerName, FrameLayout messageBarContainer, DsTextView remainingRecipientsCount, RichUserEditorView richUserEditor, DsTextView selectCommunityManager, LinearLayout communityManagerContainer, RecyclerView searchedRecipients) {
        super(bindingComponent, root, localFieldCount);
        this.communityManagerImage = communityManagerImage;
        this.directManagerImage = directManagerImage;
        this.directManagerName = directManagerName;
        this.messageBarContainer = messageBarContainer;
        this.remainingRecipientsCount = remainingRecipientsCount;
        this.richUserEditor = richUserEditor;
        this.selectCommunityManager = selectCommunityManager;
        this.communityManagerContainer = communityManagerContainer;
        this.searchedRecipients = searchedRecipients;
    }

    @NonNull
    public static NewMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NewMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Throws ClassCastException if the layout does not resolve to a NewMessageBinding.
        return (NewMessageBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_new_message, root, attachToRoot, bindingComponent);
    }
}
