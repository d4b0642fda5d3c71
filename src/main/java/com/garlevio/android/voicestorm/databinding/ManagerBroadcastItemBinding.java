/*
 * Abstract binding for a broadcast list row in the manager view. It exposes the creator, date,
 * headline, priority icon, footer and attached-tag views. It also holds the values to bind: a
 * ManagerBroadcastListFragment used as the date formatter, the broadcast, the community, the
 * creator overview, the date and a visibility flag. Each value has an abstract setter, and a
 * subclass decides how it is bound. The static inflate overloads create the binding from
 * R.layout.item_manager_broadcast.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastListFragment;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import java.util.Date;

public abstract class ManagerBroadcastItemBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout creatorContainer;
    @NonNull
    public final DsTextView dateText;
    @NonNull
    public final ImageView creatorImage;
    @NonNull
    public final DsTextView creatorName;
    @NonNull
    public final ImageView priorityIcon;
    @NonNull
    public final DsTextView headline;
    @NonNull
    public final LinearLayout footer;
    @NonNull
    public final DsTextView attachedTag;
    /**
     * Despite its type, this object supplies formatDate for the date text.
     */
    @Nullable
    protected ManagerBroadcastListFragment dateFormatter;
    @Nullable
    protected DsApiBroadcastInfo broadcast;
    @Nullable
    protected DsApiCommunityInfo community;
    @Nullable
    protected DsApiUserOverview userOverview;
    @Nullable
    protected Date date;
    /**
     * Controls whether the attached tag is shown.
     */
    protected boolean visible;

    protected ManagerBroadcastItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , LinearLayout creatorContainer, DsTextView dateText, ImageView creatorImage
            , DsTextView creatorName, ImageView priorityIcon, DsTextView headline
            , LinearLayout footer, DsTextView attachedTag) {
        super(bindingComponent, root, localFieldCount);
        this.creatorContainer = creatorContainer;
        this.dateText = dateText;
        this.creatorImage = creatorImage;
        this.creatorName = creatorName;
        this.priorityIcon = priorityIcon;
        this.headline = headline;
        this.footer = footer;
        this.attachedTag = attachedTag;
    }

    /**
     * Uses the default binding component registered on DataBindingUtil.
     */
    @NonNull
    public static ManagerBroadcastItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and attachToRoot false, so the caller must add the root view itself,
     * and no layout params are generated from a parent. The cast holds only if the layout's
     * binding is this type.
     */
    @NonNull
    public static ManagerBroadcastItemBinding inflate(@NonNull LayoutInflater inflater
            , @Nullable DataBindingComponent bindingComponent) {
        return (ManagerBroadcastItemBinding)DataBindingUtil
            .inflate(inflater, R.layout.item_manager_broadcast, null, false, bindingComponent);
    }

    public abstract void setDateFormatter(@Nullable ManagerBroadcastListFragment dateFormatter);

    public abstract void setBroadcast(@Nullable DsApiBroadcastInfo broadcast);

    public abstract void setCommunity(@Nullable DsApiCommunityInfo community);

    public abstract void setUserOverview(@Nullable DsApiUserOverview userOverview);

    public abstract void setDate(@Nullable Date date);

    public abstract void setVisible(boolean visible);
}
