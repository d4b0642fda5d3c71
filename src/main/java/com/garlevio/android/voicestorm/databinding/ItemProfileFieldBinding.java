/*
 * Base handle for the item_profile_field layout, with name and value text views. Subclasses set
 * both fields once in the constructor. The inflate overloads create the layout through
 * DataBindingUtil and return it as this type.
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

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

/**
 * One profile field on the profile screen: its name and its value.
 */
public abstract class ItemProfileFieldBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView name;
    @NonNull
    public final DsTextView value;

    /**
     * localFieldCount goes to ViewDataBinding; ItemProfileFieldBindingImpl passes 0.
     */
    protected ItemProfileFieldBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            DsTextView name, DsTextView value) {
        super(bindingComponent, root, localFieldCount);
        this.name = name;
        this.value = value;
    }

    /**
     * Uses the default binding component from DataBindingUtil.
     */
    @NonNull
    public static ItemProfileFieldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemProfileFieldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        // The cast requires the layout's binding to extend this class.
        return (ItemProfileFieldBinding) DataBindingUtil.inflate(inflater, R.layout.item_profile_field, root, attachToRoot, component);
    }
}
