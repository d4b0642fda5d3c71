/*
 * Declares the typed binding for a division row, holding four variables: the DsApiDivision plus
 * checked, selectable and enabled flags. inflate builds item_division through DataBindingUtil and
 * returns this type. The setters are abstract; an implementing subclass stores each value and
 * triggers a rebind.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.voicestorm.fiestanews.R;

public abstract class DivisionItemBinding extends ViewDataBinding {
    // variables
    protected DsApiDivision mDivision;
    /**
     * The three flags are primitives, so they start false until a setter is called.
     */
    protected boolean mChecked;
    protected boolean mSelectable;
    protected boolean mEnabled;

    protected DivisionItemBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
    ) {
        super(bindingComponent, root_, localFieldCount);
    }

    /**
     * Returns the last division passed to setDivision, or null if none was set.
     */
    @Nullable
    public DsApiDivision getDivision() {
        return this.mDivision;
    }

    /**
     * Only division has a getter; the three flags can be written here but not read back.
     */
    public abstract void setDivision(@Nullable DsApiDivision division);
    public abstract void setChecked(boolean checked);
    public abstract void setSelectable(boolean selectable);
    public abstract void setEnabled(boolean enabled);
    @NonNull
    public static DivisionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DivisionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast depends on item_division being bound to a subclass of this type.
        return (DivisionItemBinding)android.databinding.DataBindingUtil
            .inflate(inflater, R.layout.item_division, root, attachToRoot, bindingComponent);
    }
}
