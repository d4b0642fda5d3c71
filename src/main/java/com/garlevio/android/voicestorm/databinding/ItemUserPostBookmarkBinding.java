/*
 * Concrete bookmark row that shows the bookmarked post's title, tints the bookmark button text
 * with the given color and gives the row a ripple background. setColor and setBookmark each store
 * a value, set their own flag bit (0x1 and 0x2) and request a rebind. executeBindings swaps the
 * flags out under the lock and updates only the views whose inputs changed; 0x4 means a full
 * rebind.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.garlevio.dsapi.v1.type.DsApiUserBookmark;
import com.voicestorm.fiestanews.R;

public class ItemUserPostBookmarkBinding extends ItemUserBookmarkBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The post image and the arrow have ids but no bindings, so they take slots 3 and 4 after
        // the root at 0, the title at 1 and the button at 2, five slots in all as passed to
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.post_bookmark_image, 3);
        sViewsWithIds.put(R.id.arrow_indicator, 4);
    }

    public ItemUserPostBookmarkBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemUserPostBookmarkBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes arrow, title, button, root and image in that order, so the
        // slots are read out of numeric order to match it.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[1]
            , (com.garlevio.android.voicestorm.customviews.LinkButton) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            );
        this.titleText.setTag(null);
        this.bookmarkButton.setTag(null);
        this.bookmarkRoot.setTag(null);


        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings (0x5, 0x6, 0x4) includes this bit, so a full
                // rebind refreshes the title, the color and the background.
                mDirtyFlags = 0x4L;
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
    public void setColor(@Nullable Integer Color) {
        super.mColor = Color;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    public void setBookmark(@Nullable DsApiUserBookmark Bookmark) {
        super.mBookmark = Bookmark;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer color = super.mColor;
        com.garlevio.dsapi.v1.type.DsApiUserBookmark bookmark = super.mBookmark;
        // color value
        int colorRippleColor = 0;
        // bookmark.post
        com.garlevio.dsapi.v1.type.DsApiUserPostBookmark bookmarkPost = null;
        // bookmark.post.title
        java.lang.String bookmarkPostTitle = null;



        // Mask 0x5 is the color bit or a full rebind. safeUnbox gives 0 for a null color, so
        // setColor(null) sets the button text color to 0, which as an ARGB int is fully
        // transparent.
        if ((dirtyFlags & 0x5L) != 0) {
                // read ViewDataBinding.safeUnbox(color)
                colorRippleColor = ViewDataBinding.safeUnbox(color);
        }
        // The title is read through two null checks. A null bookmark, or a bookmark whose post is
        // null, leaves bookmarkPostTitle null and passes null to setText. A post titled "Rain"
        // shows "Rain".
        if ((dirtyFlags & 0x6L) != 0) {







                if (bookmark != null) {
                    // read bookmark.post
                    bookmarkPost = bookmark.post;
                }


                if (bookmarkPost != null) {
                    // read bookmark.post.title
                    bookmarkPostTitle = bookmarkPost.title;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, bookmarkPostTitle);
        }
        if ((dirtyFlags & 0x5L) != 0) {

                this.bookmarkButton.setTextColor(colorRippleColor);
        }
        // Only the full-rebind bit reaches this branch, so the ripple background is built once per
        // invalidateAll and not on each setter call.
        if ((dirtyFlags & 0x4L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.bookmarkRoot, com.garlevio.android.voicestorm.util.ViewUtils.createRippleBackground());
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 30 maps to color and 35 to bookmark; any other id returns false.
        if (30 == variableId) {
            setColor((Integer) variable);
        }
        else if (35 == variableId) {
            setBookmark((DsApiUserBookmark) variable);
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): color
        flag 1 (0x2L): bookmark
        flag 2 (0x4L): null
    flag mapping end*/
}
