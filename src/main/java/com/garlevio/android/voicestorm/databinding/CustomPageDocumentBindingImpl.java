/*
 * Builds the document binding from an inflated root. mapBindings fills a two-slot array, with the
 * root FrameLayout in slot 0 and the view whose id is documents_view in slot 1. No variables
 * exist, so executeBindings only clears the pending flag set by invalidateAll. The layout's
 * content is left to DocumentsView itself.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.voicestorm.fiestanews.R;

public class CustomPageDocumentBindingImpl extends CustomPageDocumentBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 1 must match the DocumentsView cast in the private constructor.
        sViewsWithIds.put(R.id.documents_view, 1);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout documentsContainer;
    // dirty flag
    private  long dirtyFlags = -1;

    public CustomPageDocumentBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root and the one id-mapped view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CustomPageDocumentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (DocumentsView) bindings[1]
        );
        // Slot 0 is the root container; it is kept privately and not exposed by the parent type.
        this.documentsContainer = (android.widget.FrameLayout) bindings[0];
        // Clears the lookup tag so the root's tag is free for other use.
        this.documentsContainer.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough because 0x1 is the only flag.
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
        // Stores nothing and returns true for any id, since the layout has no variables.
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
            // After this reset, hasPendingBindings reports false until the next invalidateAll.
            this.dirtyFlags = 0;
        }
    }
}
