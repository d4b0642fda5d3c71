/*
 * Turns taps on the two manager rows of the new message layout into calls on the
 * NewMessageFragment view model. Two ClickListener objects, each built with this binding and a
 * source id, are installed once on the initial pass. onItemClick then picks the action by that id
 * and reads the current view model at click time. setViewModel only stores the model and sets bit
 * 1, so replacing the model never reinstalls the listeners.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.customviews.RichUserEditorView;
import com.garlevio.android.voicestorm.listeners.checked.ClickListener;
import com.garlevio.android.voicestorm.messaging.NewMessageFragment;
import com.voicestorm.fiestanews.R;

public class NewMessageImplBinding extends NewMessageBinding implements ClickListener.ClickCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1;
    /**
     * Built once in the constructor and then reused on every pass that installs listeners.
     */
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout directManagerContainer;

    static {
        // Slots 1 and 2, the two manager containers, and slot 0, the root, have no id entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rich_user_editor, 3);
        sViewsWithIds.put(R.id.remaining_recipients_count, 4);
        sViewsWithIds.put(R.id.community_manager_image, 5);
        sViewsWithIds.put(R.id.select_community_manager, 6);
        sViewsWithIds.put(R.id.direct_manager_image, 7);
        sViewsWithIds.put(R.id.direct_manager_name, 8);
        sViewsWithIds.put(R.id.select_searched_recipients, 9);
        sViewsWithIds.put(R.id.message_bar_container, 10);
    }

    public NewMessageImplBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root, the two containers and the eight id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private NewMessageImplBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 5, 7, 8, 10, 4, 3, 6, 2 and 9 follow NewMessageBinding's parameter order, so slot
        // 2 becomes communityManagerContainer and slot 9 becomes searchedRecipients.
        super(bindingComponent, root, 0, (ImageView) bindings[5], (ImageView) bindings[7], (DsTextView) bindings[8], (FrameLayout) bindings[10], (DsTextView) bindings[4], (RichUserEditorView) bindings[3], (DsTextView) bindings[6], (LinearLayout) bindings[2], (RecyclerView) bindings[9]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Kept here because NewMessageBinding has no field for the direct manager container.
        this.directManagerContainer = (LinearLayout) bindings[1];
        this.directManagerContainer.setTag(null);
        this.communityManagerContainer.setTag(null);
        setRootTag(root);
        // The second argument is the source id that onItemClick switches on: 2 for mCallback2 and
        // 1 for mCallback3.
        this.mCallback2 = new ClickListener(this, 2);
        this.mCallback3 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 is the only bit executeBindings tests, so only this full invalidation installs the
            // click listeners.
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
    public void setViewModel(@Nullable NewMessageFragment viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Sets bit 1 only. Because executeBindings tests bit 2, a new model needs no listener
            // rebinding; clicks read it directly.
            this.dirtyFlags |= 1;
        }
        // 75 matches the id that setVariable routes here.
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        NewMessageFragment viewModel = this.viewModel;
        // Example: after construction flags are 2, and 2 & 2 = 2, so the listeners are set. After
        // setViewModel flags are 1, and 1 & 2 = 0, so this step is skipped.
        if ((dirtyFlags & 2) != 0) {
            // The directManagerContainer receives the listener built with id 1, and the
            // communityManagerContainer the one built with id 2.
            this.directManagerContainer.setOnClickListener(this.mCallback3);
            this.communityManagerContainer.setOnClickListener(this.mCallback2);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg0) {
        // The model is read when the click happens, so a model set after binding still gets the
        // click. A null model turns the click into a no-op.
        boolean viewModelIsSet1 = true;
        NewMessageFragment viewModel;
        switch (sourceId) {
            case 1:
                viewModel = this.viewModel;
                if (viewModel == null) {
                    viewModelIsSet1 = false;
                }
                if (viewModelIsSet1) {
                    // Source id 1 opens the community manager selection.
                    viewModel.openCommunityManagers();
                    return;
                }
                return;
            case 2:
                viewModel = this.viewModel;
                if (viewModel == null) {
                    viewModelIsSet1 = false;
                }
                if (viewModelIsSet1) {
                    // Source id 2 opens a direct conversation.
                    viewModel.openDirectConversation();
                    return;
                }
                return;
            // Any other source id is ignored.
            default:
                return;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 75 is accepted; any other id returns false.
        if (75 == variableId) {
            setViewModel((NewMessageFragment) variable);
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
