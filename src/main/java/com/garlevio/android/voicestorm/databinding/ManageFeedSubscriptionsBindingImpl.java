/*
 * Implements the subscriptions binding, which has a single input. setEmpty stores the flag, marks
 * bit 0x2 and requests a rebind; invalidateAll marks bit 0x4. executeBindings turns the flag into
 * two opposite visibility values and applies them, together with the button's enabled state,
 * whenever either bit is set. Views found only by id fill slots 3 to 5 of the bindings array,
 * while the root, button and text come from slots 0 to 2.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class ManageFeedSubscriptionsBindingImpl extends ManageFeedSubscriptionsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.subscriptions_list, 3);
        sViewsWithIds.put(R.id.empty_categories_layout, 4);
        // The list at 3, the layout at 4 and the label at 5 match the casts passed to the
        // superclass constructor.
        sViewsWithIds.put(R.id.empty_categories_label, 5);
    }
    // Bit set of the properties changed since the last executeBindings().
    private long mDirtyFlags = -1L;
    @NonNull
    private final CoordinatorLayout rootLayout;

    public ManageFeedSubscriptionsBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings fills six slots, indices 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ManageFeedSubscriptionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (DsButton) bindings[1]
                , (DsTextView) bindings[2]
                , (DsTextView) bindings[5]
                , (LinearLayout) bindings[4]
                , (RecyclerView) bindings[3]
        );
        this.subscribeButton.setTag(null);
        this.noSubscriptionsText.setTag(null);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x4 lies inside the 0x6 mask, so the first pass applies the default false flag:
            // the button is hidden and disabled and the text is shown.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // 24 is the variable id that setVariable routes here.
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (24 == variableId) {
            // A null Boolean unboxes to false.
            setEmpty(safeUnbox((Boolean) variable));
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock keeps changes made during this pass for the next
            // rebind.
            mDirtyFlags = 0;
        }
        boolean isEmpty = this.isEmpty;
        int isEmptyViewVISIBLEViewGONE = 0;
        int isEmptyViewGONEViewVISIBLE = 0;
        // Example: isEmpty true gives VISIBLE for the button and GONE for the text; false gives
        // the reverse, so exactly one of the two is shown.
        if ((dirtyFlags & 0x6L) != 0) {
            dirtyFlags |= (isEmpty) ? 0x10L : 0x8L;
            dirtyFlags |= (isEmpty) ? 0x40L : 0x20L;
            isEmptyViewVISIBLEViewGONE = (isEmpty) ? View.VISIBLE : View.GONE;
            isEmptyViewGONEViewVISIBLE = (isEmpty) ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The button is enabled exactly when it is visible, since both follow isEmpty.
            this.subscribeButton.setEnabled(isEmpty);
            this.subscribeButton.setVisibility(isEmptyViewVISIBLEViewGONE);
            this.noSubscriptionsText.setVisibility(isEmptyViewGONEViewVISIBLE);
        }
    }

}
