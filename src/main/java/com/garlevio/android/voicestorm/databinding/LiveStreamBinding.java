/*
 * Binds the live stream layout without any variables: it only resolves the eight id-tagged views
 * and the root frame layout into fields. The dirty-flag methods keep the data binding contract,
 * but executeBindings has nothing to apply and just clears the flags, so a rebind changes no view.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.red5pro.streaming.view.R5VideoView;
import com.voicestorm.fiestanews.R;

public class LiveStreamBinding extends LiveStreamBaseBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Indexes 1 to 8 match the casts in the private constructor. Index 0 is the root frame layout,
	 * which has no entry here.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.live_stream_video, 1);
		sViewsWithIds.put(R.id.live_stream_text, 2);
		sViewsWithIds.put(R.id.live_stream_progress, 3);
		sViewsWithIds.put(R.id.live_stream_text_1, 4);
		sViewsWithIds.put(R.id.live_stream_text_2, 5);
		sViewsWithIds.put(R.id.live_stream_banner, 6);
		sViewsWithIds.put(R.id.live_stream_banner_text, 7);
		sViewsWithIds.put(R.id.live_stream_banner_dismiss, 8);
	}
	// views
	@NonNull
	private final FrameLayout rootLayout;
	// status bits
	private long mDirtyFlags = -1L;

	public LiveStreamBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
		this(bindingComponent, view, mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds));
	}
	private LiveStreamBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
		super(bindingComponent, view, 0
				, (RelativeLayout) bindings[6]
				, (DsTextView) bindings[8]
				, (DsTextView) bindings[7]
				, (ProgressBar) bindings[3]
				, (LinearLayout) bindings[2]
				, (DsTextView) bindings[4]
				, (DsTextView) bindings[5]
				, (R5VideoView) bindings[1]
		);
		this.rootLayout = (FrameLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(view);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Replaces the field's initial all-bits value (-1) with 0x1, so hasPendingBindings
			// reports a pending pass.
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
			// Clearing the flags under the lock is the only effect, and it makes
			// hasPendingBindings false afterwards.
			mDirtyFlags = 0;
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Reports every variable id as accepted although nothing is stored, whereas the bindings
		// here that have variables return false for unknown ids.
		boolean variableSet = true;
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
