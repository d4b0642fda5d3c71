/*
 * Declares the two view references of the fragment_show_card layout, shareTextView and
 * showCardParent, which the subclass sets through the protected constructor. The static inflate
 * methods create the binding through DataBindingUtil.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class ShowCardBinding extends ViewDataBinding {
    /**
     * ShowCardBindingImpl fills this from the view with id invalid_adaptive_card.
     */
    @NonNull
    public final DsTextView shareTextView;
    @NonNull
    public final FrameLayout showCardParent;

    protected ShowCardBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, DsTextView shareTextView, FrameLayout showCardParent) {
        super(bindingComponent, root, localFieldCount);
        this.shareTextView = shareTextView;
        this.showCardParent = showCardParent;
    }

    @NonNull
    public static ShowCardBinding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates using DataBindingUtil's default component.
        return ShowCardBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ShowCardBinding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    android.view.ViewGroup root, boolean attachToRoot, @Nullable
    android.databinding.DataBindingComponent bindingComponent) {
        // The cast assumes DataBindingUtil returns this layout's binding class.
        return (ShowCardBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_show_card, root, attachToRoot, bindingComponent);
    }
}
