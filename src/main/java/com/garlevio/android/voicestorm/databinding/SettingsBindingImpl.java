/*
 * Concrete settings binding that collects the root LinearLayout and eight id-bearing views into a
 * nine-slot array and passes them to SettingsBinding. The layout has no variables and no observed
 * fields, so the single dirty bit only records that a first pass is pending. executeBindings
 * clears it without touching any view.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class SettingsBindingImpl extends SettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each setting takes two consecutive slots, container first and then its text view; slot 0
        // is the root.
        sViewsWithIds.put(R.id.email_setting_container, 1);
        sViewsWithIds.put(R.id.email_setting, 2);
        sViewsWithIds.put(R.id.password_setting_container, 3);
        sViewsWithIds.put(R.id.password_setting, 4);
        sViewsWithIds.put(R.id.language_setting_container, 5);
        sViewsWithIds.put(R.id.language_setting, 6);
        sViewsWithIds.put(R.id.notifications_setting_container, 7);
        sViewsWithIds.put(R.id.notifications_setting, 8);
    }
    // pending binding flags; -1 marks everything as dirty
    private long dirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public SettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root plus the eight views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The array order is email, password, language, notifications, but the superclass expects
        // email, language, notifications, password. That is why the slots are passed as
        // 2,1,6,5,8,7,4,3.
        super(bindingComponent, root, 0
            , (DsTextView) bindings[2]
            , (RelativeLayout) bindings[1]
            , (DsTextView) bindings[6]
            , (RelativeLayout) bindings[5]
            , (DsTextView) bindings[8]
            , (RelativeLayout) bindings[7]
            , (DsTextView) bindings[4]
            , (RelativeLayout) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only state this binding tracks.
                dirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id reports true here, although nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }






    @Override
    protected void executeBindings() {
        // Zeroing the flags under the lock makes hasPendingBindings return false after a pass; no
        // view is bound.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
