/*
 * Binds the item_user layout to a user id, a name, a subtitle and an image map, and exposes the
 * name and subtitle text views as fields. Subclasses implement the four setters and keep the
 * values in the protected fields. The static inflate methods build a concrete binding through
 * DataBindingUtil, and the shorter one supplies the default binding component.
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
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.voicestorm.fiestanews.R;

import java.util.Map;

public abstract class ItemUserBinding extends ViewDataBinding {

    /**
     * These hold the values last passed to the setters, and a subclass reads them when it rebinds.
     */
    protected long mUserId;
    protected String mSubtitle;
    protected String mName;
    protected Map<String,DsApiImageInfo> mImages;
    @NonNull
    public final DsTextView nameText;
    @NonNull
    public final DsTextView subtitleText;

    protected ItemUserBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , DsTextView nameText
        , DsTextView subtitleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.nameText = nameText;
        this.subtitleText = subtitleText;
    }
    public abstract void setUserId(long userId);

    public abstract void setSubtitle(@Nullable String subtitle);
    public abstract void setImages(@Nullable Map<String,DsApiImageInfo> images);

    public abstract void setName(@Nullable String name);
    @NonNull
    public static ItemUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The result of DataBindingUtil.inflate is cast to this type, so the item_user layout must
        // produce a subclass of it or the cast throws ClassCastException.
        return (ItemUserBinding)DataBindingUtil.inflate(inflater, R.layout.item_user, root, attachToRoot, bindingComponent);
    }
}
