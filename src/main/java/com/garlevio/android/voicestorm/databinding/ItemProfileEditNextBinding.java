/*
 * Base handle for the item_profile_edit_next layout. It exposes three views as final fields, which
 * a subclass fills from its slot array. Its static inflate methods let callers build the layout
 * and get this type back without knowing the concrete subclass.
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
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

/**
 * Row of the profile editor for a field edited on its own screen: its label, its current value
 * and an edit control.
 */
public abstract class ItemProfileEditNextBinding extends ViewDataBinding {
    @NonNull
    public final ImageView edit;
    @NonNull
    public final DsTextView label;
    @NonNull
    public final DsTextView value;

    /**
     * The argument order is edit, label, value, which differs from the slot order
     * ItemProfileEditNextBindingImpl uses.
     */
    protected ItemProfileEditNextBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView edit, DsTextView label, DsTextView value) {
        super(bindingComponent, root, localFieldCount);
        this.edit = edit;
        this.label = label;
        this.value = value;
    }

    /**
     * Falls back to DataBindingUtil's default component.
     */
    @NonNull
    public static ItemProfileEditNextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemProfileEditNextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        // When attachToRoot is true and root is non-null, the new view is added to root; the cast
        // throws if the layout's binding is not this type.
        return (ItemProfileEditNextBinding) DataBindingUtil.inflate(inflater, R.layout.item_profile_edit_next, root, attachToRoot, component);
    }
}
