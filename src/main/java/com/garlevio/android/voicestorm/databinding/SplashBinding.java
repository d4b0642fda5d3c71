/*
 * Binds the splash layout: it resolves the root ConstraintLayout and the logo image view and has
 * no variables. The dirty flags only record that a rebind was requested. executeBindings clears
 * them and touches no view.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.voicestorm.fiestanews.R;

public class SplashBinding extends SplashBaseBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		// The logo is slot 1. Slot 0 is the root layout, which is filled without an id entry.
		sViewsWithIds.put(R.id.splash_logo_image, 1);
	}
	// views
	@NonNull
	private final ConstraintLayout rootLayout;
	// status bits
	private long mDirtyFlags = -1L;

	public SplashBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
		this(bindingComponent, view, mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
	}
	private SplashBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
		super(bindingComponent, view, 0
				, (ImageView) bindings[1]
		);
		this.rootLayout = (ConstraintLayout) bindings[0];
		// Clears the root layout's tag before setRootTag records this binding on the view.
		this.rootLayout.setTag(null);
		setRootTag(view);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Replaces the field's initial all-bits value with 0x1, the only bit this binding
			// uses.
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
		// Accepts any id as set, although the layout has no variables.
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
