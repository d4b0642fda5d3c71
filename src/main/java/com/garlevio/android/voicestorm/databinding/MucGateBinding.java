/*
 * Defines the fragment_muc_gate binding: final references to two buttons, a WebView and a title
 * view, plus the ComplianceFragment handler that subclasses bind into click listeners. Callers get
 * an instance through the static inflate methods, which pass the layout to DataBindingUtil and
 * cast the result.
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
import android.webkit.WebView;

import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class MucGateBinding extends ViewDataBinding {
    /**
     * Written by the subclass's setHandler and read during its executeBindings; it may be null.
     */
    protected MUCActivity.ComplianceFragment handler;
    @NonNull
    public final DsButton primaryButton;
    @NonNull
    public final WebView webView;
    @NonNull
    public final DsButton secondaryButton;
    @NonNull
    public final DsTextView titleView;

    /**
     * Implementations must store the handler and request a rebind so that the buttons pick it up.
     */
    public abstract void setHandler(@Nullable MUCActivity.ComplianceFragment complianceFragment);

    protected MucGateBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, DsButton primaryButton, WebView webView, DsButton secondaryButton, DsTextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.primaryButton = primaryButton;
        this.webView = webView;
        this.secondaryButton = secondaryButton;
        this.titleView = titleView;
    }

    @NonNull
    public static MucGateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MucGateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds only if DataBindingUtil resolves fragment_muc_gate to a MucGateBinding
        // subclass; otherwise it throws ClassCastException.
        return (MucGateBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_muc_gate, root, attachToRoot, bindingComponent);
    }
}
