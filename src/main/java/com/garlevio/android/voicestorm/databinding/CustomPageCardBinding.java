/*
 * Gives typed access to the custom-page card layout. inflate builds item_custom_page_card_view via
 * DataBindingUtil and returns it as this type. The two final fields hold the DsTextView
 * invalidAdaptiveCard and the FrameLayout sectionAdaptiveCard found in that tree. A subclass does
 * the lookup and binding; this type only keeps the views handed to its constructor.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class CustomPageCardBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView invalidAdaptiveCard;
    @NonNull
    public final android.widget.FrameLayout sectionAdaptiveCard;

    /**
     * Views arrive already looked up and in this fixed order, so a subclass must pass the text
     * view before the frame layout; localFieldCount goes straight to ViewDataBinding.
     */
    protected CustomPageCardBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
        , DsTextView invalidAdaptiveCard
        , android.widget.FrameLayout sectionAdaptiveCard
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.invalidAdaptiveCard = invalidAdaptiveCard;
        this.sectionAdaptiveCard = sectionAdaptiveCard;
    }
    @NonNull
    public static CustomPageCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component for adapter lookup.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CustomPageCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast relies on item_custom_page_card_view being bound to a subclass of this type.
        return (CustomPageCardBinding)android.databinding.DataBindingUtil
            .inflate(inflater, R.layout.item_custom_page_card_view, root, attachToRoot, bindingComponent);
    }
}
