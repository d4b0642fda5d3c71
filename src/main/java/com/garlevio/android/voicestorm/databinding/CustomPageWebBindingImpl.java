/*
 * Builds the web binding from an inflated root. mapBindings fills a two-slot array: the root
 * FrameLayout goes to slot 0, and the view with id section_web_view goes to slot 1 and becomes
 * webView. No variables are bound, so executeBindings just clears the dirty flag that the
 * constructor's invalidateAll set.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import com.voicestorm.fiestanews.R;

public class CustomPageWebBindingImpl extends CustomPageWebBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 1 must match the WebView cast in the private constructor.
        sViewsWithIds.put(R.id.section_web_view, 1);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout webContainer;
    // dirty flag
    private  long dirtyFlags = -1;

    public CustomPageWebBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root container plus section_web_view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CustomPageWebBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (WebView) bindings[1]
        );
        // The root container is kept here privately; only webView is public.
        this.webContainer = (android.widget.FrameLayout) bindings[0];
        // Clears the root's lookup tag after mapping.
        this.webContainer.setTag(null);
        setRootTag(root);
        // Requests the first pass, which only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses.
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
        // No variables exist, so any id is accepted and nothing is stored.
        boolean variableSet = true;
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
            dirtyFlags = this.dirtyFlags;
            // Clearing under the lock lets hasPendingBindings report false until the next
            // invalidateAll.
            this.dirtyFlags = 0;
        }
    }
}
