/*
 * Concrete binding for a directory user row. It loads the user's profile image into the avatar,
 * hides the whole row when the user is null and gives the row a ripple background. setUser stores
 * the user, sets flag 0x1 and requests a rebind. executeBindings takes and clears the flags under
 * the lock and applies only what changed; 0x2 stands for a full rebind.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.dsapi.v1.type.DsApiDirectoryUser;
import com.voicestorm.fiestanews.R;

public class ItemUserDirectoryRowBinding extends ItemUserDirectoryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no binding expressions get fixed slots: the username at 2 and
        // the property at 3, after the root at 0 and the avatar at 1, four slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.directory_user_username, 2);
        sViewsWithIds.put(R.id.directory_user_property, 3);
    }
    @NonNull
    private final LinearLayout mRoot;

    public ItemUserDirectoryRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemUserDirectoryRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[3]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[2]
            );
        this.avatar.setTag(null);
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        this.mRoot.setTag(null);


        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This full-rebind bit is the only one that reapplies the ripple background. The
                // background is therefore set after construction and after each invalidateAll, not
                // when the user changes.
                mDirtyFlags = 0x2L;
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
    public void setUser(@Nullable DsApiDirectoryUser User) {
        super.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlevio.dsapi.v1.type.DsApiDirectoryUser user = super.mUser;
        long UserUserId = 0;
        java.util.Map<String,com.garlevio.dsapi.v1.type.DsApiImageInfo> directoryUserProfilePictureImages = null;
        boolean userNonNull = false;

        // Example: setUser(null) sets 0x1, so UserUserId stays 0, userNonNull is false and the row
        // is hidden, while getProfilePictureImages is called with null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (user != null) {
                    // read user.userId
                    UserUserId = user.userId;
                }


                userNonNull = (user) != (null);

                // read com.garlevio.android.voicestorm.directory.UserDirectoryFragment.getProfilePictureImages(user)
                directoryUserProfilePictureImages = com.garlevio.android.voicestorm.directory.UserDirectoryFragment.getProfilePictureImages(user);
        }
        // This uses the same mask as the block above, so the image map, id and visibility computed
        // there are current here.
        if ((dirtyFlags & 0x3L) != 0) {

            com.garlevio.android.voicestorm.ImageViewHelper.loadProfileImage(this.avatar, directoryUserProfilePictureImages, "drawable/ic_user", (com.garlevio.android.voicestorm.ImageViewHelper.ImageLoadCallback2) null, UserUserId, false, "circle");
            com.garlevio.android.voicestorm.ImageViewHelper.setVisible(this.mRoot, userNonNull);
        }
        // The background depends on no variable, so only the full-rebind bit 0x2 triggers it.
        if ((dirtyFlags & 0x2L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mRoot, com.garlevio.android.voicestorm.util.ViewUtils.createRippleBackground());
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 57 is the one id this binding accepts; any other id returns false.
        if (57 == variableId) {
            setUser((DsApiDirectoryUser) variable);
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
        flag 0 (0x1L): user
        flag 1 (0x2L): null
    flag mapping end*/
}
