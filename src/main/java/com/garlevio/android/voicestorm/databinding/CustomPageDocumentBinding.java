/*
 * Gives typed access to the custom-page document layout. inflate builds
 * item_custom_page_document_view through DataBindingUtil and returns it as this type. The type
 * only holds the DocumentsView found in that tree.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.voicestorm.fiestanews.R;

public abstract class CustomPageDocumentBinding extends ViewDataBinding {
    @NonNull
    public final DocumentsView documentsView;

    /**
     * A subclass passes the DocumentsView it looked up; localFieldCount goes unchanged to
     * ViewDataBinding.
     */
    protected CustomPageDocumentBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
        , DocumentsView documentsView
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.documentsView = documentsView;
    }
    @NonNull
    public static CustomPageDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component for binding adapters.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CustomPageDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast depends on item_custom_page_document_view being bound to a subclass of this
        // type.
        return (CustomPageDocumentBinding)android.databinding.DataBindingUtil
            .inflate(inflater, R.layout.item_custom_page_document_view, root, attachToRoot, bindingComponent);
    }
}
