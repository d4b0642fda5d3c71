/*
 * Exposes the title, the divisions view and the selected label of
 * fragment_broadcast_select_divisions, together with a DivisionSelectFragment view-model slot. A
 * subclass supplies the three views through the protected constructor and implements setViewModel.
 * The inflate overloads produce an instance through DataBindingUtil and cast it to this type.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.broadcast.DivisionSelectFragment;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class SelectDivisionsBinding extends ViewDataBinding {


    //region 变量 Fields

    @NonNull
    public final DsTextView titleText;

    @NonNull
    public final DivisionsView divisionsView;

    @NonNull
    public final DsTextView selectedLabel;

    /**
     * Field containing the ViewModel for this layout.
     */
    protected DivisionSelectFragment mViewModel;
    //endregion

    //region 构造方法 Methods
    protected SelectDivisionsBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , DsTextView titleText
        , DivisionsView divisionsView
        , DsTextView selectedLabel
        ) {
        // localFieldCount counts the observable fields the subclass watches;
        // SelectDivisionsBindingImpl passes 0. Two parameters are DsTextViews, so swapping
        // titleText and selectedLabel would still compile.
        super(bindingComponent, root, localFieldCount);
            this.titleText = titleText;
            this.divisionsView = divisionsView;
            this.selectedLabel = selectedLabel;
    }

    @NonNull
    public static SelectDivisionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless one has been set.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SelectDivisionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast holds only while fragment_broadcast_select_divisions maps to a subclass of this
        // type.
        return (SelectDivisionsBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_broadcast_select_divisions, root, attachToRoot, bindingComponent);
    }
    //endregion

    public abstract void setViewModel(@Nullable DivisionSelectFragment viewModel);

}
