/*
 * Provides typed references to the reporting-manager text, the selected-organizations text and the
 * organization list of fragment_broadcast_select_organization. A subclass passes the views to the
 * protected constructor, which assigns each final field once. Callers get an instance from the
 * inflate overloads, which go through DataBindingUtil and cast the result. The layout carries no
 * view-model slot.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class SelectOrganizationBinding extends ViewDataBinding {


    //region 变量 Fields

    @NonNull
    public final DsTextView reportingManagerText;

    @NonNull
    public final DsTextView selectedOrganizationsText;

    @NonNull
    public final ListView organizationList;

    //endregion

    //region 构造方法 Methods
    protected SelectOrganizationBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , DsTextView reportingManagerText
        , DsTextView selectedOrganizationsText
        , ListView organizationList
        ) {
        // localFieldCount counts the observable fields the subclass watches;
        // SelectOrganizationBindingImpl passes 0. The two DsTextView parameters can be swapped
        // without a compile error.
        super(bindingComponent, root, localFieldCount);
            this.reportingManagerText = reportingManagerText;
            this.selectedOrganizationsText = selectedOrganizationsText;
            this.organizationList = organizationList;
    }

    @NonNull
    public static SelectOrganizationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless one has been set.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SelectOrganizationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast holds only while fragment_broadcast_select_organization maps to a subclass of
        // this type.
        return (SelectOrganizationBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_broadcast_select_organization, root, attachToRoot, bindingComponent);
    }
    //endregion


}
