/*
 * Connects the notification layout to NotificationBinding: it maps the views by slot and, in
 * executeBindings, hands the stored NotificationAdapter to the RecyclerView. setAdapter stores the
 * adapter, sets bit 1 and asks for a rebind. Bit 2, set by invalidateAll, additionally marks the
 * list visible through ImageViewHelper. Both bits are consumed together under the binding's lock.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.notification.NotificationFragment.NotificationAdapter;
import com.voicestorm.fiestanews.R;

public class NotificationImplBinding extends NotificationBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1;

    static {
        // Slot 0, the SwipeRefreshLayout root, and slot 1, the RecyclerView, have no id entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.notification_progress, 2);
        sViewsWithIds.put(R.id.notifications_text_msg, 3);
        sViewsWithIds.put(R.id.notification_loading_more, 4);
    }

    public NotificationImplBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root, the list and the three id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private NotificationImplBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 is passed as progressBar, slot 2 as loadingMoreProgressBar, slot 1 as
        // recyclerView, slot 3 as textMessage and slot 0 as swipeRefresh.
        super(bindingComponent, root, 0, (ProgressBar) bindings[4], (ProgressBar) bindings[2], (RecyclerView) bindings[1], (DsTextView) bindings[3], (SwipeRefreshLayout) bindings[0]);
        this.recyclerView.setTag(null);
        // swipeRefresh is the root, so its tag is cleared before setRootTag tags it with this
        // binding.
        this.swipeRefresh.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 marks the full pass that sets both the adapter and the list visibility.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setAdapter(@Nullable NotificationAdapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            // The OR keeps a pending full pass if the adapter is set before the first binding.
            this.dirtyFlags |= 1;
        }
        // 28 is the same id that setVariable routes to setAdapter.
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        NotificationAdapter adapter = this.adapter;
        // Example: after construction the flags are 2, so 2 & 3 = 2 sets the adapter (null if
        // none) and 2 & 2 = 2 sets visibility. After setAdapter the flags are 1, which sets only
        // the adapter.
        long dirtyFlagsOrItems1 = dirtyFlags & 3;
        long dirtyFlagsOrItems2 = dirtyFlags & 2;
        if (dirtyFlagsOrItems1 != 0) {
            // A null adapter is passed through as well, which detaches any earlier adapter from
            // the list.
            this.recyclerView.setAdapter(adapter);
        }
        if (dirtyFlagsOrItems2 != 0) {
            // Visibility is applied only on the full pass, so later adapter changes leave it
            // untouched.
            ImageViewHelper.setVisible(this.recyclerView, true);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 28 is accepted; any other id returns false.
        if (28 == variableId) {
            setAdapter((NotificationAdapter) variable);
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
}
