/*
 * Declares typed references to the views of the activity_debug layout and the static entry points
 * that inflate that layout into a binding. Both inflate overloads end in DataBindingUtil.inflate
 * with R.layout.activity_debug, and the three-argument form supplies the default
 * DataBindingComponent. Subclasses receive the mapped views through the protected constructor and
 * implement setViewModel, and the chosen DebugViewModel is held in the protected viewModel field.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.debug.DebugViewModel;
import com.voicestorm.fiestanews.R;

public abstract class DebugBinding extends ViewDataBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final DsTextView nameText;
    @NonNull
    public final SwitchCompat enabledSwitch;
    @NonNull
    public final DsTextView titleText;
    @NonNull
    public final DsTextView hintText;
    @NonNull
    public final DsTextView actionButton;
    @NonNull
    public final EditText inputEdit;
    @NonNull
    public final LinearLayout tagsLayout;
    @NonNull
    public final HorizontalScrollView tagsScroll;
    @NonNull
    public final DsTextView counterText;
    @NonNull
    public final DsTextView statusText;
    /**
     * Model chosen through setViewModel; protected so the implementing subclass can read it while
     * binding.
     */
    protected DebugViewModel viewModel;

    /**
     * Passes bindingComponent, root and localFieldCount on to ViewDataBinding and stores each view
     * argument in the final field of the same name. The parameter order differs from the field
     * order (inputEdit comes right after titleText), so callers must pass views in parameter
     * order.
     */
    protected DebugBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, View rootView, DsTextView nameText, SwitchCompat enabledSwitch, DsTextView titleText, EditText inputEdit, DsTextView hintText, DsTextView actionButton, LinearLayout tagsLayout, HorizontalScrollView tagsScroll, DsTextView counterText, DsTextView statusText) {
        super(bindingComponent, root, localFieldCount);
        this.rootView = rootView;
        this.nameText = nameText;
        this.enabledSwitch = enabledSwitch;
        this.titleText = titleText;
        this.inputEdit = inputEdit;
        this.hintText = hintText;
        this.actionButton = actionButton;
        this.tagsLayout = tagsLayout;
        this.tagsScroll = tagsScroll;
        this.counterText = counterText;
        this.statusText = statusText;
    }

    @NonNull
    public static DebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload, with DataBindingUtil.getDefaultComponent() as
        // the binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true and a non-null root, the inflated view is added to root, as
        // LayoutInflater does; the generic result is returned as a DebugBinding.
        return DataBindingUtil.inflate(inflater, R.layout.activity_debug, root, attachToRoot, bindingComponent);
    }

    public abstract void setViewModel(@Nullable DebugViewModel viewModel);
}
