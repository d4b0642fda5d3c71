/*
 * Holds the single view reference of the fragment_submit_list layout, the submitList LinearLayout,
 * and offers static inflate methods that create the binding through DataBindingUtil.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.voicestorm.fiestanews.R;

public abstract class SubmitListBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout submitList;

    protected SubmitListBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout submitList) {
        super(bindingComponent, root, localFieldCount);
        this.submitList = submitList;
    }

    @NonNull
    public static SubmitListBinding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates using DataBindingUtil's default component.
        return SubmitListBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SubmitListBinding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    android.view.ViewGroup root, boolean attachToRoot, @Nullable
    android.databinding.DataBindingComponent bindingComponent) {
        // The cast assumes DataBindingUtil returns this layout's binding class.
        return (SubmitListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_submit_list, root, attachToRoot, bindingComponent);
    }
}
