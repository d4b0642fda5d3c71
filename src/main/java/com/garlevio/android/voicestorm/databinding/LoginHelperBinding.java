/*
 * Binds the login title helper layout. It maps the root LinearLayout to slot 0 and the view with
 * id login_helper_container to slot 1, which becomes the inherited FrameLayout container. There
 * are no bound expressions: executeBindings only takes and clears the dirty bits, and setVariable
 * rejects every id.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.voicestorm.fiestanews.R;

public class LoginHelperBinding extends ProfileTitleHelperBinding {
	@Nullable
	private final static ViewDataBinding.IncludedLayouts sIncludes = null;

	@Nullable
	private final static SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		// Slot 1 must match the FrameLayout cast in the private constructor.
		sViewsWithIds.put(R.id.login_helper_container, 1);
	}
	// views
	@NonNull
	private final LinearLayout container2;

	private long mDirtyFlags = -1L;

	public LoginHelperBinding(@Nullable DataBindingComponent bindings, @NonNull View root) {
		this(bindings, root, mapBindings(bindings, root, 2, sIncludes, sViewsWithIds));
	}

	private LoginHelperBinding(DataBindingComponent bindings, View root, Object[] objects) {
		super(bindings, root, 0, (FrameLayout) objects[1]);
		container2 = (LinearLayout) objects[0];
		container2.setTag(null);

		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Bit 4 is the only one this binding sets, and only hasPendingBindings observes it.
			mDirtyFlags = 4L;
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

	// value setters

	@Override
	public void setTitleColor(@Nullable Integer TitleColor) {
		// Stores the value only. No dirty bit is set and no rebind is requested, so the views do
		// not change.
		this.titleColor = TitleColor;
	}
	@Override
	public void setTitle(@Nullable String Title) {
		this.title = Title;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
