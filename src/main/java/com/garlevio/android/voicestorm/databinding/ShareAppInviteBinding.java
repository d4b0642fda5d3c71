/*
 * Concrete binding for the invite screen that forwards clicks on the invite button and the
 * subtitle text to the presenter. Two ClickListener objects are created once, with source ids 1
 * and 2 and this binding as the callback. executeBindings attaches them on a full rebind, and
 * onItemClick reads the current presenter at click time and calls openInviteContacts or
 * shareAppLink. setPresenter only stores the presenter and marks flag 0x1, which no view update
 * tests.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.garlevio.android.voicestorm.contacts.InviteActivity;
import com.voicestorm.fiestanews.R;

public class ShareAppInviteBinding extends ActivityInviteBinding implements com.garlevio.android.voicestorm.listeners.checked.ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The invite image, the link label and the link group are reachable by id only. They take
        // slots 3 to 5, after the root at 0, the subtitle at 1 and the invite button at 2, six
        // slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_invite, 3);
        sViewsWithIds.put(R.id.share_app_link_label, 4);
        sViewsWithIds.put(R.id.share_app_link_group, 5);
    }
    @NonNull
    private final ConstraintLayout mRoot;
    @Nullable
    private final View.OnClickListener mCallback6;
    @Nullable
    private final View.OnClickListener mCallback7;

    public ShareAppInviteBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ShareAppInviteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.garlevio.android.voicestorm.customviews.DsButton) bindings[2]
            , (android.support.constraint.Group) bindings[5]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[4]
            , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[1]
            );
        this.inviteButton.setTag(null);
        this.mRoot = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.subtitleText.setTag(null);


        setRootTag(root);
        // listeners
        mCallback6 = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 1);
        mCallback7 = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 2);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit and the only bit executeBindings tests. Listeners are
                // therefore attached again only after invalidateAll, not when the presenter
                // changes.
                mDirtyFlags = 0x2L;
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
    public void setPresenter(@Nullable InviteActivity.InviteFragment Presenter) {
        // Changing the presenter needs no listener update, because the listeners look up
        // super.presenter when each click happens.
        super.presenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlevio.android.voicestorm.contacts.InviteActivity.InviteFragment presenter = super.presenter;

        // Only the listeners are set here; the presenter read above is not used, since onItemClick
        // fetches it afresh.
        if ((dirtyFlags & 0x2L) != 0) {

                this.inviteButton.setOnClickListener(mCallback6);
                this.subtitleText.setOnClickListener(mCallback7);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId, android.view.View view) {
        // Reading the field at click time means the presenter in place when the user taps is the
        // one that handles the click, whatever was set at bind time.
        com.garlevio.android.voicestorm.contacts.InviteActivity.InviteFragment presenter = super.presenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // Source 1 is the invite button and source 2 the subtitle. Any other id is ignored.
        switch(sourceId) {
            case 1: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                // If no presenter is set, or it was set to null, the click is dropped without
                // calling anything.
                if (presenterJavaLangObjectNull) {



                    presenter.openInviteContacts();
                }
                break;
            }
            case 2: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {



                    presenter.shareAppLink();
                }
                break;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 75 is the one id this binding accepts; any other id returns false.
        if (75 == variableId) {
            setPresenter((InviteActivity.InviteFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    flag mapping end*/
}
