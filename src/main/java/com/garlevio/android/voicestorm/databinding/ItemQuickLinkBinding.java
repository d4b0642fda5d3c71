/*
 * Holds the two views of a quick link tile, an ImageView and a DsTextView, as final fields that
 * the subclass constructor sets once. Two static inflate methods build the item_quick_link layout
 * and return its binding, so callers can reach the views without looking them up by id.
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
 * One quick link tile: its image and its title.
 */
public abstract class ItemQuickLinkBinding extends ViewDataBinding {
    @NonNull
    public final ImageView image;
    @NonNull
    public final DsTextView title;

    protected ItemQuickLinkBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView image, DsTextView title) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.title = title;
    }

    /**
     * Uses the process-wide default binding component, which may be null, and otherwise behaves
     * like the four-argument overload.
     */
    @NonNull
    public static ItemQuickLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast holds only while the item_quick_link layout is bound to this type. root and
     * attachToRoot act as they do in LayoutInflater.
     */
    @NonNull
    public static ItemQuickLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ItemQuickLinkBinding) DataBindingUtil.inflate(inflater, R.layout.item_quick_link, root, attachToRoot, component);
    }
}
