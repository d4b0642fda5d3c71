/*
 * Declares the language-setting binding: text views for the display and the content language, each
 * with a LinearLayout container, all stored once by the constructor. The three-argument inflate
 * uses DataBindingUtil's default component and defers to the four-argument form. That form
 * inflates R.layout.fragment_language_setting and casts what DataBindingUtil returns to this type.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class FragmentLanguageSettingBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView contentLanguage;
    @NonNull
    public final LinearLayout contentLanguageContainer;
    @NonNull
    public final DsTextView displayLanguage;
    @NonNull
    public final LinearLayout displayLanguageContainer;

    /**
     * Parameters come in content-then-display order. Text and container types repeat, so the
     * compiler cannot catch a subclass that swaps two views; each view must go to its matching
     * parameter.
     */
    protected FragmentLanguageSettingBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            DsTextView contentLanguage, LinearLayout contentLanguageContainer, DsTextView displayLanguage,
            LinearLayout displayLanguageContainer) {
        super(bindingComponent, root, localFieldCount);
        this.contentLanguage = contentLanguage;
        this.contentLanguageContainer = contentLanguageContainer;
        this.displayLanguage = displayLanguage;
        this.displayLanguageContainer = displayLanguageContainer;
    }

    @NonNull
    public static FragmentLanguageSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLanguageSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        // Throws ClassCastException if the layout's binding is of another type.
        return (FragmentLanguageSettingBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_language_setting,
                root, attachToRoot, component);
    }
}
