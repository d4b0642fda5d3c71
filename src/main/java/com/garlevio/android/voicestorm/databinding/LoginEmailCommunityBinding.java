/*
 * Declares the typed handle for the email login layout. It exposes the email input, the debug-open
 * view and the progress layout as final fields, and holds the login handler and the custom-app
 * flag that the layout's expressions read. Callers get an instance from either inflate method,
 * which passes the layout resource to DataBindingUtil. The subclass below implements the two
 * abstract setters so that each assignment marks the views for a rebind.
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
import android.widget.EditText;

import com.garlevio.android.voicestorm.customlayouts.ProgressLayout;
import com.garlevio.android.voicestorm.login.LoginFragment;
import com.voicestorm.fiestanews.R;

public abstract class LoginEmailCommunityBinding extends ViewDataBinding {
    @NonNull
    public final EditText emailInput;

    @NonNull
    public final View openDebugButton;

    @NonNull
    public final ProgressLayout progressLayout;

    /**
     * The subclass reads these in executeBindings. Assigning them directly instead of through the
     * setters leaves the views unrefreshed, because no dirty bit is set.
     */
    protected LoginFragment loginHandler;
    protected boolean customApp;

    protected LoginEmailCommunityBinding(final DataBindingComponent bindingComponent, final View root, final int localFieldCount,
            final EditText emailInput, final View openDebugButton, final ProgressLayout progressLayout
                                        ) {
        super(bindingComponent, root, localFieldCount);
        this.emailInput = emailInput;
        this.openDebugButton = openDebugButton;
        this.progressLayout = progressLayout;
    }
    public abstract void setLoginHandler(@Nullable LoginFragment loginHandler);
    public abstract void setCustomApp(boolean customApp);
    @NonNull
    public static LoginEmailCommunityBinding inflate(@NonNull final LayoutInflater inflater,
                                                     @Nullable final ViewGroup root, final boolean attachToRoot) {
        // Same as the four-argument form, but uses the default DataBindingComponent held by
        // DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LoginEmailCommunityBinding inflate(@NonNull final LayoutInflater inflater,
                                                     @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        // The explicit type argument fixes the return type. DataBindingUtil picks the concrete
        // binding class that matches this layout id.
        return DataBindingUtil.<LoginEmailCommunityBinding>inflate(inflater, R.layout.fragment_login_email_community, root, attachToRoot, bindingComponent);
    }
}
