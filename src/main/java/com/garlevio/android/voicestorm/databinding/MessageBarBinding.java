/*
 * Concrete binding for a messaging layout, built on MessagingBinding. mapBindings fills five
 * slots: the root relative layout at 0 and four views found by id. The constructor hands those
 * views to the base class. setMessaging only stores the fragment, without setting a dirty bit or
 * requesting a rebind. setVariable returns false for every id, so the typed setter is the only way
 * to set the fragment.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.messaging.ConversationMessageFragment;
import com.voicestorm.fiestanews.R;

public class MessageBarBinding extends MessagingBinding {
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;
	@Nullable
	private static final SparseIntArray viewsWithIds;
	static {
		viewsWithIds = new SparseIntArray();
		viewsWithIds.put(R.id.warning_text, 1);
		viewsWithIds.put(R.id.upper_message_loading_bar, 2);
		viewsWithIds.put(R.id.recycler_view, 3);
		// Slots 1 to 4 here must line up with the casts in the private constructor.
		viewsWithIds.put(R.id.message_bar_container, 4);
	}
	private long dirtyFlags = -1L;
	// views
	@NonNull
	private final RelativeLayout rootLayout;
	
	public MessageBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Five slots: the root plus four listed ids.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
	}
	private MessageBarBinding(DataBindingComponent bindingComponent, View root, Object[] overloads) {
		// Slots are passed in the order 4, 3, 2, 1, matching the base constructor's order of
		// container, list, loading bar and warning text.
		super(bindingComponent, root, 0
			, (FrameLayout) overloads[4]
			, (RecyclerView) overloads[3]
			, (ProgressBar) overloads[2]
			, (DsTextView) overloads[1]
			);
		this.rootLayout = (RelativeLayout) overloads[0];
		this.rootLayout.setTag(null);
		this.setRootTag(root);
		this.invalidateAll();
		
	}
	
	@Override
	public void invalidateAll() {
		synchronized(this) {
			// This binding uses bit 0x2 as its full-refresh flag.
			this.dirtyFlags = 0x2L;
		}
		this.requestRebind();
	}
	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			return this.dirtyFlags != 0;
		}
	}
	@Override
	public void setMessaging(@Nullable ConversationMessageFragment messaging) {
		// The value is only stored. executeBindings reads no variables, so this call does not
		// change any view.
		this.messaging = messaging;
	}
	
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Rejects every id, so generic variable setting never reaches setMessaging.
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
	}
}
