/*
 * Forwards taps on the horizontal channel item to the bound ShareViewFragment. The constructor
 * creates two click callbacks (ids 1 and 2) and invalidates, so the first executeBindings attaches
 * them to the container and the name view. A tap reaches onItemClick, which reads the current
 * handler at tap time. setSharePostHandler can therefore change the target without the listeners
 * being reattached.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.listeners.checked.ClickListener;
import com.garlevio.android.voicestorm.sharepost.ShareViewFragment;
import com.voicestorm.fiestanews.R;

public class HorizontalChannelBindingImpl extends HorizontalChannelBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the image is found by id (slot 2); the name (slot 1) and the root container (slot
        // 0) are tagged views.
        sViewsWithIds.put(R.id.channel_image, 2);
    }
    @NonNull
    private final LinearLayout channelContainer;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    private long mDirtyFlags = -1L;

    public HorizontalChannelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // Three slots: root container, name text and image.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }
    private HorizontalChannelBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
            , (ImageView) bindings[2]
            , (DsTextView) bindings[1]
            );
        this.channelName.setTag(null);
        this.channelContainer = (LinearLayout) bindings[0];
        this.channelContainer.setTag(null);
        setRootTag(view);
            this.mCallback1 = new ClickListener(this, 1);
            this.mCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full rebind. setSharePostHandler sets bit 0x1, which
                // executeBindings does not act on because the handler is read at click time.
                mDirtyFlags = 2;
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
    public void setSharePostHandler(@Nullable ShareViewFragment sharePostHandler) {
        this.sharePostHandler = sharePostHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 75 is the same id that setVariable checks.
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 75 is accepted; any other id returns false.
        if (75 == variableId) {
            setSharePostHandler((ShareViewFragment) variable);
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ShareViewFragment sharePostHandler = this.sharePostHandler;
        // Listeners are attached only on a full rebind and stay on the views afterwards.
        if ((dirtyFlags & 0x2L) != 0) {
            this.channelName.setOnClickListener(mCallback2);
            this.channelContainer.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int callbackId, View callbackArg_0) {
        // Both ids call onClickChannelList, so a tap on the name and a tap elsewhere in the
        // container act the same; with a null handler the tap does nothing.
        switch(callbackId) {
            case 1: {
                ShareViewFragment sharePostHandler = this.sharePostHandler;
                boolean sharePostHandlerJavaLangObjectNull = false;

                // The handler is copied to a local before the null check, so the value checked is
                // the value called even if the field changes meanwhile.
                sharePostHandlerJavaLangObjectNull = (sharePostHandler) != (null);
                if (sharePostHandlerJavaLangObjectNull) {

                    sharePostHandler.onClickChannelList();
                }
                break;
            }
            case 2: {
                ShareViewFragment sharePostHandler = this.sharePostHandler;
                boolean sharePostHandlerJavaLangObjectNull = false;

                sharePostHandlerJavaLangObjectNull = (sharePostHandler) != (null);
                if (sharePostHandlerJavaLangObjectNull) {

                    sharePostHandler.onClickChannelList();
                }
                break;
            }
        }
    }
}
