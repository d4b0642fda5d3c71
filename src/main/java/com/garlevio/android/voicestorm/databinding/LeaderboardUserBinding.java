/*
 * Declares setters for a leaderboard user, a score and a maximum score, and primary and secondary
 * colors, with protected fields that keep these values for a subclass. It exposes no view fields
 * and has no inflate helpers.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;

public abstract class LeaderboardUserBinding extends ViewDataBinding {

    protected DsApiLeaderboardUser mUser;
    protected float mScore;
    protected float mMaxScore;
    /**
     * The colors are boxed Integers so they can be null, while the scores are primitive floats
     * that start at 0.
     */
    protected Integer mPrimaryColor;
    protected Integer mSecondaryColor;

    protected LeaderboardUserBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }
    public abstract void setScore(float score);

    public abstract void setUser(@Nullable DsApiLeaderboardUser user);

    public abstract void setMaxScore(float maxScore);

    public abstract void setPrimaryColor(@Nullable Integer primaryColor);

    public abstract void setSecondaryColor(@Nullable Integer secondaryColor);
}
