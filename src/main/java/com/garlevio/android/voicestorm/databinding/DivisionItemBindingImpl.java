/*
 * Binds a DsApiDivision row. Each setter stores its value, ORs in its own dirty bit (enabled 0x1,
 * division 0x2, checked 0x4, selectable 0x8) and requests a rebind; invalidateAll sets 0x10.
 * executeBindings takes and clears the bits under the lock, then updates only the views whose
 * inputs changed: nameText, the row tag, and the check box's checked, enabled and visible state.
 * setVariable routes ids 7, 20, 23 and 68 to the same setters.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.dsapi.v1.type.DsApiDivision;

public class DivisionItemBindingImpl extends DivisionItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final DsTextView nameText;
    @NonNull
    private final CheckBox selectionCheckBox;
    // dirty flag
    private  long dirtyFlags = -1;

    public DivisionItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: row layout 0, name text 1, check box 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DivisionItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the lookup tag matters here because executeBindings later stores the division
        // in this same tag.
        this.rootLayout.setTag(null);
        this.nameText = (DsTextView) bindings[1];
        this.nameText.setTag(null);
        this.selectionCheckBox = (CheckBox) bindings[2];
        this.selectionCheckBox.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 falls inside every mask tested in executeBindings (0x12, 0x14, 0x15, 0x19),
                // so a full invalidation refreshes every view update.
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setEnabled(boolean Enabled) {
        // The field is written before the bit is set under the lock, so the pass that takes the
        // bit also sees the value.
        this.mEnabled = Enabled;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies listeners with id 20, the same id setVariable maps to setEnabled.
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setDivision(@Nullable DsApiDivision Division) {
        this.mDivision = Division;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // Id 7 matches the id setVariable routes to setDivision.
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setChecked(boolean Checked) {
        this.mChecked = Checked;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setSelectable(boolean Selectable) {
        this.mSelectable = Selectable;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (7 == variableId) {
            // A null value is accepted; a value of another type throws ClassCastException.
            setDivision((DsApiDivision) variable);
        }
        else if (20 == variableId) {
            // safeUnbox turns a null Boolean into false instead of throwing.
            setEnabled(safeUnbox((Boolean) variable));
        }
        else if (23 == variableId) {
            setChecked(safeUnbox((Boolean) variable));
        }
        else if (68 == variableId) {
            setSelectable(safeUnbox((Boolean) variable));
        }
        else {
            // Unknown ids return false, telling the caller this layout has no such variable.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Variables are read once into locals, so later setter calls affect only the next pass.
        java.lang.String str = null;
        boolean enabled = mEnabled;
        DsApiDivision division = mDivision;
        boolean checked = mChecked;
        boolean selectable = mSelectable;

        // 0x12 is the division bit or a full invalidation; a null division leaves str null, so
        // nameText receives null text.
        if ((dirtyFlags & 0x12L) != 0 && division != null) {
            str = division.name;
        }
        boolean falseValue = false;
        // 0x15 covers enabled, checked and a full invalidation, the inputs to the visibility rule.
        long checkedDirtyFlags = dirtyFlags & 0x15L;
        boolean notChecked;
        if (checkedDirtyFlags != 0) {
            notChecked = !checked;
            if (checkedDirtyFlags != 0) {
                if (notChecked) {
                        // 0x100 records "unchecked" for the notEnabled test below; 0x80 records
                        // "checked".
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }
        else {
            notChecked = false;
        }
        // 0x19 covers enabled, selectable and a full invalidation; the bits set below (0x40
        // selectable, 0x20 not) are not read again in this method.
        long selectableDirtyFlags = dirtyFlags & 0x19L;
        if (selectableDirtyFlags != 0 && selectableDirtyFlags != 0) {
            if (selectable) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
        }
        // Example: with 0x100 set (unchecked), 0x140 masks to nonzero and notEnabled = !enabled,
        // read from mEnabled before the override below; when the box is checked it stays false.
        boolean notEnabled = ((dirtyFlags & 0x140L) != 0 && (dirtyFlags & 0x100L) != 0) ? !enabled : false;
        long enabledDirtyFlags = dirtyFlags & 0x19L;
        // the check box is enabled only while the item is selectable
        if (enabledDirtyFlags != 0) {
            if (!selectable) {
                enabled = false;
            }
        }
        else {
            // When neither enabled nor selectable changed, this value goes unused because the view
            // update below is skipped.
            enabled = false;
        }
        // Example: setChecked(false) alone sets 0x4; 0x4 & 0x15 is nonzero and notChecked is true,
        // so invisible equals !mEnabled, while 0x104 & 0x19 is 0 and the enabled update is
        // skipped.
        long invisibleDirtyFlags = 0x15L & dirtyFlags;
        // an unchecked check box is hidden while the item is disabled
        boolean invisible = (invisibleDirtyFlags != 0) ? ((notChecked) ? notEnabled : falseValue) : false;

        // The row's tag holds the division itself, so code holding only the view can reach its
        // data.
        if ((0x12L & dirtyFlags) != 0) {
            this.rootLayout.setTag(division);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, str);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // CompoundButtonBindingAdapter.setChecked leaves the box alone when it already has
            // that state.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectionCheckBox, checked);
        }
        if (enabledDirtyFlags != 0) {
            // Example: setSelectable(true) with mEnabled true keeps enabled true;
            // setSelectable(false) forces false whatever mEnabled holds.
            this.selectionCheckBox.setEnabled(enabled);
        }
        if (invisibleDirtyFlags != 0) {
            // Passes the flag computed above to ImageViewHelper.setInvisible.
            ImageViewHelper.setInvisible(this.selectionCheckBox, invisible);
        }
    }
}
