/*
 * Abstract base binding for the fragment_muc_decline layout, holding a title text, a message text
 * and a decline button. It also keeps a MUCActivity.DeclinedFragment handler that a subclass
 * stores in setHandler. The static inflate pair inflates the layout through DataBindingUtil, the
 * three-argument form passing the default component.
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

import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class MucDeclineBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView titleText;
    @NonNull
    public final DsTextView messageText;
    @NonNull
    public final DsButton declineButton;
    /**
     * Set by the subclass's setHandler; it stays null until a handler is given.
     */
    protected MUCActivity.DeclinedFragment mHandler;
    protected MucDeclineBinding(final DataBindingComponent bindingComponent, final View root, final int localFieldCount
        , final DsTextView titleText
        , final DsTextView messageText
        , final DsButton declineButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.messageText = messageText;
        this.declineButton = declineButton;
    }
    public abstract void setHandler(@Nullable MUCActivity.DeclinedFragment handler);

    @NonNull
    public static MucDeclineBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                                           final boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MucDeclineBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                                           final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        // The result is typed as this base class; DataBindingUtil picks the concrete binding for
        // fragment_muc_decline.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_muc_decline, root, attachToRoot, bindingComponent);
    }
}
