/*
 * Binds the main activity layout and paints the collapsing toolbar scrim and the header and
 * toolbar backgrounds with one nullable color. setColor stores the value, sets bit 0x1 in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * instance lock, applies the color, and then runs the option list's binding if its stub has been
 * inflated. mDirtyFlags is the state shared by the setter, invalidateAll, hasPendingBindings and
 * executeBindings.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.garlevio.android.voicestorm.customlayouts.MyCollapsingToolbarLayout;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class ActivityMainBinding extends ActivityMainBaseBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Slots 0 to 3 have no id entry here. They hold the drawer, collapsing toolbar, header
	 * container and toolbar, which are the views whose tags the constructor clears.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.activity_appbar, 4);
		sViewsWithIds.put(R.id.activity_header_name, 5);
		sViewsWithIds.put(R.id.activity_tabs, 6);
		sViewsWithIds.put(android.support.design.R.id.container, 7);
		sViewsWithIds.put(R.id.action_bar_drop_shadow, 8);
		sViewsWithIds.put(R.id.profile_community_option_list, 9);
	}
	// status bits: 0x1 color, 0x2 rebind everything
	private long mDirtyFlags = -1L;

	public ActivityMainBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
		this(bindingComponent, view, mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
	}
	private ActivityMainBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
		super(bindingComponent, view, 0
				, (View) bindings[8]
				, (AppBarLayout) bindings[4]
				, (MyCollapsingToolbarLayout) bindings[1]
				, (FrameLayout) bindings[2]
				, (DsTextView) bindings[5]
				, (TabLayout) bindings[6]
				, (Toolbar) bindings[3]
				, (FrameLayout) bindings[7]
				, (DrawerLayout) bindings[0]
				, new android.databinding.ViewStubProxy((ViewStub) bindings[9])
		);
		this.collapsingToolbar.setTag(null);
		this.headerContainer.setTag(null);
		this.toolbar.setTag(null);
		this.drawerLayout.setTag(null);
		this.optionListStub.setContainingBinding(this);
		setRootTag(view);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Replaces the bits rather than ORing them in. 0x2 alone still makes the next
			// executeBindings reapply the color, because that method tests 0x3.
			mDirtyFlags = 0x2L;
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
	public void setColor(@Nullable Integer color) {
		this.color = color;
		synchronized (this) {
			// The lock keeps this OR from racing with executeBindings clearing the flags. A
			// setColor that arrives during a pass re-marks the bit and schedules another pass, so
			// the change is not lost.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(10);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		Integer paramColor = color;
		// A null color becomes 0, so each of the three views gets a color drawable of value 0.
		int paramColorValue = paramColor != null ? paramColor.intValue() : 0;

		if ((dirtyFlags & 0x3) != 0) {
			this.collapsingToolbar.setContentScrim(android.databinding.adapters.Converters.convertColorToDrawable(paramColorValue));
			android.databinding.adapters.ViewBindingAdapter.setBackground(this.headerContainer, android.databinding.adapters.Converters.convertColorToDrawable(paramColorValue));
			android.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, android.databinding.adapters.Converters.convertColorToDrawable(paramColorValue));
		}
		// getBinding stays null until the stub is inflated. After inflation, the nested binding is
		// executed in this same pass.
		if (this.optionListStub.getBinding() != null) {
			executeBindingsOn(this.optionListStub.getBinding());
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Any other id returns false. A non-Integer value passed under id 10 fails the cast.
		if (10 == variableId) {
			setColor((Integer) variable);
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
