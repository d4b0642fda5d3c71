/*
 * Carries typed references to the search input, header, recipients list, selected-count text and
 * done text of fragment_broadcast_select_recipients. A subclass assigns each one once through the
 * protected constructor. The inflate overloads inflate that layout with DataBindingUtil and cast
 * the result to this type; the three-argument form fills in the default component. No view-model
 * slot or abstract setter is declared, so the binding exposes views only.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class SelectRecipientsBinding extends ViewDataBinding {


    //region 变量 Fields

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final DsTextView recipientsHeader;

    @NonNull
    public final RecyclerView recipientsList;

    @NonNull
    public final DsTextView selectedCountText;

    @NonNull
    public final DsTextView doneText;

    //endregion

    //region 构造方法 Methods
    protected SelectRecipientsBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , EditText searchInput
        , DsTextView recipientsHeader
        , RecyclerView recipientsList
        , DsTextView selectedCountText
        , DsTextView doneText
        ) {
        // Fields are assigned in parameter order. Three parameters are DsTextViews, so the
        // subclass must pass the header, count and done views in exactly this order, because a
        // swap still compiles.
        super(bindingComponent, root, localFieldCount);
            this.searchInput = searchInput;
            this.recipientsHeader = recipientsHeader;
            this.recipientsList = recipientsList;
            this.selectedCountText = selectedCountText;
            this.doneText = doneText;
    }

    @NonNull
    public static SelectRecipientsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, which is null unless one has been
        // set.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SelectRecipientsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast requires fragment_broadcast_select_recipients to map to a
        // SelectRecipientsBinding subclass; with attachToRoot true the view is also added to root.
        return (SelectRecipientsBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_broadcast_select_recipients, root, attachToRoot, bindingComponent);
    }
    //endregion



}
