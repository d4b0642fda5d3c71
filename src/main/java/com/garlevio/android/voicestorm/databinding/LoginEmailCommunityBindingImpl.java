/*
 * Implements the email-login binding with a dirty mask. Bit 0x1 marks the login handler, 0x4 the
 * custom-app flag and 0x8 a full invalidation. The setters set their bit and request a rebind.
 * executeBindings later consumes the mask and updates the message text and the editor-action
 * listener, each only when one of its input bits is set. The nested listener is created once and
 * reused, redirecting editor actions to the current handler. setVariable routes the numeric ids 33
 * and 75 to the same typed setters.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.customlayouts.ProgressLayout;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.login.LoginFragment;
import com.voicestorm.fiestanews.R;

public class LoginEmailCommunityBindingImpl extends LoginEmailCommunityBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views that need a field but carry no expression get an id entry. Slots 3 and 4 place the
        // progress layout and the debug view in the array the constructor receives.
        sViewsWithIds.put(R.id.progress_layout, 3);
        sViewsWithIds.put(R.id.open_debug, 4);
    }
    // Reused listener that forwards editor actions to the login handler.
    private LoginEmailEditorActionListener loginHandlerListener;
    // Bit set of the properties changed since the last executeBindings().
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    private final DsTextView messageText;
    public LoginEmailCommunityBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings walks the inflated tree and fills a five-slot array, indices 0 to 4, one
        // slot per bound or identified view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LoginEmailCommunityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (EditText) bindings[2]
                , (View) bindings[4]
                , (ProgressLayout) bindings[3]
        );
        // Once the views are located, their marker tags are cleared so they no longer carry the
        // layout's binding tag strings.
        this.emailInput.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.messageText = (DsTextView) bindings[1];
        this.messageText.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to apply every expression, since no setter has run yet.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x8 belongs to both the 0x9 and 0xc masks tested in executeBindings, so a full
            // invalidation refreshes every view even when no variable was set.
            mDirtyFlags = 8;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void setLoginHandler(@Nullable LoginFragment loginHandler) {
        this.loginHandler = loginHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 75 is the variable id that setVariable also dispatches here. Notifying it lets observers
        // of this binding react.
        notifyPropertyChanged(75);
        super.requestRebind();
    }
    @Override
    public void setCustomApp(boolean customApp) {
        this.customApp = customApp;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (33 == variableId) {
            // safeUnbox turns a null Boolean into false, so passing null clears the flag instead
            // of throwing.
            setCustomApp(safeUnbox((Boolean) variable));
        }
        else if (75 == variableId) {
            setLoginHandler((LoginFragment) variable);
        }
        else {
            // Returning false tells the caller that this layout declares no variable with that id.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so field changes never
        // dirty this binding.
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and resetting the mask under the lock means a setter called during this pass
            // sets fresh bits and causes another rebind, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String customAppBoolTrueResultMessageTextAndroidStringLoginEmailMessageCustomAppMessageTextAndroidStringLoginEmailMessage = null;
        LoginFragment loginHandler = this.loginHandler;
        boolean customApp = this.customApp;
        LoginEmailEditorActionListener loginHandlerViewModel = null;
        // Example: after setLoginHandler alone the mask is 0x1. Since 0x1 & 0x9 is nonzero, the
        // listener is refreshed, while the 0xc-guarded message text is skipped. A null handler
        // leaves the listener variable null.
        if ((dirtyFlags & 0x9L) != 0 && loginHandler != null) {
            LoginEmailEditorActionListener listener = this.loginHandlerListener;
            if (listener == null) {
                listener = new LoginEmailEditorActionListener();
                this.loginHandlerListener = listener;
            }
            // For a non-null handler, setValue returns the listener itself, so one instance serves
            // every rebind.
            loginHandlerViewModel = listener.setValue(loginHandler);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            dirtyFlags |= (customApp) ? 0x20L : 0x10L;
            // The strings come from the message view's own Resources. customApp true selects the
            // custom-app message; false selects the default message.
            customAppBoolTrueResultMessageTextAndroidStringLoginEmailMessageCustomAppMessageTextAndroidStringLoginEmailMessage = ((customApp) ? (messageText.getResources().getString(R.string.login_email_message_custom_app)) : (messageText.getResources().getString(R.string.login_email_message)));
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // Runs whenever bit 0x1 or 0x8 is set, including when the handler is null, in which
            // case null is passed.
            ImageViewHelper.setOnEditorAction(this.emailInput, loginHandlerViewModel);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.messageText, customAppBoolTrueResultMessageTextAndroidStringLoginEmailMessageCustomAppMessageTextAndroidStringLoginEmailMessage);
        }
    }
    /**
     * Adapts the view's editor-action callback to the login handler. Keeping the target in a
     * mutable field lets one instance be reused across rebinds.
     */
    public static class LoginEmailEditorActionListener implements TextView.OnEditorActionListener{
        private LoginFragment value;
        public LoginEmailEditorActionListener setValue(LoginFragment value) {
            this.value = value;
            // Returning null for a null target lets the caller pass null straight through to the
            // view.
            return value == null ? null : this;
        }
        @Override
        public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
            // Returns the handler's own result, which by the platform contract tells whether the
            // action was consumed.
            return this.value.onEditorAction(arg0, arg1, arg2);
        }
    }
}
