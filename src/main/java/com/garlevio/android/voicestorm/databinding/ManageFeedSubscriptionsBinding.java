/*
 * Declares the typed handle for the feed subscriptions screen. It exposes five views as final
 * fields: the subscribe button, the no-subscriptions text, the empty-categories label and layout,
 * and the subscriptions list. A single isEmpty flag drives the layout's expressions. The subclass
 * below applies that flag to the button and the text only, so the list and the empty-categories
 * views are left to code that reaches them through these fields. Instances come from the inflate
 * methods, which use the subscriptions layout resource.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class ManageFeedSubscriptionsBinding extends ViewDataBinding {
    @NonNull
    public final DsButton subscribeButton;

    @NonNull
    public final DsTextView noSubscriptionsText;

    @NonNull
    public final DsTextView emptyCategoriesLabel;

    @NonNull
    public final LinearLayout emptyCategoriesLayout;

    @NonNull
    public final RecyclerView subscriptionsList;

    /**
     * Holds the value given to setEmpty; the subclass reads it during a rebind.
     */
    protected boolean isEmpty;

    protected ManageFeedSubscriptionsBinding(final DataBindingComponent bindingComponent, final View root, final int localFieldCount,
            final DsButton subscribeButton, final DsTextView noSubscriptionsText, final DsTextView emptyCategoriesLabel,
            final LinearLayout emptyCategoriesLayout, final RecyclerView subscriptionsList) {
        super(bindingComponent, root, localFieldCount);
        this.subscribeButton = subscribeButton;
        this.noSubscriptionsText = noSubscriptionsText;
        this.emptyCategoriesLabel = emptyCategoriesLabel;
        this.emptyCategoriesLayout = emptyCategoriesLayout;
        this.subscriptionsList = subscriptionsList;
    }

    /**
     * Sets isEmpty; in the subclass below this marks bit 0x2 and requests a rebind.
     */
    public abstract void setEmpty(boolean isEmpty);

    @NonNull
    public static ManageFeedSubscriptionsBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root, final boolean attachToRoot) {
        // Same as the four-argument form, using the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ManageFeedSubscriptionsBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the subscriptions layout and returns the matching binding.
        return DataBindingUtil.<ManageFeedSubscriptionsBinding>inflate(inflater, R.layout.fragment_manage_feed_subscriptions, root, attachToRoot, bindingComponent);
    }
}
