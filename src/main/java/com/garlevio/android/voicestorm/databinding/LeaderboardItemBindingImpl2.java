/*
 * Fills a leaderboard row from a DsApiLeaderboardUser. The row is shown only when a user is set,
 * the avatar is loaded through ImageViewHelper from the images that LeaderboardFragment picks, and
 * the rank view shows "#" followed by the formatted rank. setLeaderboardUser sets bit 1 and
 * invalidateAll sets bit 2; executeBindings clears the flags and, when either is set, rebinds all
 * three views. Nothing observable is registered, so changes made inside the user object show only
 * after the user is set again.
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
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.leaderboard.LeaderboardFragment;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.voicestorm.fiestanews.R;

import java.util.Map;

public class LeaderboardItemBindingImpl2 extends LeaderboardItemBinding2 {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bit 1 marks a new user and bit 2 a full refresh; the initial -1 is replaced by the
     * constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        // Username and points are found by id into slots 3 and 4, while container, avatar and rank
        // fill slots 0 to 2. Neither of the id views is bound in executeBindings.
        sViewsWithIds.put(R.id.leaderboard_username, 3);
        sViewsWithIds.put(R.id.leaderboard_points, 4);
    }

    public LeaderboardItemBindingImpl2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private LeaderboardItemBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero passed as localFieldCount means there are no observable slots.
        super(bindingComponent, root, 0, (RelativeLayout)bindings[0], (ImageView)bindings[1]
                , (DsTextView)bindings[4], (DsTextView)bindings[2], (DsTextView)bindings[3]);
        this.container.setTag((Object)null);
        this.avatar.setTag((Object)null);
        this.rank.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void setLeaderboardUser(@Nullable DsApiLeaderboardUser LeaderboardUser) {
        this.leaderboardUser = LeaderboardUser;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        DsApiLeaderboardUser leaderboardUser = this.leaderboardUser;
        boolean containerVisible = false;
        Map<String, DsApiImageInfo> images = null;
        long userId = 0L;
        String rankText = null;

        if ((dirtyFlags & 3L) != 0L) {
            images = LeaderboardFragment.getProfilePictureImages(leaderboardUser);
            containerVisible = leaderboardUser != null;

            // A missing user, or a missing nested user, leaves rank 0 and userId 0; the rank
            // string is then formatted from 0 while the row is hidden.
            long rank = 0L;
            DsApiUser user = null;

            if (leaderboardUser != null) {
                rank = leaderboardUser.rank;
                user = leaderboardUser.user;
            }

            String rankSuffix = this.rank.getResources()
                    .getString(R.string.leaderboard_rank_format, Long.valueOf(rank));

            if (user != null) {
                userId = user.id;
            }

            // A char plus a String concatenates, so if the format yields "5" the text becomes
            // "#5".
            rankText = '#' + rankSuffix;
        }

        if ((dirtyFlags & 3L) != 0L) {
            ImageViewHelper.setVisible(this.container, containerVisible);
            // Falls back to drawable/ic_user with no callback, passing userId, false and "circle".
            ImageViewHelper.loadProfileImage(this.avatar, images, "drawable/ic_user", (ImageViewHelper.ImageLoadCallback2)null, userId, false, "circle");
            TextViewBindingAdapter.setText(this.rank, rankText);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 29 is accepted; any other id returns false without storing anything.
        if (29 == variableId) {
            setLeaderboardUser((DsApiLeaderboardUser) variable);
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
