/*
 * Connects the comment editor layout to CommentEditorBaseBinding by mapping its views into an
 * index-based array and passing them up by slot. The layout declares no variables. The dirty-flag
 * bookkeeping therefore only records that one binding pass is pending, and executeBindings clears
 * it. setVariable reports every id as accepted, and onFieldChange ignores every change.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.voicestorm.fiestanews.R;

public class CommentEditorBaseBindingImpl extends CommentEditorBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        // Each id maps to its slot in the bindings array. Slot 0 holds the root LinearLayout, so
        // the id-mapped views start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.new_comment_parent_comment_container, 1);
        sViewsWithIds.put(R.id.new_comment_parent_commenter_image, 2);
        sViewsWithIds.put(R.id.new_comment_parent_comment, 3);
        sViewsWithIds.put(R.id.mentions_edit_text, 4);
    }

    public CommentEditorBaseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 5 slots: the root plus the four id-mapped views. The count must be the
        // highest slot index plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CommentEditorBaseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots must agree with sViewsWithIds: 4 is the editor, 3 the parent comment text, 1 its
        // container and 2 the commenter image.
        super(bindingComponent, root, 0, (RichEditorView) bindings[4], (DsTextView) bindings[3], (LinearLayout) bindings[1], (ImageView) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's own tag is cleared first; setRootTag then tags the root view with this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only flag bit here. Any nonzero value makes hasPendingBindings return true
            // until executeBindings sets it back to 0.
            this.dirtyFlags = 1;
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
    protected void executeBindings() {
        synchronized (this) {
            // Flags are read and zeroed under the same lock that invalidateAll uses. No view is
            // updated in this pass, so it only ends the pending state.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every variableId, although nothing is stored, so callers never see a
        // variable rejected.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
