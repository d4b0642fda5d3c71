/*
 * Connects the declined layout's single button to a MUCActivity.DeclinedFragment, so that a tap
 * calls its onTryAgainClicked. setHandler records the handler in mHandler, sets dirty bit 1 and
 * asks for a rebind. When bit 1 or the initial bit 2 is set, executeBindings attaches a cached
 * DeclineClickListener aimed at that handler, or no listener when the handler is null.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class MucDeclineBindingImpl extends MucDeclineBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Created on the first pass that has a handler, then reused and retargeted on later passes.
     */
    private DeclineClickListener declineListener;
    private long dirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;

    public static class DeclineClickListener implements View.OnClickListener {
        private MUCActivity.DeclinedFragment handler;

        public DeclineClickListener withHandler(MUCActivity.DeclinedFragment value) {
            this.handler = value;
            // A null result makes setOnClickListener remove the button's listener, so onClick
            // never runs with a null handler.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.handler.onTryAgainClicked(arg0);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        // Title is slot 2 and body slot 3. Slot 1, the decline button, and slot 0, the root, have
        // no id entry.
        sViewsWithIds.put(R.id.muc_decline_title, 2);
        sViewsWithIds.put(R.id.muc_decline_body, 3);
    }

    public MucDeclineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: root, button, title and body.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private MucDeclineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 3 and 2 go up as the two text views and slot 1 as the DsButton later reached
        // through declineButton.
        super(bindingComponent, root, 0, (DsTextView) bindings[3], (DsTextView) bindings[2], (DsButton) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.declineButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 is the full-pass bit, so the first executeBindings always sets the button's
            // listener.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setHandler(@Nullable MUCActivity.DeclinedFragment handler) {
        // The handler is stored before the flag is set, so the pass that follows reads the new
        // value.
        this.mHandler = handler;
        synchronized (this) {
            // The OR keeps a pending full pass when the handler arrives before the first binding.
            this.dirtyFlags |= 1;
        }
        // 75 matches the id that setVariable accepts for this handler.
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MUCActivity.DeclinedFragment handler = this.mHandler;
        DeclineClickListener androidDatabindingViewDataBindingSafeUnboxDeclinehandlerAndroidViewViewOnClickListener = null;
        // Example: flags 2 after construction give 2 & 3 = 2, and flags 1 after setHandler give 1.
        // Both are nonzero, so either cause rebinds the button.
        long dirtyFlagsOrItems1 = dirtyFlags & 3;
        if (!(dirtyFlagsOrItems1 == 0 || handler == null)) {
            DeclineClickListener oldDeclineListener = this.declineListener;
            if (oldDeclineListener == null) {
                oldDeclineListener = new DeclineClickListener();
                this.declineListener = oldDeclineListener;
            }
            androidDatabindingViewDataBindingSafeUnboxDeclinehandlerAndroidViewViewOnClickListener = oldDeclineListener.withHandler(handler);
        }
        // Runs even when the handler is null, so a removed handler also removes the click
        // listener.
        if (dirtyFlagsOrItems1 != 0) {
            this.declineButton.setOnClickListener(androidDatabindingViewDataBindingSafeUnboxDeclinehandlerAndroidViewViewOnClickListener);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 75 is handled; any other id returns false.
        if (75 == variableId) {
            setHandler((MUCActivity.DeclinedFragment) variable);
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
}
