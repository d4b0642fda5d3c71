/*
 * Implements the broadcast list binding. setTextColor marks bit 0x1, setActionHandler marks bit
 * 0x2 and invalidateAll marks bit 0x4. executeBindings applies the color to the action link and,
 * on invalidation only, attaches the click listener and the list divider. The click listener is
 * built once in the constructor with this object as its callback and id 1. onItemClick, the
 * callback method, reads the current handler when the click happens. Because of that,
 * executeBindings never tests bit 0x2, and changing the handler needs no update to the link.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastListFragment;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.customviews.LinkButton;
import com.garlevio.android.voicestorm.listeners.checked.ClickListener;
import com.voicestorm.fiestanews.R;

public class ManagerBroadcastBindingImpl extends ManagerBroadcastBinding implements ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dummy_view, 3);
        sViewsWithIds.put(R.id.lower_broadcast_loading, 4);
        sViewsWithIds.put(R.id.empty_card, 5);
        // Slots 3 to 6 hold views found only by id; the list at 1 and the link at 2 are bound by
        // expressions.
        sViewsWithIds.put(R.id.empty_title, 6);
    }
    // Bit set of the properties changed since the last executeBindings().
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;
    @Nullable
    private final View.OnClickListener clickListener;
    public ManagerBroadcastBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings fills seven slots, indices 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ManagerBroadcastBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (View) bindings[3]
                , (LinkButton) bindings[2]
                , (LinearLayout) bindings[5]
                , (DsTextView) bindings[6]
                , (ProgressBar) bindings[4]
                , (RecyclerView) bindings[1]
        );
        this.actionLink.setTag(null);
        this.broadcastList.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Created after the views are captured and before invalidateAll, so the first
        // executeBindings has a listener to attach.
        this.clickListener = new ClickListener(this, 1);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 passes both the 0x5 and 0x4 tests, so the first pass sets the color, the
            // listener and the divider.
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
    public void setTextColor(@Nullable Integer textColor) {
        this.textColor = textColor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 30 is the variable id that setVariable routes here.
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setActionHandler(@Nullable ManagerBroadcastListFragment broadcastHandler) {
        this.broadcastHandler = broadcastHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (30 == variableId) {
            // A null Integer is accepted here and later unboxed to 0 by safeUnbox.
            setTextColor((Integer) variable);
        }
        else if (75 == variableId) {
            setActionHandler((ManagerBroadcastListFragment) variable);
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
            mDirtyFlags = 0;
        }
        com.garlevio.android.voicestorm.broadcast.ManagerBroadcastListFragment broadcastHandler = this.broadcastHandler;
        java.lang.Integer textColor = this.textColor;
        int textColorInt = 0;
        // Example: setTextColor(null) sets 0x1. Since 0x1 & 0x5 is nonzero, safeUnbox yields 0 and
        // the link gets color int 0, which is fully transparent.
        if ((dirtyFlags & 0x5L) != 0) {
            textColorInt = ViewDataBinding.safeUnbox(textColor);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.actionLink.setTextColor(textColorInt);
        }
        // Only an invalidation reaches this block. The listener instance never changes, so
        // attaching it on invalidation is enough.
        if ((dirtyFlags & 0x4L) != 0) {
            this.actionLink.setOnClickListener(clickListener);
            ImageViewHelper.addDividerIf(this.broadcastList, true);
        }
    }
    @Override
    public final void onItemClick(int callbackArg_0, android.view.View callbackArg_1) {
        com.garlevio.android.voicestorm.broadcast.ManagerBroadcastListFragment broadcastHandler = this.broadcastHandler;
        boolean broadcastHandlerLoadcreateViewModelNotCreateViewModelNull = (broadcastHandler != null);
        // Clicks that arrive while no handler is set are ignored.
        if (broadcastHandlerLoadcreateViewModelNotCreateViewModelNull) {
            broadcastHandler.openBroadcastCompose();
        }
    }
}
