/*
 * Holds the invite layout's five views as final fields, together with the presenter that receives
 * the layout's clicks. Subclasses supply setPresenter. The static inflate methods build the layout
 * through DataBindingUtil and cast the result to this type.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.contacts.InviteActivity;
import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

/**
 * Views of the invite layout: the picture, the invite button, the group around the share link and
 * the link label and text. The presenter receives the two clicks.
 */
public abstract class ActivityInviteBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageInvite;
    @NonNull
    public final DsButton inviteButton;
    @NonNull
    public final Group contentGroup;
    @NonNull
    public final DsTextView shareAppLinkLabel;
    @NonNull
    public final DsTextView subtitleText;

    /**
     * Written by a subclass's setPresenter and null until then, so getPresenter may return null.
     */
    protected InviteActivity.InviteFragment presenter;

    protected ActivityInviteBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView imageInvite, DsButton inviteButton, Group contentGroup, DsTextView shareAppLinkLabel,
            DsTextView subtitleText) {
        super(bindingComponent, root, localFieldCount);
        this.imageInvite = imageInvite;
        this.inviteButton = inviteButton;
        this.contentGroup = contentGroup;
        this.shareAppLinkLabel = shareAppLinkLabel;
        this.subtitleText = subtitleText;
    }

    public abstract void setPresenter(@Nullable InviteActivity.InviteFragment presenter);

    @Nullable
    public InviteActivity.InviteFragment getPresenter() {
        return presenter;
    }

    @NonNull
    public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the app-wide default component, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent component) {
        // There is no parent and nothing is attached, so the caller must place the root view
        // itself. The cast holds because DataBindingUtil returns the binding class generated for
        // this layout.
        return (ActivityInviteBinding) DataBindingUtil.inflate(inflater, R.layout.activity_invite, null, false,
                component);
    }
}
