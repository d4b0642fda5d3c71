/*
 * Binds the about layout's root and four mapped views, and applies a bound colour as the link
 * colour of footerView. Dirty flags record what changed: setBoundInteger sets bit 1 and
 * invalidateAll sets bit 2. Each rebind request leads to executeBindings, which takes and clears
 * the flags under the lock and then applies the colour.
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
import com.voicestorm.fiestanews.R;

/**
 * Binds the about layout. The bound integer is the theme color, used for the links in the about
 * text.
 */
public class AboutPageBinding extends AboutBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to the
     * full-rebind bit.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.about_app, 1);
        sViewsWithIds.put(R.id.about_community_logo_image, 2);
        sViewsWithIds.put(R.id.about_community_name, 3);
        sViewsWithIds.put(R.id.about_page, 4);
    }

    public AboutPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills five slots: slot 0 is the root, and slots 1 to 4 come from the id
        // table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private AboutPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (DsTextView) bindings[1], (ImageView) bindings[2],
                (DsTextView) bindings[3], (DsTextView) bindings[4]);
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is accepted through this generic setter; the colour arrives only through
        // setBoundInteger.
        return false;
    }

    @Override
    public void setBoundInteger(@Nullable Integer boundInteger) {
        this.mBoundInteger = boundInteger;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing the flags before applying means a colour set during the pass marks a fresh
            // bit and gets its own pass.
            this.mDirtyFlags = 0L;
        }
        Integer boundInteger = this.mBoundInteger;
        // Bit 1 is the bound integer, bit 2 a full rebind. The link color stays as the layout has
        // it until a color is bound.
        if ((dirtyFlags & 3L) != 0L && boundInteger != null) {
            // Example: after setBoundInteger with a colour the flags are 1, and 1 & 3 is nonzero,
            // so the colour is applied here.
            footerView.setLinkTextColor(safeUnbox(boundInteger));
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
