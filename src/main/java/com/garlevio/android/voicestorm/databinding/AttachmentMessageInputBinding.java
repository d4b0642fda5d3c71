/*
 * Binds a MessageBarFragment to a message bar made of an edit field, an attachment preview image
 * and a post button. Calling setViewModel, or a change in one of four observables on the model,
 * sets a bit in mDirtyFlags and schedules a rebind. executeBindings then reads the bits,
 * re-registers the observables those bits cover, and pushes enabled state, visibility and click
 * listeners onto the views. The two nested listener classes hold the current model and forward
 * clicks to it. The dirty bits are 1 chooseState, 2 sendEnabled, 4 controlsEnabled, 8
 * footerEnabled, 16 new model and 32 full invalidate.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class AttachmentMessageInputBinding extends MessageInputBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final LinearLayout mRootLayout;
    /**
     * Reused across rebinds: each listener is created on the first rebind that has a model, and
     * later passes only retarget it through setViewModel.
     */
    private AttachmentMessageInputBinding.AttachmentClickListener mCancelListener;
    private AttachmentMessageInputBinding.PostClickListener mPostListener;
    /**
     * Starts with every bit set; the constructor replaces it with 32 through invalidateAll, and
     * executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1;
    static {
        sIncludes = null;
        sViewsWithIds.put(R.id.attachment_container, 4);
        sViewsWithIds.put(R.id.cancel_attachment, 5);
        sViewsWithIds.put(R.id.post_attachment_title, 6);
    }
    public AttachmentMessageInputBinding(
            @Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The array holds 7 views: index 0 is the root LinearLayout, 1 to 3 are the bound views,
        // and 4 to 6 are the views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AttachmentMessageInputBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // 4 is the number of observable slots, one per localFieldId handled in onFieldChange. The
        // casts follow the slot layout: bindings[4] is the container, 5 the cancel image, 2 the
        // edit text, 6 the title, 1 the preview image and 3 the post button.
        super(bindingComponent, root, 4
                , (FrameLayout) bindings[4]
                , (ImageView) bindings[5]
                , (AppCompatEditText) bindings[2]
                , (DsTextView) bindings[6]
                , (ImageView) bindings[1]
                , (Button) bindings[3]
        );
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.messageInput.setTag(null);
        this.attachmentPreview.setTag(null);
        this.postButton.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings pass cover every view even before any model is set.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 is in every mask tested in executeBindings, so the next pass rewrites all views;
            // with no model, each view gets false, visibility 0 or a null listener.
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void setViewModel(@Nullable com.garlevio.android.voicestorm.messaging.MessageBarFragment viewModel) {
        // The field is written outside the lock, which guards only the dirty bit. Bit 16 is in
        // every mask in executeBindings, so a new model refreshes all views and re-registers all
        // four observables.
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        // 75 is the same variable id that setVariable dispatches on.
        notifyPropertyChanged(75);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 75 is known; any other id returns false and changes nothing.
        if (75 == variableId) {
            setViewModel((com.garlevio.android.voicestorm.messaging.MessageBarFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // localFieldId is the slot number given to updateRegistration in executeBindings: 0 is
        // chooseState, 1 sendEnabled, 2 controlsEnabled and 3 footerEnabled.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIndex((ObservableInt) object, fieldId);
            case 1:
                return onChangeViewModelPostEnabled((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelCancelEnabled((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeViewModelInputEnabled((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIndex(ObservableInt viewModelIndex, int fieldId) {
        // fieldId 0 means the observable's own value changed, so bit 1 is set and true is returned
        // to schedule a rebind; any other fieldId is ignored. The three methods below follow the
        // same rule with bits 2, 4 and 8.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPostEnabled(ObservableBoolean viewModelPostEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCancelEnabled(ObservableBoolean viewModelCancelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelInputEnabled(ObservableBoolean viewModelInputEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears the bits under the lock, so a change that arrives while views are
            // being updated sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        boolean viewModelPostEnabledBoolean = false;
        boolean viewModelCancelEnabledBoolean = false;
        boolean viewModelInputEnabledBoolean = false;
        int viewModelIndexInt = 0;
        com.garlevio.android.voicestorm.messaging.MessageBarFragment viewModel = this.mViewModel;

        AttachmentMessageInputBinding.AttachmentClickListener viewModelCancelOnF = null;
        AttachmentMessageInputBinding.PostClickListener viewModelPostOnPostSelected = null;

        // 63 covers all six dirty bits; each inner block tests 16 and 32 plus its own observable's
        // bit.
        if ((dirtyFlags & 63) != 0) {
            if ((dirtyFlags & 49) != 0) {
                ObservableInt viewModelIndex = null;

                    if (viewModel != null) {
                        viewModelIndex = viewModel.chooseState;
                    }
                // Re-registering on every pass that reads chooseState moves the change listener to
                // the current model's observable; passing null drops the old registration.
                updateRegistration(0, viewModelIndex);


                    // Example: flags 1, where only chooseState changed, runs this block alone, and
                    // the final step applies the int to attachmentPreview's visibility.
                    if (viewModelIndex != null) {
                        viewModelIndexInt = viewModelIndex.get();
                    }
                }
            // 48 means a new model or a full invalidate; a plain observable change never touches
            // the listeners.
            if ((dirtyFlags & 48) != 0) {
                // With a null model this branch is skipped, so both listener locals stay null and
                // the views lose their click handlers below.
                if (viewModel != null) {

                        if (mCancelListener == null) {
                            mCancelListener = new AttachmentMessageInputBinding.AttachmentClickListener();
                        }
                    viewModelCancelOnF = (mCancelListener).setViewModel(viewModel);


                    if (mPostListener == null) {
                        mPostListener = new AttachmentMessageInputBinding.PostClickListener();
                    }
                    viewModelPostOnPostSelected = (mPostListener).setViewModel(viewModel);
                }
            }
            if ((dirtyFlags & 50) != 0) {
                ObservableBoolean viewModelPostEnabled = null;
                if (viewModel != null) {
                    viewModelPostEnabled = viewModel.sendEnabled;
                }
                updateRegistration(1, viewModelPostEnabled);


                    if (viewModelPostEnabled != null) {
                        viewModelPostEnabledBoolean = viewModelPostEnabled.get();
                    }
            }

            // controlsEnabled drives the preview image's enabled state, not the cancel image.
            if ((dirtyFlags & 52) != 0) {
                ObservableBoolean viewModelCancelEnabled = null;
                if (viewModel != null) {
                    viewModelCancelEnabled = viewModel.controlsEnabled;
                }
                updateRegistration(2, viewModelCancelEnabled);


                    if (viewModelCancelEnabled != null) {
                        viewModelCancelEnabledBoolean = viewModelCancelEnabled.get();
                    }
            }
            if ((dirtyFlags & 56) != 0) {
                ObservableBoolean viewModelInputEnabled = null;
                if (viewModel != null) {
                    viewModelInputEnabled = viewModel.footerEnabled;
                }
                updateRegistration(3, viewModelInputEnabled);


                    if (viewModelInputEnabled != null) {
                        viewModelInputEnabledBoolean = viewModelInputEnabled.get();
                    }
            }
        }
        // Each view update is guarded by the same mask as the block that computed its value, so a
        // view is never given a default that was not recomputed in this pass.
        if ((dirtyFlags & 56) != 0) {

            this.messageInput.setEnabled(viewModelInputEnabledBoolean);
        }
        if ((dirtyFlags & 48) != 0) {
            // The preview image, not cancelAttachment, carries the cancel listener, whose click
            // calls openSearch.
            this.attachmentPreview.setOnClickListener(viewModelCancelOnF);
            postButton.setOnClickListener(viewModelPostOnPostSelected);
        }
        if ((dirtyFlags & 52) != 0) {
            attachmentPreview.setEnabled(viewModelCancelEnabledBoolean);
        }
        if ((dirtyFlags & 49) != 0) {
            // The int from chooseState goes straight to setVisibility, so it has to hold a View
            // visibility constant such as View.GONE.
            this.attachmentPreview.setVisibility(viewModelIndexInt);
        }
        if ((dirtyFlags & 50) != 0) {
            postButton.setEnabled(viewModelPostEnabledBoolean);
        }
    }
    /**
     * Forwards clicks to openSearch on the model it was last given.
     */
    public static class AttachmentClickListener implements View.OnClickListener {
        /**
         * onClick dereferences this directly; the binding attaches the listener only after
         * setViewModel returned it for a non-null model.
         */
        private com.garlevio.android.voicestorm.messaging.MessageBarFragment mViewModel;
        public AttachmentMessageInputBinding.AttachmentClickListener setViewModel(com.garlevio.android.voicestorm.messaging.MessageBarFragment viewModel) {
            this.mViewModel = viewModel;
            // Returning null for a null model lets the caller pass the result straight to
            // setOnClickListener, which clears the handler.
            return (viewModel) == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.mViewModel.openSearch(arg0);
        }
    }
    /**
     * Forwards clicks to sendMessage on the model it was last given.
     */
    public static class PostClickListener implements View.OnClickListener {
        private com.garlevio.android.voicestorm.messaging.MessageBarFragment mViewModel;
        public AttachmentMessageInputBinding.PostClickListener setViewModel(com.garlevio.android.voicestorm.messaging.MessageBarFragment viewModel) {
            // Same contract as AttachmentClickListener: a null model yields null, so no post
            // handler is attached.
            this.mViewModel = viewModel;
            return (viewModel) == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.mViewModel.sendMessage(arg0);
        }
    }
}
