/*
 * Exposes a recipient row's check box and the binding of the user row included inside it, both
 * fixed at construction. Two static methods inflate the item_recipients layout. This type declares
 * no variables, so any data for the user row goes through itemUser.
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
import android.widget.CheckBox;

import com.voicestorm.fiestanews.R;

/**
 * One recipient search result: the user row (the included item_user layout) and its check box.
 */
public abstract class ItemRecipientsBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox checkBox;
    /**
     * Typed as the included layout's binding rather than as a view, so the user row's own views
     * and setters are reached through it.
     */
    @NonNull
    public final ItemUserBinding itemUser;

    protected ItemRecipientsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            CheckBox checkBox, ItemUserBinding itemUser) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.itemUser = itemUser;
    }

    @NonNull
    public static ItemRecipientsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast holds only while item_recipients is bound to this type. The three-argument overload
     * passes the default component here.
     */
    @NonNull
    public static ItemRecipientsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ItemRecipientsBinding) DataBindingUtil.inflate(inflater, R.layout.item_recipients, root, attachToRoot, component);
    }
}
