/*
 * Base handle for the item_profile_leaderboard layout, with two text views, primaryText and
 * secondaryText. A subclass constructor assigns both from its slot array. Callers normally get an
 * instance through one of the inflate overloads, which inflate the layout and cast the resulting
 * binding to this type.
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

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

/**
 * One leaderboard on the profile screen: the rank and the leaderboard title.
 */
public abstract class ItemProfileLeaderboardBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView primaryText;
    @NonNull
    public final DsTextView secondaryText;

    /**
     * primaryText comes before secondaryText; both are stored once and never reassigned.
     */
    protected ItemProfileLeaderboardBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            DsTextView primaryText, DsTextView secondaryText) {
        super(bindingComponent, root, localFieldCount);
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    /**
     * Delegates to the four-argument overload with the default component.
     */
    @NonNull
    public static ItemProfileLeaderboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemProfileLeaderboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent component) {
        // Fails with ClassCastException if the layout's binding is not this type.
        return (ItemProfileLeaderboardBinding) DataBindingUtil.inflate(inflater, R.layout.item_profile_leaderboard, root, attachToRoot, component);
    }
}
