/*
 * Declares the binding for one leaderboard row. It exposes the row's image and holds three
 * variables: a leaderboard member, a leaderboard, and the AllLeaderboardsFragment that handles
 * clicks. Subclasses implement the three setters. The two inflate overloads chain to
 * DataBindingUtil with the default or a given component and cast the result to this type.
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

import com.garlevio.android.voicestorm.leaderboard.AllLeaderboardsFragment;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;
import com.voicestorm.fiestanews.R;

public abstract class LeaderboardItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView image;
    /**
     * localFieldCount is how many observed fields the subclass tracks; the image arrives already
     * located.
     */
    protected LeaderboardItemBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, ImageView image) {
        super(bindingComponent, view, localFieldCount);
        this.image = image;
    }

    @NonNull
    public static LeaderboardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LeaderboardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (LeaderboardItemBinding)DataBindingUtil
        .inflate(inflater, R.layout.item_all_leaderboard, root, attachToRoot, bindingComponent);
    }

    /**
     * Each of these may be null; implementations read them when rebinding.
     */
    @Nullable
    protected DsApiUserLeaderboardMember member;
    @Nullable
    protected AllLeaderboardsFragment clickListener;
    @Nullable
    protected DsApiLeaderboard leaderboard;

    /**
     * Each setter stores its value and, in the implementation, triggers a rebind.
     */
    public abstract void setMember(@Nullable DsApiUserLeaderboardMember member);
    public abstract void setClickListener(@Nullable AllLeaderboardsFragment clickListener);
    public abstract void setLeaderboard(@Nullable DsApiLeaderboard leaderboard);

}
