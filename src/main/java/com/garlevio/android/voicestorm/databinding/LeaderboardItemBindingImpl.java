/*
 * Fills a leaderboard row with the leaderboard's title, the member's rank shown as '#' plus the
 * number, and a click handler that forwards to AllLeaderboardsFragment. Each setter sets its own
 * dirty bit (member 0x1, click listener 0x2, leaderboard 0x4) and requests a rebind; invalidateAll
 * sets 0x8. executeBindings combines each bit with 0x8 to decide which view to update. From
 * whether a member is present it also derives a further bit that controls building the rank text.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.leaderboard.AllLeaderboardsFragment;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;

public class LeaderboardItemBindingImpl extends LeaderboardItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the image is found by id (slot 3); the row root, title and rank are tagged views in
        // slots 0 to 2.
        sViewsWithIds.put(R.id.image, 3);
    }
    @NonNull
    private final TableRow row;
    @NonNull
    private final DsTextView title;
    @NonNull
    private final DsTextView rank;
    /**
     * Kept across rebinds, so at most one listener object is created per binding.
     */
    private LeaderboardClickListener leaderboardClickListener;

    private long mDirtyFlags = -1L;

    public LeaderboardItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }
    private LeaderboardItemBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
            , (ImageView) bindings[3]
            );
        this.row = (TableRow) bindings[0];
        this.row.setTag(null);
        this.title = (DsTextView) bindings[1];
        this.title.setTag(null);
        this.rank = (DsTextView) bindings[2];
        this.rank.setTag(null);
        setRootTag(view);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 marks a full rebind: it is part of the 0x9, 0xa and 0xc masks, and on its
                // own it triggers the ripple background.
                mDirtyFlags = 8;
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
    public void setMember(@Nullable DsApiUserLeaderboardMember member) {
        this.member = member;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable AllLeaderboardsFragment clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }
    @Override
    public void setLeaderboard(@Nullable DsApiLeaderboard leaderboard) {
        this.leaderboard = leaderboard;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 36, 60 and 75 select the leaderboard, member and click listener; any other id
        // returns false.
        if (36 == variableId) {
            setLeaderboard((DsApiLeaderboard) variable);
        }
        else if (60 == variableId) {
            setMember((DsApiUserLeaderboardMember) variable);
        }
        else if (75 == variableId) {
            setClickListener((AllLeaderboardsFragment) variable);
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LeaderboardClickListener item = null;
        AllLeaderboardsFragment clickListener = this.clickListener;
        boolean memberJavaLangObjectNull = false;
        long memberRank = 0L;
        java.lang.String leaderboardTitle = null;
        java.lang.String rankHashrank = null;
        DsApiLeaderboard leaderboard = this.leaderboard;
        DsApiUserLeaderboardMember member = this.member;

        // When the member or a full rebind is dirty, a non-null member adds bit 0x10 so the rank
        // text is built; with a null member 0x10 stays clear and the rank view receives null.
        if ((dirtyFlags & 0x9L) != 0) {
                // read member == null
                memberJavaLangObjectNull = (member) == (null);
            // 0x10 marks that the rank text has to be built
            if((dirtyFlags & 0x9L) != 0) {
                if(memberJavaLangObjectNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        if ((dirtyFlags & 0xaL) != 0) {

                if (clickListener != null) {
                    // With a non-null fragment, item is the shared listener bound to it; with a
                    // null fragment item stays null and the row's click listener is cleared.
                    leaderboardClickListener = leaderboardClickListener == null ? new LeaderboardClickListener() : leaderboardClickListener;
                    item = leaderboardClickListener.withListener(clickListener);
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

                if (leaderboard != null) {
                    // read leaderboard.title
                    leaderboardTitle = leaderboard.title;
                }
        }
        // memberRank starts at 0, but this block runs only for a non-null member, so it shows that
        // member's rank; for example, rank 7 becomes '#7'.
        if ((dirtyFlags & 0x10L) != 0) {

                if (member != null) {
                    // read member.rank
                    memberRank = member.rank;
                }


                rankHashrank = "#"
                    + memberRank;
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.row.setOnClickListener(item);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // The row's tag is set to the leaderboard, and the row is the view passed to the click
            // handler.
            this.row.setTag(leaderboard);
            TextViewBindingAdapter.setText(this.title, leaderboardTitle);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The ripple is created only on a full rebind.
            ViewBindingAdapter.setBackground(this.row, ViewUtils.createRippleBackground());
        }
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.rank, rankHashrank);
        }
    }

    /**
     * Adapts View.OnClickListener to the fragment's onLeaderboardClick, passing the clicked view
     * through.
     */
    public static class LeaderboardClickListener implements View.OnClickListener {
        private AllLeaderboardsFragment leaderboardListener;

        @Override
        public void onClick(View arg0) {
            this.leaderboardListener.onLeaderboardClick(arg0);
        }

        /**
         * Stores the fragment and returns this, or null when the fragment is null, so the result
         * can go straight to setOnClickListener.
         */
        public LeaderboardClickListener withListener(AllLeaderboardsFragment listener) {
            this.leaderboardListener = listener;
            return (listener) == null ? null : this;
        }
    }
}
