/*
 * Declares the typed view references and the view-model slot for the broadcast compose layout. A
 * subclass fills them through the protected constructor. Callers obtain an instance from either
 * inflate overload, which inflates fragment_broadcast_compose through DataBindingUtil and casts
 * the result. The subclass then sets listeners built from the fragment passed to setViewModel.
 * Every view field is final and assigned once, in the same order as the constructor parameters.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.broadcast.BroadcastComposeFragment;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class BroadcastComposeBinding extends ViewDataBinding {


    //region 变量 Fields

    @NonNull
    public final ImageView attachmentIcon;

    @NonNull
    public final LinearLayout attachItemContainer;

    @NonNull
    public final ImageView attachIcon;

    @NonNull
    public final RelativeLayout attachmentContainer;

    @NonNull
    public final ImageButton recipientsButton;

    @NonNull
    public final EditText headlineInput;

    @NonNull
    public final EditText messageInput;

    @NonNull
    public final DsTextView priorityText;

    @NonNull
    public final DsTextView recipientsText;

    @NonNull
    public final SwitchCompat requireAckSwitch;

    @NonNull
    public final LinearLayout scrollableContent;

    @NonNull
    public final ImageButton deleteButton;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final ImageButton attachButton;

    /**
     * Field containing the ViewModel for this layout.
     */
    protected BroadcastComposeFragment mViewModel;
    //endregion

    //region 构造方法 Methods
    protected BroadcastComposeBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView attachmentIcon
        , LinearLayout attachItemContainer
        , ImageView attachIcon
        , RelativeLayout attachmentContainer
        , ImageButton recipientsButton
        , EditText headlineInput
        , EditText messageInput
        , DsTextView priorityText
        , DsTextView recipientsText
        , SwitchCompat requireAckSwitch
        , LinearLayout scrollableContent
        , ImageButton deleteButton
        , ImageButton closeButton
        , ImageButton attachButton
        ) {
        // localFieldCount is the number of observable fields the subclass watches;
        // BroadcastComposeBindingImpl passes 0. Several parameters share a type (four
        // ImageButtons, two EditTexts, two DsTextViews), so a caller that swaps two of them still
        // compiles but assigns the wrong views.
        super(bindingComponent, root, localFieldCount);
            this.attachmentIcon = attachmentIcon;
            this.attachItemContainer = attachItemContainer;
            this.attachIcon = attachIcon;
            this.attachmentContainer = attachmentContainer;
            this.recipientsButton = recipientsButton;
            this.headlineInput = headlineInput;
            this.messageInput = messageInput;
            this.priorityText = priorityText;
            this.recipientsText = recipientsText;
            this.requireAckSwitch = requireAckSwitch;
            this.scrollableContent = scrollableContent;
            this.deleteButton = deleteButton;
            this.closeButton = closeButton;
            this.attachButton = attachButton;
    }

    @NonNull
    public static BroadcastComposeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless one has been set for the
        // application.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BroadcastComposeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast holds only while fragment_broadcast_compose maps to a subclass of this type.
        // The remaining arguments go straight to DataBindingUtil.inflate, so with attachToRoot
        // true the inflated view is added to root.
        return (BroadcastComposeBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_broadcast_compose, root, attachToRoot, bindingComponent);
    }
    //endregion

    public abstract void setViewModel(@Nullable BroadcastComposeFragment viewModel);

}
