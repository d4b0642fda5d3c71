/*
 * Abstract binding for the language-selection layout. It holds a CheckBox and a DsTextView and has
 * factories that inflate R.layout.item_language_selection through DataBindingUtil. It declares no
 * binding variables, so callers set the state of these views directly.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class LanguageSelectionBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox mCheckBox;
    @NonNull
    public final DsTextView mLanguageName;

    protected LanguageSelectionBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.CheckBox mCheckBox
        , com.garlevio.android.voicestorm.customviews.DsTextView mLanguageName
        ) {
        super(bindingComponent, root, localFieldCount);
        this.mCheckBox = mCheckBox;
        this.mLanguageName = mLanguageName;
    }

    /**
     * Delegates to the four-argument overload with DataBindingUtil's default binding component.
     */
    @NonNull
    public static LanguageSelectionBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast throws ClassCastException if the binding created for this layout is not a
     * LanguageSelectionBinding.
     */
    @NonNull
    public static LanguageSelectionBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (LanguageSelectionBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_language_selection, root, attachToRoot, bindingComponent);
    }

}
