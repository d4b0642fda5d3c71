/*
 * Connects the select-divisions layout to a DivisionSelectFragment: a tap on the title text calls
 * the fragment's onNextClicked. A full invalidation also passes true to ImageViewHelper.setVisible
 * for the divisions view. setViewModel sets dirty bit 0x1 and invalidateAll sets 0x2.
 * executeBindings takes and clears both under this object's lock, then applies only the parts
 * whose bits are set. One SelectDivisionClickListener is created on first use and pointed at the
 * current fragment on each rebind.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.broadcast.DivisionSelectFragment;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class SelectDivisionsBindingImpl extends SelectDivisionsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the selected label is found by id, in slot 3. Slots 1 and 2 are located through
        // binding tags and slot 0 is the root.
        sViewsWithIds.put(R.id.selected_divisions, 3);
    }

    /**
     * Starts at -1 so the binding is pending until first executed; bit 0x1 means a new view model
     * and bit 0x2 a full invalidation.
     */
    private long mDirtyFlags = -1L;
    /**
     * Created on the first bind with a non-null fragment and reused on later rebinds.
     */
    private SelectDivisionClickListener mViewModelNextClicksAndroidViewViewOnClickListener;
    @NonNull
    private final LinearLayout rootContainer;

    public SelectDivisionsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root at index 0, the tagged title and divisions view at 1 and 2, and the
        // id-mapped label at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SelectDivisionsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (DsTextView) bindings[1]
                , (DivisionsView) bindings[2]
                , (DsTextView) bindings[3]
        );
        this.rootContainer = (LinearLayout) bindings[0];
        this.rootContainer.setTag(null);
        // Clears the tags that located the title and the divisions view; the id-mapped label
        // carries none.
        this.titleText.setTag(null);
        this.divisionsView.setTag(null);
        setRootTag(root);
        // rebind
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, so a pending 0x1 is dropped. The listener is still rebound
            // because 0x2 alone passes the 0x3 test.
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
    public void setViewModel(@Nullable DivisionSelectFragment ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // ORs so that a pending full invalidation is kept and the visibility step still runs.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 75 sets the view model; any other id returns false and changes nothing.
        if (75 == variableId) {
            setViewModel((DivisionSelectFragment) variable);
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
            // Snapshot and reset under the lock, so a setViewModel arriving during binding marks
            // the binding dirty again.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DivisionSelectFragment ViewModel = mViewModel;
        SelectDivisionClickListener viewModelNext = null;

        // Example: after setViewModel alone the flags are 0x1, so the listener is rebound but the
        // setVisible call below is skipped.
        if ((dirty & 0x3L) != 0) {
            if (ViewModel != null) {
                viewModelNext = (mViewModelNextClicksAndroidViewViewOnClickListener == null) ?
                        (mViewModelNextClicksAndroidViewViewOnClickListener = new SelectDivisionClickListener())
                        : mViewModelNextClicksAndroidViewViewOnClickListener;
                viewModelNext = viewModelNext.bind(ViewModel);
            }
        }
        if ((dirty & 0x3L) != 0) {
            // With a null fragment this passes a null listener and clears any earlier one.
            this.titleText.setOnClickListener(viewModelNext);
        }
        // bit 0x2 is only set by invalidateAll()
        if ((dirty & 0x2L) != 0) {
            com.garlevio.android.voicestorm.ImageViewHelper.setVisible(this.divisionsView, true);
        }
    }

    /**
     * Holds the current fragment and forwards a tap on the title text to its onNextClicked.
     */
    public static class SelectDivisionClickListener implements View.OnClickListener {

        private DivisionSelectFragment mViewModel;

        @Override
        public void onClick(View arg0) {
            mViewModel.onNextClicked(arg0);
        }

        public SelectDivisionClickListener bind(DivisionSelectFragment value) {
            this.mViewModel = value;
            // A null fragment yields null, so the title gets no listener instead of one that would
            // dereference null.
            return (value == null) ? null : this;
        }

    }

}
