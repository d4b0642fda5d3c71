/*
 * Maps the web view popup's views into the binding without binding any data. The close button and
 * web view are found by id, and the root frame by its tag. invalidateAll and executeBindings only
 * set and clear the dirty flag, so hasPendingBindings is true from construction until the first
 * executeBindings.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.voicestorm.fiestanews.R;

public class WebViewPopupBindingImpl extends WebViewPopupBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 1 is the web view and slot 2 the close button; slot 0 is the root frame.
        sViewsWithIds.put(R.id.web_view_popup_webview, 1);
        sViewsWithIds.put(R.id.web_view_popup_close_x, 2);
    }
    private long mDirtyFlags = -1L;

    public WebViewPopupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }
    private WebViewPopupBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The slots are passed in the parent's order, close button first, so slot 2 comes before
        // slot 1.
        super(bindingComponent, view, 0
            , (ImageView) bindings[2]
            , (WebView) bindings[1]
            , (FrameLayout) bindings[0]
            );
        this.container.setTag(null);
        setRootTag(view);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This binding has no variables, yet every id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound; clearing the flags only ends the pending state.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
