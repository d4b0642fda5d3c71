/*
 * Holds the five views of a progress screen as final fields that the constructor sets once: a
 * header and a message text, a content layout, an action button and a progress bar. A subclass
 * finds these views in the inflated layout and passes them up. It also passes the binding
 * component, root view and local field count that ViewDataBinding needs.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class ActivityProgressBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView headerText;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final DsButton actionButton;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final DsTextView messageText;

    protected ActivityProgressBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            DsTextView headerText, RelativeLayout contentLayout, DsButton actionButton, ProgressBar progressBar,
            DsTextView messageText) {
        super(bindingComponent, root, localFieldCount);
        this.headerText = headerText;
        this.contentLayout = contentLayout;
        this.actionButton = actionButton;
        this.progressBar = progressBar;
        this.messageText = messageText;
    }
}
