/*
 * Declares the typed handle for the login error layout. It carries five variables: the session
 * whose community name is shown, the error message, the click handler, the button text and a
 * button label resource. It exposes no view fields; the subclass keeps its views private. Callers
 * create it through the inflate methods, which hand the layout resource to DataBindingUtil.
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

import com.garlevio.android.voicestorm.login.LoginErrorFragment;
import com.garlevio.dsapi.v1.DsApiSession;
import com.voicestorm.fiestanews.R;

public abstract class LoginErrorBinding extends ViewDataBinding {
    /**
     * Subclasses read these fields during a rebind. The abstract setters are the route that
     * records which ones changed.
     */
    protected DsApiSession community;
    protected String errorMessage;
    protected LoginErrorFragment clickHandler;
    protected String buttonText;
    protected Integer buttonLabelRes;

    protected LoginErrorBinding(final DataBindingComponent bindingComponent, final View root, final int localFieldCount
                               ) {
        super(bindingComponent, root, localFieldCount);
    }
    public abstract void setCommunity(@Nullable DsApiSession community);
    public abstract void setErrorMessage(@Nullable java.lang.String errorMessage);
    public abstract void setClickHandler(@Nullable LoginErrorFragment clickHandler);
    public abstract void setButtonText(@Nullable java.lang.String buttonText);
    public abstract void setButtonLabelRes(@Nullable Integer buttonLabelRes);
    @NonNull
    public static LoginErrorBinding inflate(@NonNull final LayoutInflater inflater,
                                            @Nullable final ViewGroup root, final boolean attachToRoot) {
        // Same as the four-argument form, using the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LoginErrorBinding inflate(@NonNull final LayoutInflater inflater,
                                            @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the error layout and returns the binding class matching that
        // layout id.
        return DataBindingUtil.<LoginErrorBinding>inflate(inflater, R.layout.fragment_login_error, root, attachToRoot, bindingComponent);
    }
}
