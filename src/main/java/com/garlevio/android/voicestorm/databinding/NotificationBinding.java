/*
 * Defines the binding for fragment_notification. It keeps final references to two progress bars,
 * the RecyclerView, a message text view and the SwipeRefreshLayout, plus the NotificationAdapter
 * variable that subclasses attach to the list. Callers obtain instances through the static inflate
 * methods, which delegate to DataBindingUtil and cast the result.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.notification.NotificationFragment.NotificationAdapter;
import com.voicestorm.fiestanews.R;

public abstract class NotificationBinding extends ViewDataBinding {
    /**
     * Set through the subclass's setAdapter and returned by getAdapter; it may be null.
     */
    protected NotificationAdapter adapter;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ProgressBar loadingMoreProgressBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final DsTextView textMessage;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * Implementations must store the adapter and request a rebind so that the RecyclerView
     * receives it.
     */
    public abstract void setAdapter(@Nullable NotificationAdapter notificationAdapter);

    protected NotificationBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ProgressBar progressBar, ProgressBar loadingMoreProgressBar, RecyclerView recyclerView, DsTextView textMessage, SwipeRefreshLayout swipeRefresh) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.loadingMoreProgressBar = loadingMoreProgressBar;
        this.recyclerView = recyclerView;
        this.textMessage = textMessage;
        this.swipeRefresh = swipeRefresh;
    }

    @Nullable
    public NotificationAdapter getAdapter() {
        return this.adapter;
    }

    @NonNull
    public static NotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Throws ClassCastException if fragment_notification does not resolve to a
        // NotificationBinding.
        return (NotificationBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_notification, root, attachToRoot, bindingComponent);
    }
}
