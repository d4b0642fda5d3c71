/*
 * Abstract base for the broadcast report stats layout. It holds the list, progress bar and
 * total-count text views that a concrete binding hands to the constructor. It also offers two
 * inflate helpers that go through DataBindingUtil, the shorter one delegating to the longer.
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
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class BroadcastReportStatsBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final DsTextView totalText;

    /**
     * localFieldCount is passed straight to ViewDataBinding and sets how many observable slots the
     * subclass can register.
     */
    protected BroadcastReportStatsBinding(final DataBindingComponent bindingComponent, final View root, final int localFieldCount
            , final RecyclerView recyclerView
            , final ProgressBar progressBar
            , final DsTextView totalText) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.totalText = totalText;
    }

    @NonNull
    public static BroadcastReportStatsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                                                     final boolean attachToRoot) {
        // Uses the default DataBindingComponent held by DataBindingUtil, which is null unless one
        // was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BroadcastReportStatsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                                                     final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        // The result is whatever binding DataBindingUtil produces for
        // fragment_manager_broadcast_report_stats, typed as this base class.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_manager_broadcast_report_stats, root, attachToRoot, bindingComponent);
    }
}
