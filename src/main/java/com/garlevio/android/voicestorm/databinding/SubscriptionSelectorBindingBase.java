/*
 * Holds the subscription selector's drop-down image, text view and container layout, set once in
 * the constructor from the views the subclass passes in; it declares no binding variables.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class SubscriptionSelectorBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageView dropDownImage;
    @NonNull
    public final DsTextView subscriptionText;
    @NonNull
    public final LinearLayout subscriptionsSelector;

    /**
     * Stores the three views in the order given, so the subclass's argument order decides which
     * view goes into which field.
     */
    protected SubscriptionSelectorBindingBase(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.ImageView dropDownImage
        , com.garlevio.android.voicestorm.customviews.DsTextView subscriptionText
        , android.widget.LinearLayout subscriptionsSelector
        ) {
        super(bindingComponent, root, localFieldCount);
        this.dropDownImage = dropDownImage;
        this.subscriptionText = subscriptionText;
        this.subscriptionsSelector = subscriptionsSelector;
    }

}
