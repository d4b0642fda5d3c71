/*
 * Base binding type holding a list of leaderboard users, a position and a count as protected
 * fields, with no view fields and no inflate methods. Its constructor only forwards to
 * ViewDataBinding.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;

import java.util.List;

public abstract class FragmentLeaderboardUsersBinding extends ViewDataBinding {
    protected List<DsApiLeaderboardUser> mUsers;
    protected Integer mPosition;
    protected Integer mCount;

    protected FragmentLeaderboardUsersBinding(DataBindingComponent bindingComponent, View root,
            int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
