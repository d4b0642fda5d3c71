/*
 * Fills the creator view from two variables: the Date becomes posted-date text, and the
 * DsApiUserOverview supplies the display name, avatar images and user id. Each setter stores its
 * value, sets its dirty bit, notifies its property id and requests a rebind. executeBindings then
 * takes and clears the bits under the lock and updates only the views whose inputs changed. A full
 * invalidation sets 0x4, which both masks include, so everything is redrawn.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.customviews.CreatorView;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import java.util.Date;
import java.util.HashMap;

public class CreatorViewBindingImpl extends CreatorViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are looked up by id; mapBindings finds all four slots through their tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // 0x1: date, 0x2: userOverview, 0x4: invalidate all
    private long dirtyFlags = -1L;

    /**
     * The root is an array of views, and its first element is passed to the base class as the
     * binding root.
     */
    public CreatorViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CreatorViewBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        super(bindingComponent, root[0], 0
            , (DsTextView) bindings[3]
            , (ImageView) bindings[0]
            , (DsTextView) bindings[2]
            );
        this.nameView.setTag(null);
        this.avatarView.setTag(null);
        this.dateView.setTag(null);
        // Slot 1 is the root LinearLayout, kept privately because the base class exposes only the
        // three child views.
        this.rootLayout = (LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x4L;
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
        boolean variableSet = true;
        // Ids 1 and 38 are the same ids each setter passes to notifyPropertyChanged; any other id
        // returns false and leaves state alone.
        if (1 == variableId) {
            setDate((Date) variable);
        }
        else if (38 == variableId) {
            setUserOverview((DsApiUserOverview) variable);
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

    @Override
    public void setDate(@Nullable Date Date) {
        this.mDate = Date;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setUserOverview(@Nullable DsApiUserOverview UserOverview) {
        this.mUserOverview = UserOverview;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Date date = mDate;
        DsApiUserOverview userOverview = mUserOverview;
        boolean dateNotNull;
        String postedDateText;
        // Mask 0x5 means date or invalidate-all. After setDate alone the flags are 0x1, so only
        // this branch runs and the views driven by userOverview keep their earlier state.
        if ((dirtyFlags & 0x5L) != 0) {
            dateNotNull = date != null;
            CharSequence formattedDate = CreatorView.formatDate(date);
            // The formatted date fills the post_view_posted_date string, looked up through
            // nameView's resources, and the result is later written to nameView.
            postedDateText = nameView.getResources().getString(R.string.post_view_posted_date, formattedDate);
        } else {
            postedDateText = null;
            dateNotNull = false;
        }
        long userOverviewDirty = dirtyFlags & 0x6L;
        String displayName;
        boolean profilePictureImagesNotNull;
        HashMap<String, DsApiImageInfo> profilePictureImages;
        long userId;
        // A null overview is treated as user id 0 with no name and no images.
        if (userOverviewDirty != 0) {
            if (userOverview != null) {
                profilePictureImages = userOverview.profilePictureImages;
                displayName = userOverview.displayName;
                userId = userOverview.userId;
            } else {
                userId = 0L;
                displayName = null;
                profilePictureImages = null;
            }
            profilePictureImagesNotNull = profilePictureImages != null;
            if (userOverviewDirty != 0) {
                // Bits 0x10 and 0x8 live only in the local copy; they record whether images exist
                // for the visibility choice below and vanish when this call ends.
                if (profilePictureImagesNotNull) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
        } else {
            userId = 0L;
            displayName = null;
            profilePictureImagesNotNull = false;
            profilePictureImages = null;
        }
        // Worked cases: when images are present the avatar is visible; with no images and user id
        // 42, 0x8 is set and it is visible; a null overview gives id 0, so it is hidden.
        long avatarDirty = dirtyFlags & 0x6L;
        // The avatar is shown when there are profile images, or else when the user has an id
        boolean avatarVisible = avatarDirty != 0
                ? (profilePictureImagesNotNull ? true : ((dirtyFlags & 0x8L) != 0 ? userId != 0L : false))
                : false;
        // nameView is hidden whenever the date is null, because dateNotNull is false then.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.nameView, postedDateText);
            ImageViewHelper.setVisible((View) this.nameView, dateNotNull);
        }
        if (avatarDirty != 0) {
            ImageViewHelper.setVisible(this.avatarView, avatarVisible);
            // The loader gets the images map (possibly null), the user id, a fallback user icon
            // name and no callback.
            ImageViewHelper.loadProfileImage(this.avatarView, profilePictureImages, "drawable/ic_user",
                    (ImageViewHelper.ImageLoadCallback2) null, userId, false, "circle");
            TextViewBindingAdapter.setText(this.dateView, displayName);
            // dateView gets the display name twice, once directly and once through setTextOrHide.
            ImageViewHelper.setTextOrHide(this.dateView, displayName);
        }
    }
}
