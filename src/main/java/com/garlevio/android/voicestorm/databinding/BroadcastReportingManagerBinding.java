/*
 * Holds the reporting manager search layout's result list and search field as final fields, filled
 * by a subclass's constructor. The two inflate methods build the layout through DataBindingUtil
 * and cast the result to this type; the shorter one uses the default component.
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
import android.widget.EditText;

import com.voicestorm.fiestanews.R;

/**
 * Views of the reporting manager search layout: the search field and the result list.
 */
public abstract class BroadcastReportingManagerBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView reportingManagerList;
    @NonNull
    public final EditText searchInput;

    protected BroadcastReportingManagerBinding(DataBindingComponent bindingComponent, View root,
            int localFieldCount, RecyclerView reportingManagerList, EditText searchInput) {
        super(bindingComponent, root, localFieldCount);
        this.reportingManagerList = reportingManagerList;
        this.searchInput = searchInput;
    }

    @NonNull
    public static BroadcastReportingManagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot follows LayoutInflater: when it is true and root is given, the new view is
        // added to root; otherwise root only supplies layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BroadcastReportingManagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // The cast holds because DataBindingUtil returns the binding class generated for this
        // layout.
        return (BroadcastReportingManagerBinding) DataBindingUtil.inflate(inflater,
                R.layout.fragment_broadcast_select_reporting_manager, root, attachToRoot, component);
    }
}
