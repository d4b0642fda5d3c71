/*
 * Concrete binding for a recycler view with a placeholder. mapBindings fills three slots: the root
 * frame layout at 0, the recycler view found by its binding tag at 1, and dummy_view found by id
 * at 2. The only binding work is making the recycler view visible when a full refresh runs.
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

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.voicestorm.fiestanews.R;

public class RecyclerDummyBindingImpl extends RecyclerDummyBinding {
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;
	@Nullable
	private static final SparseIntArray viewsWithIds;
	static {
		viewsWithIds = new SparseIntArray();
		// Only the dummy view is listed. The recycler view at slot 1 has no entry, so it is found
		// by its tag, which the constructor then clears.
		viewsWithIds.put(R.id.dummy_view, 2);
	}
	private long dirtyFlags = -1L;
	// views
	@NonNull
	private final FrameLayout rootLayout;
	
	public RecyclerDummyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Three slots: root, recycler view and dummy view.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
	}
	private RecyclerDummyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] overloads) {
		super(bindingComponent, root, 0
			, (RecyclerView) overloads[1]
			, (View) overloads[2]
			);
		// Clears the tag that located the recycler view, now that it has been mapped.
		this.recyclerView.setTag(null);
		this.rootLayout = (FrameLayout) overloads[0];
		this.rootLayout.setTag(null);
		this.setRootTag(root);
		// Sets flag 0x1, so the first executeBindings pass runs the visibility step.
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
		boolean variableSet = true;
		// Accepts any variable id without storing it.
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
		// Runs on the first pass after construction and after any later invalidateAll. Since 0x1
		// is the only bit ever set, this visibility call is the only view change this binding
		// makes.
		if ((dirtyFlags & 0x1L) != 0)
			ImageViewHelper.setVisible(this.recyclerView, true);
	}
}
