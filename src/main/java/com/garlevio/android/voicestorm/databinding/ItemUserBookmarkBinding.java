/*
 * Binds the item_user_bookmark layout to a user bookmark and an optional color, and exposes the
 * arrow, title, link button, root and post image views. Subclasses implement setBookmark and
 * setColor and read the stored protected fields when they rebind. Inflation here takes no parent,
 * so the view is created detached and the caller is responsible for attaching it.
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

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.customviews.LinkButton;
import com.garlevio.dsapi.v1.type.DsApiUserBookmark;
import com.voicestorm.fiestanews.R;

public abstract class ItemUserBookmarkBinding extends ViewDataBinding {

    protected DsApiUserBookmark mBookmark;
    /**
     * Boxed so that null can be passed; ItemUserPostBookmarkBinding turns a null color into 0
     * through safeUnbox.
     */
    protected Integer mColor;
    @NonNull
    public final ImageView arrowIndicator;
    @NonNull
    public final DsTextView titleText;
    @NonNull
    public final LinkButton bookmarkButton;
    @NonNull
    public final LinearLayout bookmarkRoot;
    @NonNull
    public final ImageView postBookmarkImage;

    protected ItemUserBookmarkBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView arrowIndicator
        , DsTextView titleText
        , LinkButton bookmarkButton
        , LinearLayout bookmarkRoot
        , ImageView postBookmarkImage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.arrowIndicator = arrowIndicator;
        this.titleText = titleText;
        this.bookmarkButton = bookmarkButton;
        this.bookmarkRoot = bookmarkRoot;
        this.postBookmarkImage = postBookmarkImage;
    }
    public abstract void setBookmark(@Nullable DsApiUserBookmark bookmark);

    public abstract void setColor(@Nullable Integer color);
    @NonNull
    public static ItemUserBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemUserBookmarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With a null parent and attachToRoot false, no parent layout params are applied and the
        // returned root is not attached to any view group.
        return (ItemUserBookmarkBinding)DataBindingUtil.inflate(inflater, R.layout.item_user_bookmark, null, false, bindingComponent);
    }
}
