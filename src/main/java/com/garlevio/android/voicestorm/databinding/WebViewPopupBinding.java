/*
 * Declares the binding for the web view popup layout, exposing its close button, web view and root
 * container frame. The inflate overloads pass the default or a given binding component to
 * DataBindingUtil and cast the result to this type. The layout must therefore produce a
 * WebViewPopupBinding.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.voicestorm.fiestanews.R;

public abstract class WebViewPopupBinding extends ViewDataBinding {

    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final WebView webView;
    /**
     * The parameter order is close button, web view, then container, and subclasses must pass
     * views in that order.
     */
    protected WebViewPopupBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, ImageView closeButton, WebView webView, FrameLayout container) {
        super(bindingComponent, view, localFieldCount);
        this.closeButton = closeButton;
        this.webView = webView;
        this.container = container;
    }
    @NonNull
    public static WebViewPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This form takes a caller-supplied DataBindingComponent; the three-argument form uses the
     * default one.
     */
    @NonNull
    public static WebViewPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (WebViewPopupBinding)DataBindingUtil
        .inflate(inflater, R.layout.include_web_view_popup, root, attachToRoot, bindingComponent);
    }

}
