/*
 * Gives typed access to the custom-page web layout. inflate builds item_custom_page_web_view with
 * DataBindingUtil and returns this type, which only keeps the WebView found in that tree.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.voicestorm.fiestanews.R;

public abstract class CustomPageWebBinding extends ViewDataBinding {
    @NonNull
    public final WebView webView;

    /**
     * The WebView is passed in by a subclass after lookup and stored as final.
     */
    protected CustomPageWebBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
        , WebView webView
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.webView = webView;
    }
    @NonNull
    public static CustomPageWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CustomPageWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast depends on item_custom_page_web_view being bound to a subclass of this type.
        return (CustomPageWebBinding)android.databinding.DataBindingUtil
            .inflate(inflater, R.layout.item_custom_page_web_view, root, attachToRoot, bindingComponent);
    }
}
