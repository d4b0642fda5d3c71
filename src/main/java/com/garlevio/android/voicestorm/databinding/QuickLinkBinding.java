/*
 * Binds the quick-link layout, whose root is the QuickLinkView itself and whose only other view is
 * the id-tagged parent layout. There are no variables, so the dirty-flag methods only track
 * whether a rebind was requested, and executeBindings just clears the flags.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.QuickLinkView;
import com.voicestorm.fiestanews.R;

public class QuickLinkBinding extends QuickLinkBaseBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.quick_links_parent, 1);
	}
	// status bits
	private long mDirtyFlags = -1L;

	public QuickLinkBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
		// There are two slots: slot 0 holds the root QuickLinkView and slot 1 holds the view under
		// quick_links_parent.
		this(bindingComponent, view, mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
	}
	private QuickLinkBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
		super(bindingComponent, view, 0
				, (LinearLayout) bindings[1]
				, (QuickLinkView) bindings[0]
		);
		// Clears the root view's tag before setRootTag stores this binding on the view that was
		// passed in.
		this.quickLinkView.setTag(null);
		setRootTag(view);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x1L;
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
	protected void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Every variable id is reported as set, though nothing is stored.
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
