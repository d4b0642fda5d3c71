/*
 * Declares the invited-contacts screen's binding with a label text view and a RecyclerView list,
 * both final and set once by the constructor. The three-argument inflate forwards to the
 * four-argument one with DataBindingUtil's default component. That one inflates
 * R.layout.fragment_invited_contacts and casts the result to this type.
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

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class FragmentInvitedContactsBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView invitedContactsLabel;
    @NonNull
    public final RecyclerView invitedContactsList;

    protected FragmentInvitedContactsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            DsTextView invitedContactsLabel, RecyclerView invitedContactsList) {
        super(bindingComponent, root, localFieldCount);
        this.invitedContactsLabel = invitedContactsLabel;
        this.invitedContactsList = invitedContactsList;
    }

    @NonNull
    public static FragmentInvitedContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentInvitedContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        // The cast succeeds only when the layout's binding is this class or a subclass of it;
        // otherwise a ClassCastException is thrown.
        return (FragmentInvitedContactsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_invited_contacts,
                root, attachToRoot, component);
    }
}
