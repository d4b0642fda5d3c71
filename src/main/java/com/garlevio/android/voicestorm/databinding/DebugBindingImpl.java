/*
 * Connects a DebugViewModel to the debug screen: a switch shows and toggles its enabled state, and
 * an edit text shows and edits its environment string in both directions. setViewModel registers
 * the model as observed field 0, so the model's property changes arrive through onFieldChange into
 * onChangeViewModel, which sets dirty bits. executeBindings reads only the properties whose bits
 * are set and pushes them to the views. On a full invalidation it also attaches the switch click
 * callback and the text watcher, whose handlers skip the model when it is null.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.debug.DebugViewModel;
import com.garlevio.android.voicestorm.listeners.checked.ClickListener;
import com.voicestorm.fiestanews.R;

public class DebugBindingImpl extends DebugBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 3 to 11 are views found by id; the edit text (slot 1), switch (slot 2) and root
        // (slot 0) are tagged views.
        sViewsWithIds.put(R.id.title_settings, 3);
        sViewsWithIds.put(R.id.sphere_container_scroll, 4);
        sViewsWithIds.put(R.id.sphere_container, 5);
        sViewsWithIds.put(R.id.auth_host_title, 6);
        sViewsWithIds.put(R.id.allow_invalid_ssl_divider, 7);
        sViewsWithIds.put(R.id.allow_invalid_ssl_label, 8);
        sViewsWithIds.put(R.id.title_diagnostics, 9);
        sViewsWithIds.put(R.id.show_log, 10);
        sViewsWithIds.put(R.id.log_count, 11);
    }
    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    private final View.OnClickListener mCallback1;
    // Writes the edited text back into the view model's environment
    private InverseBindingListener inputEdittEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs when the user edits the text; the text is written only if a model is bound, so
            // edits made before setViewModel are not stored.
            java.lang.String viewModelEnvironment = TextViewBindingAdapter.getTextString(inputEdit);
            boolean viewModelJavaLangObjectNull = false;
            DebugViewModel viewModel = DebugBindingImpl.this.viewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.setEnvironment(((java.lang.String) viewModelEnvironment));
            }
        }
    };

    private long mDirtyFlags = -1L;

    public DebugBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 12, sIncludes, sViewsWithIds));
    }
    private DebugBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 1 is the observed field count: the view model, tracked as local field 0.
        super(bindingComponent, view, 1
            , (View) bindings[7]
            , (DsTextView) bindings[8]
            , (SwitchCompat) bindings[2]
            , (DsTextView) bindings[6]
            , (EditText) bindings[1]
            , (DsTextView) bindings[11]
            , (DsTextView) bindings[10]
            , (LinearLayout) bindings[5]
            , (HorizontalScrollView) bindings[4]
            , (DsTextView) bindings[9]
            , (DsTextView) bindings[3]
            );
        this.enabledSwitch.setTag(null);
        this.inputEdit.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
            // Callback id 1 routes switch clicks to onItemClick.
            this.mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 marks a full rebind; it is the only bit that makes executeBindings attach
                // the listeners, and it is included in both value masks.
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
    public void setViewModel(@Nullable DebugViewModel viewModel) {
        // Registering field 0 makes the model's property notifications reach onFieldChange;
        // passing null drops the earlier observation.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 40 is the variable id routed to setViewModel; any other id is rejected.
        if (40 == variableId) {
            setViewModel((DebugViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((DebugViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(DebugViewModel object, int fieldId) {
        switch (fieldId) {
            // Field id 0 sets the same bit as replacing the model, so both values are re-read.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // Field 14 sets bit 0x2, which only the environment mask 0xb includes.
            case 14: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // Field 5 sets bit 0x4, which only the enabled mask 0xd includes; any other field id
            // is ignored.
            case 5: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelEnabled = false;
        java.lang.String viewModelEnvironment = null;
        DebugViewModel viewModel = this.viewModel;

        // 0xd covers model replaced, field 5 or full rebind; 0xb covers model replaced, field 14
        // or full rebind. For example, a field 14 change leaves the flags at 0x2, so only the
        // environment is read and the switch is left alone.
        if ((dirtyFlags & 0xfL) != 0) {


                if ((dirtyFlags & 0xdL) != 0) {
                        // read viewModel.enabled
                        viewModelEnabled = viewModel != null ? viewModel.getEnabled() : false;
                }

                if ((dirtyFlags & 0xbL) != 0) {
                        // With no model the environment stays null, and null is what the edit text
                        // receives.
                        if (viewModel != null) {
                            // read viewModel.environment
                            viewModelEnvironment = viewModel.getEnvironment();
                        }
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.enabledSwitch, viewModelEnabled);
        }
        // Listeners are attached only on a full rebind, which the constructor triggers, and they
        // stay on the views through later partial rebinds.
        if ((dirtyFlags & 0x8L) != 0) {
            this.enabledSwitch.setOnClickListener(mCallback1);
            TextViewBindingAdapter.setTextWatcher(this.inputEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, inputEdittEditTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // TextViewBindingAdapter.setText skips unchanged text, which keeps the cursor in place
            // and stops the inverse listener from writing the same value back.
            TextViewBindingAdapter.setText(this.inputEdit, viewModelEnvironment);
        }
    }

    @Override
    public final void onItemClick(int callbackId, View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = false;
        DebugViewModel viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModel.toggleEnabled();
        }
    }
}
