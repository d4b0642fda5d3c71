/*
 * Connects the compliance gate layout to a MUCActivity.ComplianceFragment handler by putting click
 * listeners on its two buttons. setHandler stores the handler, sets dirty bit 1 and requests a
 * rebind. executeBindings then reuses or creates one listener object per button, points it at the
 * current handler and installs it. Bit 2 is the full-pass bit set by invalidateAll, so the
 * buttons' listeners are set at least once even before any handler is supplied.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class MucBinding extends MucGateBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * These listener objects are cached across passes and only retargeted through withHandler, so
     * a new handler does not allocate new listeners.
     */
    private AcceptClickListener acceptListener;
    private CancelClickListener cancelListener;
    private long dirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Each click goes to the handler's onDeclineClicked with the clicked view.
     */
    public static class AcceptClickListener implements View.OnClickListener {
        private MUCActivity.ComplianceFragment handler;

        public AcceptClickListener withHandler(MUCActivity.ComplianceFragment value) {
            this.handler = value;
            // Returns null when the handler is null. The caller then installs a null listener
            // instead of one whose onClick would dereference a null handler.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.handler.onDeclineClicked(arg0);
        }
    }

    public static class CancelClickListener implements View.OnClickListener {
        private MUCActivity.ComplianceFragment handler;

        public CancelClickListener withHandler(MUCActivity.ComplianceFragment value) {
            this.handler = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Each click goes to the handler's onAgreeClicked with the clicked view.
            this.handler.onAgreeClicked(arg0);
        }
    }

    static {
        // Only the title and body get id entries. The buttons in slots 1 and 2 and the root in
        // slot 0 are not listed here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.muc_title, 3);
        sViewsWithIds.put(R.id.muc_body, 4);
    }

    public MucBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private MucBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 becomes primaryButton, slot 4 is cast to WebView and stored as webView, slot 1
        // becomes secondaryButton and slot 3 titleView.
        super(bindingComponent, root, 0, (DsButton) bindings[2], (WebView) bindings[4], (DsButton) bindings[1], (DsTextView) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Both buttons get listeners in executeBindings; their tags are cleared here so that only
        // the root carries the binding tag.
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 marks a full rebind. With bit 1 from setHandler, the mask 3 in executeBindings
            // covers both causes.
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
    public void setHandler(@Nullable MUCActivity.ComplianceFragment handler) {
        this.handler = handler;
        synchronized (this) {
            // The OR keeps bit 2 if setHandler runs before the first executeBindings, so the full
            // pass is not lost.
            this.dirtyFlags |= 1;
        }
        // 75 is the same id that setVariable routes to setHandler.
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
        MUCActivity.ComplianceFragment handler = this.handler;
        CancelClickListener androidDatabindingViewDataBindingSafeUnboxHandlerAndroidViewViewOnClickListener = null;
        AcceptClickListener handlerAndroidViewViewOnClickListener = null;
        // Example: after construction the flags are 2, and 2 & 3 = 2, so the listeners are
        // assigned. After a later setHandler only bit 1 is set, and 1 & 3 = 1, which also triggers
        // assignment.
        long dirtyFlagsOrItems1 = dirtyFlags & 3;
        // A null handler leaves both listener locals null, so the block below removes the buttons'
        // click listeners.
        if (!(dirtyFlagsOrItems1 == 0 || handler == null)) {
            AcceptClickListener androidDatabindingViewDataBindingSafeUnboxHandleracceptListener = this.acceptListener;
            if (androidDatabindingViewDataBindingSafeUnboxHandleracceptListener == null) {
                androidDatabindingViewDataBindingSafeUnboxHandleracceptListener = new AcceptClickListener();
                this.acceptListener = androidDatabindingViewDataBindingSafeUnboxHandleracceptListener;
            }
            handlerAndroidViewViewOnClickListener = androidDatabindingViewDataBindingSafeUnboxHandleracceptListener.withHandler(handler);
            CancelClickListener androidDatabindingViewDataBindingSafeUnboxHandlercancelListener = this.cancelListener;
            if (androidDatabindingViewDataBindingSafeUnboxHandlercancelListener == null) {
                androidDatabindingViewDataBindingSafeUnboxHandlercancelListener = new CancelClickListener();
                this.cancelListener = androidDatabindingViewDataBindingSafeUnboxHandlercancelListener;
            }
            androidDatabindingViewDataBindingSafeUnboxHandlerAndroidViewViewOnClickListener = androidDatabindingViewDataBindingSafeUnboxHandlercancelListener.withHandler(handler);
        }
        // primaryButton receives the CancelClickListener and secondaryButton the
        // AcceptClickListener. Both are null when there is no handler.
        if (dirtyFlagsOrItems1 != 0) {
            this.primaryButton.setOnClickListener(androidDatabindingViewDataBindingSafeUnboxHandlerAndroidViewViewOnClickListener);
            this.secondaryButton.setOnClickListener(handlerAndroidViewViewOnClickListener);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than 75 returns false, which tells the caller the variable is not part of
        // this layout.
        if (75 == variableId) {
            setHandler((MUCActivity.ComplianceFragment) variable);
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
