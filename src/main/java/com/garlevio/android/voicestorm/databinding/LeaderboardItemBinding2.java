/*
 * Abstract binding for a leaderboard row. It exposes the row's container, avatar, points, rank and
 * username views, and holds the leaderboard user that a subclass's setLeaderboardUser stores and
 * binds. The static inflate overloads inflate R.layout.item_leaderboard through DataBindingUtil
 * and cast the result to this type.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.voicestorm.fiestanews.R;

public abstract class LeaderboardItemBinding2 extends ViewDataBinding {
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final DsTextView points;
    @NonNull
    public final DsTextView rank;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final DsTextView username;
    @Nullable
    protected DsApiLeaderboardUser leaderboardUser;

    protected LeaderboardItemBinding2(DataBindingComponent bindingComponent, View root, int localFieldCount
            , RelativeLayout container, ImageView avatar, DsTextView points, DsTextView rank
            , DsTextView username) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.avatar = avatar;
        this.points = points;
        this.rank = rank;
        this.username = username;
    }

    public abstract void setLeaderboardUser(@Nullable DsApiLeaderboardUser leaderboardUser);

    /**
     * Uses the app-wide default binding component registered on DataBindingUtil, which may be
     * null.
     */
    @NonNull
    public static LeaderboardItemBinding2 inflate(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast holds only if item_leaderboard is a data binding layout whose binding is this class
     * or a subclass. With attachToRoot true, the row is added to root.
     */
    @NonNull
    public static LeaderboardItemBinding2 inflate(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (LeaderboardItemBinding2)DataBindingUtil
            .inflate(inflater, R.layout.item_leaderboard, root, attachToRoot, bindingComponent);
    }
}
