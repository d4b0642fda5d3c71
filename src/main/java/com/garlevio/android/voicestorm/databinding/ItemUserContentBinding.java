/*
 * Concrete binding for the item_user layout that shows an avatar, a name and a subtitle. Each
 * setter stores its value in the base class field, sets one bit in mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears the flags under the lock and updates only the
 * views whose inputs changed. setVariable routes generic variable ids to the same setters.
 * mDirtyFlags is shared by the setters, invalidateAll and executeBindings, and it is only touched
 * inside synchronized(this).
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

import com.garlevio.dsapi.v1.type.DsApiImageInfo;

import java.util.Map;

public class ItemUserContentBinding extends ItemUserBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    @NonNull
    private final LinearLayout mRoot;
    @NonNull
    private final ImageView mAvatar;

    public ItemUserContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a four-slot array from the inflated root: slot 0 is the root
        // LinearLayout, 1 the avatar, 2 the subtitle text and 3 the name text, which is how the
        // private constructor reads them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemUserContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[3]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[2]
            );
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mAvatar = (android.widget.ImageView) bindings[1];
        this.mAvatar.setTag(null);
        this.nameText.setTag(null);
        this.subtitleText.setTag(null);


        setRootTag(root);
        // Calling invalidateAll last schedules a first full bind, so the views show the initial
        // field values.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit, and every mask in executeBindings includes it
                // (0x12, 0x19, 0x14), so all three view groups are refreshed.
                mDirtyFlags = 0x10L;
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
    public void setImages(@Nullable Map<String,DsApiImageInfo> Images) {
        super.mImages = Images;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public void setName(@Nullable String Name) {
        super.mName = Name;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(@Nullable String Subtitle) {
        super.mSubtitle = Subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    public void setUserId(long UserId) {
        super.mUserId = UserId;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags inside the lock means a setter that runs during
            // binding sets a fresh bit and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.Map<String,com.garlevio.dsapi.v1.type.DsApiImageInfo> images = super.mImages;
        java.lang.String name = super.mName;
        long userId = super.mUserId;
        java.lang.String subtitle = super.mSubtitle;
        boolean nameBoolean = false;

        // Mask 0x12 is the name bit plus the full-rebind bit. Example: after setName("Ann") only
        // 0x2 is set, so the name is written and shown while the avatar and subtitle blocks are
        // skipped.
        if ((dirtyFlags & 0x12L) != 0) {
                nameBoolean = (name) != (null);
        }
        // The avatar depends on both the image map (0x1) and the user id (0x8), so a change to
        // either one reloads it, passing the ic_user drawable name and "circle".
        if ((dirtyFlags & 0x19L) != 0) {



                // read com.garlevio.android.voicestorm.ImageViewHelper.loadProfileImage(mAvatar, images, @drawable/ic_user, userId, "circle")
                com.garlevio.android.voicestorm.ImageViewHelper.loadProfileImage(this.mAvatar, images, "drawable/ic_user", (com.garlevio.android.voicestorm.ImageViewHelper.ImageLoadCallback2) null, userId, false, "circle");
        }
        if ((dirtyFlags & 0x12L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, name);
            com.garlevio.android.voicestorm.ImageViewHelper.setVisible((View) this.nameText, nameBoolean);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (27 == variableId) {
            setImages((Map<String,DsApiImageInfo>) variable);
        }
        else if (39 == variableId) {
            setSubtitle((String) variable);
        }
        else if (62 == variableId) {
            setName((String) variable);
        }
        else if (74 == variableId) {
            // safeUnbox turns a null Long into 0 instead of throwing, so setVariable(74, null)
            // sets the user id to 0.
            setUserId(safeUnbox((Long) variable));
        }
        else {
            // Any id this layout does not declare returns false, so callers can tell the variable
            // was not set.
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
        flag 0 (0x1L): images
        flag 1 (0x2L): name
        flag 2 (0x4L): subtitle
        flag 3 (0x8L): userId
        flag 4 (0x10L): null
    flag mapping end*/
}
