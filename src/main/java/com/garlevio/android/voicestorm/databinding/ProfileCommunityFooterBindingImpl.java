/*
 * Binds the community footer layout, which has no bound values. It takes the root LinearLayout
 * from slot 0 and the id-mapped image and text from slots 1 and 2, hands the latter two to the
 * base class, and keeps only the dirty-flag bookkeeping.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class ProfileCommunityFooterBindingImpl extends ProfileCommunityFooterBinding {
	@Nullable
	private final static ViewDataBinding.IncludedLayouts sIncludes = null;

	@Nullable
	private final static SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		// These slot numbers must match the casts in the private constructor: 1 is the ImageView
		// and 2 is the DsTextView.
		sViewsWithIds.put(R.id.profile_community_footer_image, 1);
		sViewsWithIds.put(R.id.profile_community_footer_text, 2);
	}
	// views
	@NonNull
	private final LinearLayout container;

	private long mDirtyFlags = -1L;

	public ProfileCommunityFooterBindingImpl(@Nullable DataBindingComponent bindings, @NonNull View root) {
		// 3 is the slot count: the root plus the two id-mapped views.
		this(bindings, root, mapBindings(bindings, root, 3, sIncludes, sViewsWithIds));
	}

	private ProfileCommunityFooterBindingImpl(DataBindingComponent bindings, View root, Object[] objects) {
		super(bindings, root, 0, (ImageView) objects[1], (DsTextView) objects[2]);
		container = (LinearLayout) objects[0];
		container.setTag(null);

		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 1L;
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
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			// Clears the pending bit without touching any view, so after the first bind
			// hasPendingBindings returns false until invalidateAll runs again.
			mDirtyFlags = 0;
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Returns true for every id but stores nothing.
		boolean variableSet = true;
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
