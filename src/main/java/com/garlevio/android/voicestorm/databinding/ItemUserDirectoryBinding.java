/*
 * Binds the item_user_directory layout to a directory user, and exposes the avatar and the
 * username and property text views. The single abstract setter stores the user in mUser, which a
 * subclass reads when it rebinds. inflate builds the concrete binding through DataBindingUtil, and
 * the three-argument form uses the default binding component.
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

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiDirectoryUser;
import com.voicestorm.fiestanews.R;

public abstract class ItemUserDirectoryBinding extends ViewDataBinding {

    @NonNull
    public final ImageView avatar;
    @NonNull
    public final DsTextView propertyText;
    @NonNull
    public final DsTextView usernameText;
    protected DsApiDirectoryUser mUser;

    protected ItemUserDirectoryBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView avatar
        , DsTextView propertyText
        , DsTextView usernameText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.avatar = avatar;
        this.propertyText = propertyText;
        this.usernameText = usernameText;
    }
    public abstract void setUser(@Nullable DsApiDirectoryUser user);
    @NonNull
    public static ItemUserDirectoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemUserDirectoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast requires the item_user_directory layout to produce a subclass of this type,
        // otherwise it throws ClassCastException.
        return (ItemUserDirectoryBinding)DataBindingUtil.inflate(inflater, R.layout.item_user_directory, root, attachToRoot, bindingComponent);
    }
}
