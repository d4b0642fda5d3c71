/*
 * Declares a binding type whose only view is a RecyclerView, stored by the constructor. The
 * three-argument inflate forwards to the four-argument one with DataBindingUtil's default
 * component. That one inflates R.layout.fragment_language_selection and casts the returned binding
 * to this type.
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

import com.voicestorm.fiestanews.R;

public abstract class FragmentLanguageSelectionBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView languageRecyclerView;

    protected FragmentLanguageSelectionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            RecyclerView languageRecyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.languageRecyclerView = languageRecyclerView;
    }

    @NonNull
    public static FragmentLanguageSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is read on each call, not captured once.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLanguageSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // Throws ClassCastException if that layout's binding is not of this type.
        return (FragmentLanguageSelectionBinding) DataBindingUtil.inflate(inflater,
                R.layout.fragment_language_selection, root, attachToRoot, component);
    }
}
