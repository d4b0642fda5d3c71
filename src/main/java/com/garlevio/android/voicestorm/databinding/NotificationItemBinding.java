/*
 * Abstract binding for a notification row that only exposes its views: padding spacers, the root
 * ConstraintLayout, action text, creation date, image, pinned marker, text, title and unread
 * indicator. It declares no bound variables.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class NotificationItemBinding extends ViewDataBinding {
    @NonNull
    public final View bottomPadding;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final DsTextView actionText;
    @NonNull
    public final DsTextView createdDate;
    @NonNull
    public final ImageView image;
    @NonNull
    public final ImageView pinned;
    @NonNull
    public final DsTextView text;
    @NonNull
    public final DsTextView title;
    @NonNull
    public final View unreadIndicator;
    @NonNull
    public final View topPadding;

    /**
     * The root parameter goes to the base class, while the public root field is assigned from
     * root1, not from that parameter.
     */
    protected NotificationItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , View bottomPadding, ConstraintLayout root1, DsTextView actionText
            , DsTextView createdDate, ImageView image, ImageView pinned, DsTextView text
            , DsTextView title, View unreadIndicator, View topPadding) {
        super(bindingComponent, root, localFieldCount);
        this.bottomPadding = bottomPadding;
        this.root = root1;
        this.actionText = actionText;
        this.createdDate = createdDate;
        this.image = image;
        this.pinned = pinned;
        this.text = text;
        this.title = title;
        this.unreadIndicator = unreadIndicator;
        this.topPadding = topPadding;
    }
}
