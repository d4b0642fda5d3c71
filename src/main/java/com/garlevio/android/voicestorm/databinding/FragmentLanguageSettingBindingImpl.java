/*
 * Wires the language-setting layout's views into the base class and tracks a single dirty bit.
 * Nothing is bound to the views, so executeBindings only clears that bit. The constructor builds a
 * five-slot array, registers the binding on the root and calls invalidateAll, leaving one pass
 * pending.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class FragmentLanguageSettingBindingImpl extends FragmentLanguageSettingBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    static {
        // Slots 1 to 4 come from these ids. The root LinearLayout in slot 0 needs no entry.
        sViewsWithIds.put(R.id.display_language_container, 1);
        sViewsWithIds.put(R.id.display_language, 2);
        sViewsWithIds.put(R.id.content_language_container, 3);
        sViewsWithIds.put(R.id.content_language, 4);
    }

    public FragmentLanguageSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentLanguageSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots go in reverse order: 4 and 3 are the content language and its container, and 2
        // and 1 are the display language and its container.
        super(bindingComponent, root, 0, (DsTextView) bindings[4], (LinearLayout) bindings[3],
                (DsTextView) bindings[2], (LinearLayout) bindings[1]);
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit value 1 is the only flag, so a full invalidation sets just it.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // Clearing the bit ends the pass without touching any view.
            this.mDirtyFlags = 0L;
            return;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and value, storing nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
