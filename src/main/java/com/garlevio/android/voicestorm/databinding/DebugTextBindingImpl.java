/*
 * Concrete debug-text binding. mapBindings fills a two-slot array with the root and the text_view
 * view, and the root itself serves as the scroll view. No variables are bound, so executeBindings
 * only clears the dirty flags.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.voicestorm.fiestanews.R;

public class DebugTextBindingImpl extends DebugTextBinding {
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;
	@Nullable
	private static final SparseIntArray viewsWithIds;
	static {
		viewsWithIds = new SparseIntArray();
		// text_view goes to index 1. Index 0 is always the root.
		viewsWithIds.put(R.id.text_view, 1);
	}
	private long dirtyFlags = -1L;
	
	public DebugTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
	}
	private DebugTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] overloads) {
		super(bindingComponent, root, 0
			, (ScrollView) overloads[0]
			, (TextView) overloads[1]
			);
		// Clears the root's tag after mapping, since the scroll view is the root.
		this.scrollView.setTag(null);
		this.setRootTag(root);
		// Marks everything dirty and requests the first pass through executeBindings.
		this.invalidateAll();
		
	}
	
	@Override
	public void invalidateAll() {
		synchronized(this) {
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
		// Accepts any variable id without storing it.
		boolean variableSet = true;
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
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
	}
}
