/*
 * Wires the broadcast compose layout to a BroadcastComposeFragment by turning the fragment into
 * click and checked-change listeners on eight views. setViewModel stores the fragment, sets dirty
 * bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2. executeBindings takes and
 * clears the flags under the lock. When either bit is set, it points each reusable listener holder
 * at the fragment and installs it. Each holder keeps one fragment reference and forwards its one
 * callback to one fragment method. With a null fragment every listener stays null, so the views
 * lose their handlers.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.broadcast.BroadcastComposeFragment;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class BroadcastComposeBindingImpl extends BroadcastComposeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 9 to 14 are found by id; slots 1 to 8 hold the views that carry binding
        // expressions and slot 0 is the root, 15 slots in all.
        sViewsWithIds.put(R.id.priority, 9);
        sViewsWithIds.put(R.id.scrollable_content, 10);
        sViewsWithIds.put(R.id.headline, 11);
        // The message input is looked up through the design support library's message id, not an
        // id from the app's own R class.
        sViewsWithIds.put(android.support.design.R.id.message, 12);
        sViewsWithIds.put(R.id.attachment_container, 13);
        sViewsWithIds.put(R.id.attach_item_container, 14);
    }

    /**
     * Listener holders are created on the first bind and reused afterwards, so a rebind re-points
     * them instead of allocating new ones.
     */
    private RemoveClickListener mViewModelRemoveClicksAndroidViewViewOnClickListener;
    private CloseClickListener mViewModelCloseClicksAndroidViewViewOnClickListener;
    private EditClickListener mViewModelEditClicksAndroidViewViewOnClickListener;
    private RequireAckCheckedListener mViewModelRequireAckCheckedAndroidWidgetCompoundButtonOnCheckedChangeListener;
    private PriorityClickListener mViewModelPriorityClicksAndroidViewViewOnClickListener;
    private AttachClickListener mViewModelAttachClicksAndroidViewViewOnClickListener;
    private RecipientsClickListener mViewModelRecipientsClicksAndroidViewViewOnClickListener;
    /**
     * Bit 0x1 marks a changed view model and bit 0x2 a full invalidation. Starting at -1 keeps
     * hasPendingBindings true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootContainer;

    public BroadcastComposeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the highest slot index, 14, plus one, so every index read by the private
        // constructor exists in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private BroadcastComposeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots reach the base constructor in its parameter order, not in slot order; for example
        // slot 7 becomes attachmentIcon and slot 1 becomes recipientsText.
        super(bindingComponent, root, 0
                , (ImageView) bindings[7]
                , (LinearLayout) bindings[14]
                , (ImageView) bindings[8]
                , (RelativeLayout) bindings[13]
                , (ImageButton) bindings[5]
                , (EditText) bindings[11]
                , (EditText) bindings[12]
                , (DsTextView) bindings[9]
                , (DsTextView) bindings[1]
                , (SwitchCompat) bindings[6]
                , (LinearLayout) bindings[10]
                , (ImageButton) bindings[3]
                , (ImageButton) bindings[4]
                , (ImageButton) bindings[2]
        );
        // Clears the tags that located slots 1 to 8 and the root; the id-mapped slots carry no
        // such tag.
        this.attachmentIcon.setTag(null);
        this.attachIcon.setTag(null);
        this.recipientsButton.setTag(null);
        this.rootContainer = (LinearLayout) bindings[0];
        this.rootContainer.setTag(null);
        this.recipientsText.setTag(null);
        this.requireAckSwitch.setTag(null);
        this.deleteButton.setTag(null);
        this.closeButton.setTag(null);
        this.attachButton.setTag(null);
        // Attaches this binding to the root view so the binding can later be retrieved from it.
        setRootTag(root);
        // rebind
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, which drops a pending 0x1. The listeners are still rebound
            // because 0x2 alone passes the 0x3 test in executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable BroadcastComposeFragment ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // ORs so that a pending full invalidation (0x2) is kept.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property id 75, the same id that setVariable routes to this method.
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 75 is accepted; any other id returns false and changes nothing. The cast throws
        // ClassCastException if the value is not a BroadcastComposeFragment.
        if (75 == variableId) {
            setViewModel((BroadcastComposeFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // Takes a snapshot and clears it under the lock, so a setViewModel arriving during
            // binding sets the flag again and triggers another rebind.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once so that all seven holders bind to the same fragment within this
        // pass.
        BroadcastComposeFragment ViewModel = mViewModel;
        CloseClickListener viewModelClose = null;
        EditClickListener viewModelEdit = null;
        RequireAckCheckedListener viewModelSwitch = null;
        PriorityClickListener viewModelPriority = null;
        RemoveClickListener viewModelRemove = null;
        AttachClickListener viewModelAttach = null;
        RecipientsClickListener viewModelRecipients = null;

        // Either bit triggers the work: after setViewModel the flags are 0x1 and 0x1 & 0x3 = 1;
        // after invalidateAll they are 0x2 and 0x2 & 0x3 = 2.
        if ((dirty & 0x3L) != 0) {
            // A null fragment skips this block and leaves all seven locals null.
            if (ViewModel != null) {
                viewModelClose = (mViewModelCloseClicksAndroidViewViewOnClickListener == null) ?
                        (mViewModelCloseClicksAndroidViewViewOnClickListener = new CloseClickListener()) :
                        mViewModelCloseClicksAndroidViewViewOnClickListener;
                // bind returns the holder itself for a non-null fragment, so the local ends up as
                // the cached instance.
                viewModelClose = viewModelClose.bind(ViewModel);
                viewModelEdit = (mViewModelEditClicksAndroidViewViewOnClickListener == null) ?
                        (mViewModelEditClicksAndroidViewViewOnClickListener = new EditClickListener()) :
                        mViewModelEditClicksAndroidViewViewOnClickListener;
                viewModelEdit = viewModelEdit.bind(ViewModel);
                viewModelSwitch = (mViewModelRequireAckCheckedAndroidWidgetCompoundButtonOnCheckedChangeListener == null) ?
                        (mViewModelRequireAckCheckedAndroidWidgetCompoundButtonOnCheckedChangeListener = new RequireAckCheckedListener())
                        : mViewModelRequireAckCheckedAndroidWidgetCompoundButtonOnCheckedChangeListener;
                viewModelSwitch = viewModelSwitch.bind(ViewModel);
                viewModelPriority = (mViewModelPriorityClicksAndroidViewViewOnClickListener == null) ?
                        (mViewModelPriorityClicksAndroidViewViewOnClickListener = new PriorityClickListener())
                        : mViewModelPriorityClicksAndroidViewViewOnClickListener;
                viewModelPriority = viewModelPriority.bind(ViewModel);
                viewModelAttach = (mViewModelAttachClicksAndroidViewViewOnClickListener == null) ?
                        (mViewModelAttachClicksAndroidViewViewOnClickListener = new AttachClickListener())
                        : mViewModelAttachClicksAndroidViewViewOnClickListener;
                viewModelAttach = viewModelAttach.bind(ViewModel);
                viewModelRecipients = (mViewModelRecipientsClicksAndroidViewViewOnClickListener == null) ?
                        (mViewModelRecipientsClicksAndroidViewViewOnClickListener = new RecipientsClickListener())
                        : mViewModelRecipientsClicksAndroidViewViewOnClickListener;
                viewModelRecipients = viewModelRecipients.bind(ViewModel);
                viewModelRemove = (mViewModelRemoveClicksAndroidViewViewOnClickListener == null) ?
                        (mViewModelRemoveClicksAndroidViewViewOnClickListener = new RemoveClickListener()) :
                        mViewModelRemoveClicksAndroidViewViewOnClickListener;
                viewModelRemove = viewModelRemove.bind(ViewModel);
            }
        }
        // Also runs with a null fragment, so each view gets a null listener and loses its earlier
        // handler.
        if ((dirty & 0x3L) != 0) {
            this.attachmentIcon.setOnClickListener(viewModelEdit);
            this.attachIcon.setOnClickListener(viewModelEdit);
            // The recipients button gets the priority holder, so a tap on it calls
            // onPriorityClick.
            this.recipientsButton.setOnClickListener(viewModelPriority);
            this.recipientsText.setOnClickListener(viewModelRecipients);
            // Goes through CompoundButtonBindingAdapter, which installs the checked-change
            // listener with no inverse-binding listener.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.requireAckSwitch, viewModelSwitch, (android.databinding.InverseBindingListener) null);
            this.deleteButton.setOnClickListener(viewModelRemove);
            this.closeButton.setOnClickListener(viewModelClose);
            this.attachButton.setOnClickListener(viewModelAttach);
        }

    }

    /**
     * Installed on closeButton; a tap calls the fragment's onSenderClick with the tapped view.
     */
    public static class CloseClickListener implements View.OnClickListener {

        private BroadcastComposeFragment mViewModel;

        @Override
        public void onClick(View arg0) {
            mViewModel.onSenderClick(arg0);
        }

        /**
         * Stores the fragment even when it is null, which the next non-null bind overwrites.
         */
        public CloseClickListener bind(BroadcastComposeFragment value) {
            this.mViewModel = value;
            // Returning null for a null fragment makes the caller install no listener, instead of
            // one that would dereference null on a tap.
            return (value == null) ? null : this;
        }

    }

    /**
     * Shared by attachmentIcon and attachIcon; a tap on either calls onAttachClick.
     */
    public static class EditClickListener implements View.OnClickListener {

        private BroadcastComposeFragment mViewModel;

        @Override
        public void onClick(View arg0) {
            mViewModel.onAttachClick(arg0);
        }

        public EditClickListener bind(BroadcastComposeFragment value) {
            this.mViewModel = value;
            return (value == null) ? null : this;
        }

    }

    /**
     * Installed on requireAckSwitch; the new checked state arrives in arg1 and is passed with the
     * button to onCheckChangedRequireAck.
     */
    public static class RequireAckCheckedListener implements CompoundButton.OnCheckedChangeListener {

        private BroadcastComposeFragment mViewModel;

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            mViewModel.onCheckChangedRequireAck(arg0, arg1);
        }

        public RequireAckCheckedListener bind(BroadcastComposeFragment value) {
            this.mViewModel = value;
            return (value == null) ? null : this;
        }

    }

    /**
     * Installed on recipientsButton; a tap calls onPriorityClick.
     */
    public static class PriorityClickListener implements View.OnClickListener {

        private BroadcastComposeFragment mViewModel;

        @Override
        public void onClick(View arg0) {
            mViewModel.onPriorityClick(arg0);
        }

        public PriorityClickListener bind(BroadcastComposeFragment value) {
            this.mViewModel = value;
            return (value == null) ? null : this;
        }

    }

    /**
     * Installed on attachButton; a tap calls onEmptyClick.
     */
    public static class AttachClickListener implements View.OnClickListener {

        private BroadcastComposeFragment mViewModel;

        @Override
        public void onClick(View arg0) {
            mViewModel.onEmptyClick(arg0);
        }

        public AttachClickListener bind(BroadcastComposeFragment value) {
            this.mViewModel = value;
            return (value == null) ? null : this;
        }

    }

    /**
     * Installed on recipientsText; a tap calls onClickRecipients.
     */
    public static class RecipientsClickListener implements View.OnClickListener {

        private BroadcastComposeFragment mViewModel;

        @Override
        public void onClick(View arg0) {
            mViewModel.onClickRecipients(arg0);
        }

        public RecipientsClickListener bind(BroadcastComposeFragment value) {
            this.mViewModel = value;
            return (value == null) ? null : this;
        }

    }

    /**
     * Installed on deleteButton; a tap calls onRemoveAttachmentClick.
     */
    public static class RemoveClickListener implements View.OnClickListener {

        private BroadcastComposeFragment mViewModel;

        @Override
        public void onClick(View arg0) {
            mViewModel.onRemoveAttachmentClick(arg0);
        }

        public RemoveClickListener bind(BroadcastComposeFragment value) {
            this.mViewModel = value;
            return (value == null) ? null : this;
        }

    }

}
