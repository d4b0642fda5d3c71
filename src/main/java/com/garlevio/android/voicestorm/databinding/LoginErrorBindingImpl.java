/*
 * Implements the login error binding with a dirty mask: community sets 0x1, error message 0x2,
 * click handler 0x8, button text 0x10 and full invalidation 0x20. executeBindings copies and
 * clears the mask, then derives the community name and the click listener. It then updates the
 * name, the description, the button's click listener and the button's text, each only when one of
 * its input bits is set. Button clicks reach the handler's retry method through one reused nested
 * listener. setVariable maps ids 16, 26, 55 and 75 onto the typed setters.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.login.LoginErrorFragment;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;

public class LoginErrorBindingImpl extends LoginErrorBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view here is reached through an expression, so mapBindings needs no id map.
        sViewsWithIds = null;
    }
    // Reused listener that forwards button clicks to the click handler.
    private LoginErrorClickListener clickHandlerListener;
    // Bit set of the properties changed since the last executeBindings().
    private long mDirtyFlags = -1L;
    @NonNull
    private final ScrollView scrollRoot;
    @NonNull
    private final DsTextView communityNameText;
    @NonNull
    private final DsTextView descriptionText;
    @NonNull
    private final Button actionButton;
    public LoginErrorBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Four slots: the scroll root at 0 and the three bound views at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LoginErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.scrollRoot = (ScrollView) bindings[0];
        // Each view's marker tag is cleared once its reference is captured.
        this.scrollRoot.setTag(null);
        this.communityNameText = (DsTextView) bindings[1];
        this.communityNameText.setTag(null);
        this.descriptionText = (DsTextView) bindings[2];
        this.descriptionText.setTag(null);
        this.actionButton = (Button) bindings[3];
        this.actionButton.setTag(null);
        setRootTag(root);
        // Makes the first pass apply every expression.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x20 appears in every mask tested in executeBindings (0x21, 0x22, 0x28 and 0x30), so
            // an invalidation rebinds all views.
            mDirtyFlags = 0x20L;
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
    public void setCommunity(@Nullable DsApiSession community) {
        this.community = community;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 26 is the variable id that setVariable dispatches here.
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setErrorMessage(@Nullable String errorMessage) {
        this.errorMessage = errorMessage;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }
    @Override
    public void setButtonLabelRes(@Nullable Integer buttonLabelRes) {
        this.buttonLabelRes = buttonLabelRes;
    }
    @Override
    public void setClickHandler(@Nullable LoginErrorFragment clickHandler) {
        this.clickHandler = clickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }
    @Override
    public void setButtonText(@Nullable String buttonText) {
        this.buttonText = buttonText;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (16 == variableId) {
            // Each cast throws ClassCastException if the value has the wrong type for its id.
            setButtonText((String) variable);
        }
        else if (26 == variableId) {
            setCommunity((DsApiSession) variable);
        }
        else if (55 == variableId) {
            setErrorMessage((String) variable);
        }
        else if (75 == variableId) {
            setClickHandler((LoginErrorFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never dirty this binding.
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and resetting under the lock keeps bits set by setters during this pass for
            // the next rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String communityCommunityCommunityName = null;
        java.lang.String buttonText = this.buttonText;
        DsApiSession community = this.community;
        java.lang.String errorMessage = this.errorMessage;
        DsApiCommunityInfo communityCommunity = null;
        LoginErrorClickListener clickHandlerViewModel = null;
        LoginErrorFragment clickHandler = this.clickHandler;
        // Example: calling only setCommunity gives mask 0x1. Since 0x1 & 0x21 is nonzero, the name
        // is recomputed, while the 0x22, 0x28 and 0x30 tests fail and those views keep their
        // current state.
        if ((dirtyFlags & 0x21L) != 0) {
            // A null session, or a session with no community, yields a null name.
            communityCommunity = (community != null) ? community.getCommunity() : null;
            communityCommunityCommunityName = (communityCommunity != null) ? communityCommunity.communityName : null;
        }
        // A null handler skips this block and leaves the listener variable null. The cached
        // listener keeps its previous target but is not attached.
        if ((dirtyFlags & 0x28L) != 0 && clickHandler != null) {
            LoginErrorClickListener listener = this.clickHandlerListener;
            if (listener == null) {
                listener = new LoginErrorClickListener();
                this.clickHandlerListener = listener;
            }
            clickHandlerViewModel = listener.setValue(clickHandler);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            TextViewBindingAdapter.setText(this.communityNameText, communityCommunityCommunityName);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionText, errorMessage);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            // With a null handler this passes null, which removes the button's click listener.
            this.actionButton.setOnClickListener(clickHandlerViewModel);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // The button text depends only on bit 0x10 and the invalidation bit.
            TextViewBindingAdapter.setText(this.actionButton, buttonText);
        }
    }
    /**
     * Bridges button clicks to the error fragment's retry method and is reused across rebinds by
     * swapping its target.
     */
    public static class LoginErrorClickListener implements View.OnClickListener{
        private LoginErrorFragment value;
        public LoginErrorClickListener setValue(LoginErrorFragment value) {
            this.value = value;
            // Returns null for a null target, so the caller attaches no listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Passes the clicked view through to onRetryClicked.
            this.value.onRetryClicked(arg0);
        }
    }
}
