/*
 * Holds the one text view of the item_recipients_empty layout, fixed when the subclass builds it.
 * Two static methods inflate that layout, and the shorter one passes the default binding
 * component.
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
 * The placeholder row of a recipient search: the search text.
 */
public abstract class ItemRecipientsEmptyBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView emptyText;

    /**
     * localFieldCount goes straight to the base class. The subclass passes 0 because nothing here
     * is observed.
     */
    protected ItemRecipientsEmptyBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            DsTextView emptyText) {
        super(bindingComponent, root, localFieldCount);
        this.emptyText = emptyText;
    }

    @NonNull
    public static ItemRecipientsEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRecipientsEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        // The cast holds only while item_recipients_empty is bound to this type.
        return (ItemRecipientsEmptyBinding) DataBindingUtil.inflate(inflater, R.layout.item_recipients_empty, root, attachToRoot, component);
    }
}
