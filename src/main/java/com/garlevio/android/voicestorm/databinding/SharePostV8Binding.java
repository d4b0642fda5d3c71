/*
 * Declares the view references for the fragment_share_post_v8 layout: an included title binding,
 * the bottom container, the channel image views and an edit-accounts text view. A concrete
 * subclass locates these views and passes them to the protected constructor. The static inflate
 * methods create an instance through DataBindingUtil. No binding variables are declared here.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.voicestorm.fiestanews.R;

public abstract class SharePostV8Binding extends ViewDataBinding {
    /**
     * Binding of the included top section. The constructor links it to this binding, and the
     * subclass forwards invalidations and binding passes to it.
     */
    @NonNull
    public final ShareTitleBindingBase includeShareTop;
    @NonNull
    public final RelativeLayout shareBottomContainer;
    @NonNull
    public final ImageView shareBottomMore;
    @NonNull
    public final ImageView shareChannelCopyLink;
    @NonNull
    public final ImageView shareChannelEmail;
    @NonNull
    public final ImageView shareChannelFacebook;
    @NonNull
    public final ImageView shareChannelLinkedin;
    @NonNull
    public final ImageView shareChannelMore;
    @NonNull
    public final ImageView shareChannelTwitter;
    @NonNull
    public final ImageView shareChannelXing;
    @NonNull
    public final LinearLayout shareChannelsContainer;
    @NonNull
    public final TextView shareEditAccounts;

    protected SharePostV8Binding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, ShareTitleBindingBase includeShareTop, RelativeLayout shareBottomContainer, ImageView shareBottomMore, ImageView shareChannelCopyLink, ImageView shareChannelEmail, ImageView shareChannelFacebook, ImageView shareChannelLinkedin, ImageView shareChannelMore, ImageView shareChannelTwitter, ImageView shareChannelXing, LinearLayout shareChannelsContainer, TextView shareEditAccounts) {
        super(bindingComponent, root, localFieldCount);
        this.includeShareTop = includeShareTop;
        // Links the included binding to this one as its containing binding.
        setContainedBinding(this.includeShareTop);
        this.shareBottomContainer = shareBottomContainer;
        this.shareBottomMore = shareBottomMore;
        this.shareChannelCopyLink = shareChannelCopyLink;
        this.shareChannelEmail = shareChannelEmail;
        this.shareChannelFacebook = shareChannelFacebook;
        this.shareChannelLinkedin = shareChannelLinkedin;
        this.shareChannelMore = shareChannelMore;
        this.shareChannelTwitter = shareChannelTwitter;
        this.shareChannelXing = shareChannelXing;
        this.shareChannelsContainer = shareChannelsContainer;
        this.shareEditAccounts = shareEditAccounts;
    }

    @NonNull
    public static SharePostV8Binding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default DataBindingComponent.
        return SharePostV8Binding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SharePostV8Binding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    android.view.ViewGroup root, boolean attachToRoot, @Nullable
    android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil selects the binding class registered for
        // R.layout.fragment_share_post_v8, and the cast assumes it is this type. A null root with
        // attachToRoot follows LayoutInflater's rules.
        return (SharePostV8Binding) DataBindingUtil.inflate(inflater, R.layout.fragment_share_post_v8, root, attachToRoot, bindingComponent);
    }

}
