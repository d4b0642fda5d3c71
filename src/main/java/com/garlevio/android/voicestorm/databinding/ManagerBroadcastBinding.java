/*
 * Declares the typed handle for the manager broadcast list screen. It exposes six views as final
 * fields: the empty view, action link, empty card, empty title, loading indicator and broadcast
 * list. Two variables feed the layout's expressions: the handler that receives the action link's
 * click, and a text color for that link. The subclass below applies them during a rebind, and
 * instances come from the inflate methods using the broadcast layout resource.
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
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastListFragment;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.customviews.LinkButton;
import com.voicestorm.fiestanews.R;

public abstract class ManagerBroadcastBinding extends ViewDataBinding {
    @NonNull
    public final View emptyView;

    @NonNull
    public final LinkButton actionLink;

    @NonNull
    public final LinearLayout emptyCard;

    @NonNull
    public final DsTextView emptyTitle;

    @NonNull
    public final ProgressBar loadingIndicator;

    @NonNull
    public final RecyclerView broadcastList;

    /**
     * Set through setActionHandler; the subclass reads it at click time.
     */
    protected ManagerBroadcastListFragment broadcastHandler;
    /**
     * Boxed so it can be null; the subclass unboxes null to 0 before applying it.
     */
    protected Integer textColor;

    protected ManagerBroadcastBinding(final DataBindingComponent bindingComponent, final View root, final int localFieldCount,
            final View emptyView, final LinkButton actionLink, final LinearLayout emptyCard, final DsTextView emptyTitle,
            final ProgressBar loadingIndicator, final RecyclerView broadcastList) {
        super(bindingComponent, root, localFieldCount);
        this.emptyView = emptyView;
        this.actionLink = actionLink;
        this.emptyCard = emptyCard;
        this.emptyTitle = emptyTitle;
        this.loadingIndicator = loadingIndicator;
        this.broadcastList = broadcastList;
    }

    /**
     * Despite the different name, in the subclass below this stores into broadcastHandler.
     */
    public abstract void setActionHandler(@Nullable ManagerBroadcastListFragment broadcastHandler);

    public abstract void setTextColor(@Nullable Integer textColor);

    @NonNull
    public static ManagerBroadcastBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root, final boolean attachToRoot) {
        // Same as the four-argument form, using the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ManagerBroadcastBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the broadcast layout and returns the matching binding.
        return DataBindingUtil.<ManagerBroadcastBinding>inflate(inflater, R.layout.fragment_manager_broadcast, root, attachToRoot, bindingComponent);
    }
}
