/*
 * Abstract binding for a navigation frame item: it keeps the container, text and icon views that a
 * subclass passes in, plus a nullable NavItem handler that the subclass's setHandler stores and
 * binds.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.activity.NavigationActivity;
import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class FrameItemBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final DsTextView label;
    @NonNull
    public final ImageView icon;
    @Nullable
    protected NavigationActivity.NavItem handler;

    /**
     * localFieldCount goes to the base class as the number of observable slots the subclass will
     * register.
     */
    protected FrameItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , FrameLayout container, DsTextView label, ImageView icon) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.label = label;
        this.icon = icon;
    }

    public abstract void setHandler(@Nullable NavigationActivity.NavItem handler);
}
