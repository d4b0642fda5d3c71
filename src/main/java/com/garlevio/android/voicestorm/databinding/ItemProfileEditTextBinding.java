/*
 * Base handle for the item_profile_edit_text layout, giving callers typed access to its text field
 * and label. A subclass constructor supplies both views from the inflated layout. The static
 * inflate methods return the binding cast to this type.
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
import android.widget.EditText;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

/**
 * Row of the profile editor for a field edited in place: its label and a text field.
 */
public abstract class ItemProfileEditTextBinding extends ViewDataBinding {
    @NonNull
    public final EditText editText;
    @NonNull
    public final DsTextView label;

    /**
     * Views arrive as editText then label; subclasses must pass them in that order.
     */
    protected ItemProfileEditTextBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            EditText editText, DsTextView label) {
        super(bindingComponent, root, localFieldCount);
        this.editText = editText;
        this.label = label;
    }

    /**
     * The three-argument form delegates with the default component.
     */
    @NonNull
    public static ItemProfileEditTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemProfileEditTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        // Throws ClassCastException if the binding produced for item_profile_edit_text does not
        // extend this class.
        return (ItemProfileEditTextBinding) DataBindingUtil.inflate(inflater, R.layout.item_profile_edit_text, root, attachToRoot, component);
    }
}
