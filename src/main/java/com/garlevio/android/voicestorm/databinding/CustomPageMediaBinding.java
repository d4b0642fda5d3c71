/*
 * Gives typed access to the custom-page media layout. inflate builds item_custom_page_media_view
 * through DataBindingUtil and returns it as this type. The type only holds mediaView.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.customviews.MediaView;
import com.voicestorm.fiestanews.R;

public abstract class CustomPageMediaBinding extends ViewDataBinding {
    @NonNull
    public final MediaView mediaView;

    /**
     * mediaView is whatever view the subclass passes; it is stored as a final field.
     */
    protected CustomPageMediaBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
        , MediaView mediaView
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.mediaView = mediaView;
    }
    @NonNull
    public static CustomPageMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CustomPageMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast depends on item_custom_page_media_view being bound to a subclass of this type.
        return (CustomPageMediaBinding)android.databinding.DataBindingUtil
            .inflate(inflater, R.layout.item_custom_page_media_view, root, attachToRoot, bindingComponent);
    }
}
