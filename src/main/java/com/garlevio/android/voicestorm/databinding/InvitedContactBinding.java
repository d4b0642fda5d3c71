/*
 * Abstract binding for the invited-contact layout. It holds five view references and the bound
 * Contact, and its factories inflate R.layout.item_invited_contact through DataBindingUtil, while
 * the subclass implements setContact and the rebind.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.contacts.Contact;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class InvitedContactBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView mContactName;
    @NonNull
    public final LinearLayout mContactInfoLayout;
    @NonNull
    public final DsTextView mContactEmail;
    @NonNull
    public final ImageView mContactAvatar;
    @NonNull
    public final DsTextView mInvitedLabel;
    /**
     * Written by the subclass's setContact; no getter is declared.
     */
    protected Contact mContact;

    protected InvitedContactBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.garlevio.android.voicestorm.customviews.DsTextView mContactName
        , android.widget.LinearLayout mContactInfoLayout
        , com.garlevio.android.voicestorm.customviews.DsTextView mContactEmail
        , android.widget.ImageView mContactAvatar
        , com.garlevio.android.voicestorm.customviews.DsTextView mInvitedLabel
        ) {
        super(bindingComponent, root, localFieldCount);
        this.mContactName = mContactName;
        this.mContactInfoLayout = mContactInfoLayout;
        this.mContactEmail = mContactEmail;
        this.mContactAvatar = mContactAvatar;
        this.mInvitedLabel = mInvitedLabel;
    }

    public abstract void setContact(@Nullable com.garlevio.android.voicestorm.contacts.Contact Contact);
    /**
     * Delegates to the four-argument overload with DataBindingUtil's default binding component.
     */
    @NonNull
    public static InvitedContactBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast throws ClassCastException if the binding created for this layout is not an
     * InvitedContactBinding; with attachToRoot false, root only supplies layout parameters and the
     * new view is not added to it.
     */
    @NonNull
    public static InvitedContactBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (InvitedContactBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_invited_contact, root, attachToRoot, bindingComponent);
    }

}
