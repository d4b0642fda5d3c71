/*
 * Holds the views of the activity_broadcast_popup layout as final public fields and builds itself
 * through the two inflate methods, which pass that layout to DataBindingUtil.inflate and cast the
 * result to this type. The three-argument inflate forwards to the four-argument one with
 * DataBindingUtil's default component, so both end in the same call.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

/**
 * Views of the broadcast popup layout: the headline and message texts, the subscription button and
 * the loading indicator inside the root container.
 */
public abstract class SubscriptionFragmentBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView emptyStateText;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final DsButton manageSubscriptionButton;
    @NonNull
    public final ProgressBar loadingIndicator;
    @NonNull
    public final DsTextView subtitle;

    /**
     * The view arguments go into final fields here, so each field keeps the same view for the life
     * of the binding; the component and localFieldCount go to ViewDataBinding unchanged.
     */
    protected SubscriptionFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            DsTextView emptyStateText, RelativeLayout container, DsButton manageSubscriptionButton,
            ProgressBar loadingIndicator, DsTextView subtitle) {
        super(bindingComponent, root, localFieldCount);
        this.emptyStateText = emptyStateText;
        this.container = container;
        this.manageSubscriptionButton = manageSubscriptionButton;
        this.loadingIndicator = loadingIndicator;
        this.subtitle = subtitle;
    }

    @NonNull
    public static SubscriptionFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Callers without their own DataBindingComponent get whatever DataBindingUtil holds as its
        // default.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SubscriptionFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        // With attachToRoot false the inflated view is not added to root, so the caller attaches
        // it itself.
        return (SubscriptionFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.activity_broadcast_popup,
                root, attachToRoot, component);
    }
}
