/*
 * Concrete binding for the custom page. The constructor maps the inflated tree into a two-slot
 * array, with the root layout at slot 0 and the custom_page_linear_layout view at slot 1. It then
 * hands the slots to the base class. It binds no variables, so the binding methods only manage the
 * dirty flag.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.voicestorm.fiestanews.R;

public class CustomPageBindingImpl extends CustomPageBinding {
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;
	@Nullable
	private static final SparseIntArray viewsWithIds;
	static {
		viewsWithIds = new SparseIntArray();
		// Puts the inner layout at index 1. Index 0 is the root view, which is why mapBindings is
		// asked for 2 slots.
		viewsWithIds.put(R.id.custom_page_linear_layout, 1);
	}
	/**
	 * Starts with every bit set, so hasPendingBindings reports true from construction onward.
	 */
	private long dirtyFlags = -1L;
	// views
	@NonNull
	private final LinearLayout rootLayout;
	
	public CustomPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
	}
	private CustomPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] overloads) {
		super(bindingComponent, root, 0
			, (LinearLayout) overloads[1]
			);
		this.rootLayout = (LinearLayout) overloads[0];
		// Clears the root's tag once mapBindings has placed it in the array.
		this.rootLayout.setTag(null);
		this.setRootTag(root);
		this.invalidateAll();
		
	}
	
	@Override
	public void invalidateAll() {
		synchronized(this) {
			// Bit 0x1 is the only flag this binding uses. Setting it marks a full rebind for the
			// next executeBindings pass.
			this.dirtyFlags = 0x1L;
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
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Reports every variable id as accepted, although nothing is stored.
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
	@Override
	protected void executeBindings() {
		// Reads and resets the flags under the lock. There are no views to update, so the pass
		// ends there.
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
	}
}
