/*
 * Declares the typed view holder for a feed post layout: twenty-five final fields, one for each
 * view passed to the protected constructor. They include buttons, text views, containers, custom
 * views and two nested bindings, contentView and headerView. Unlike the other bindings here, it
 * has no inflate methods and no variables. A subclass must look the views up and pass them in
 * declared order, and the nested bindings are linked to this one in the constructor.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.CreatorView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.customviews.LinkButton;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.customviews.SocialReactionsView;
import com.garlevio.android.voicestorm.feed.QuickPollView;

public abstract class FeedPostBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton primaryImageButton;
    @NonNull
    public final DocumentsView documentsView;
    @NonNull
    public final FrameLayout attachmentContainer;
    @NonNull
    public final LinearLayout actionBar;
    @NonNull
    public final ImageButton secondaryImageButton;
    @NonNull
    public final View divider;
    @NonNull
    public final LinearLayout reactionsContainer;
    @NonNull
    public final DsTextView titleText;
    @NonNull
    public final CreatorView creatorView;
    /**
     * A binding object rather than a view; its views are reached through its own fields.
     */
    @NonNull
    public final DiscussionHeaderBinding contentView;
    @NonNull
    public final LinearLayout footerContainer;
    @NonNull
    public final ImageButton tertiaryImageButton;
    @NonNull
    public final LinearLayout metaContainer;
    @NonNull
    public final LinkButton linkButton;
    @NonNull
    public final LinearLayout pollContainer;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final DsTextView bodyText;
    @NonNull
    public final QuickPollView quickPollView;
    /**
     * Also a nested binding, linked in the constructor the same way as contentView.
     */
    @NonNull
    public final ShareChannelsBindingBase headerView;
    @NonNull
    public final DsTextView timestampText;
    @NonNull
    public final DsTextView countText;
    @NonNull
    public final LinearLayout mediaContainer;
    @NonNull
    public final PostView postView;
    @NonNull
    public final DsTextView footerText;
    @NonNull
    public final SocialReactionsView socialReactionsView;

    /**
     * The parameters are positional and several share a type (ImageButton, LinearLayout,
     * DsTextView), so a swapped pair still compiles but puts views in the wrong fields.
     */
    protected FeedPostBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
        , ImageButton primaryImageButton
        , DocumentsView documentsView
        , FrameLayout attachmentContainer
        , LinearLayout actionBar
        , ImageButton secondaryImageButton
        , View divider
        , LinearLayout reactionsContainer
        , DsTextView titleText
        , CreatorView creatorView
        , DiscussionHeaderBinding contentView
        , LinearLayout footerContainer
        , ImageButton tertiaryImageButton
        , LinearLayout metaContainer
        , LinkButton linkButton
        , LinearLayout pollContainer
        , ImageView avatarImage
        , DsTextView bodyText
        , QuickPollView quickPollView
        , ShareChannelsBindingBase headerView
        , DsTextView timestampText
        , DsTextView countText
        , LinearLayout mediaContainer
        , PostView postView
        , DsTextView footerText
        , SocialReactionsView socialReactionsView
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.primaryImageButton = primaryImageButton;
        this.documentsView = documentsView;
        this.attachmentContainer = attachmentContainer;
        this.actionBar = actionBar;
        this.secondaryImageButton = secondaryImageButton;
        this.divider = divider;
        this.reactionsContainer = reactionsContainer;
        this.titleText = titleText;
        this.creatorView = creatorView;
        this.contentView = contentView;
        // setContainedBinding links the nested binding to this one, so a rebind it requests is
        // routed through this parent; it must follow the field assignment because it reads the
        // field.
        setContainedBinding(this.contentView);
        this.footerContainer = footerContainer;
        this.tertiaryImageButton = tertiaryImageButton;
        this.metaContainer = metaContainer;
        this.linkButton = linkButton;
        this.pollContainer = pollContainer;
        this.avatarImage = avatarImage;
        this.bodyText = bodyText;
        this.quickPollView = quickPollView;
        this.headerView = headerView;
        // Links headerView the same way; it likewise has to come after headerView is assigned.
        setContainedBinding(this.headerView);
        this.timestampText = timestampText;
        this.countText = countText;
        this.mediaContainer = mediaContainer;
        this.postView = postView;
        this.footerText = footerText;
        this.socialReactionsView = socialReactionsView;
    }
}
