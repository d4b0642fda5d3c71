/*
 * Holds typed references to the main activity's app bar, collapsing toolbar, header container and
 * name, tabs, toolbar, content container, drawer and option-list stub, plus one nullable color
 * variable. A concrete subclass resolves the views from the inflated layout and hands them to the
 * protected constructor, which assigns each final field exactly once. setColor is left abstract so
 * that the subclass can record the change and schedule a rebind.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.garlevio.android.voicestorm.customlayouts.MyCollapsingToolbarLayout;
import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class ActivityMainBaseBinding extends ViewDataBinding {

	// views
	@NonNull
	public final View actionBarShadow;
	@NonNull
	public final AppBarLayout appBar;
	@NonNull
	public final MyCollapsingToolbarLayout collapsingToolbar;
	@NonNull
	public final FrameLayout headerContainer;
	@NonNull
	public final DsTextView headerName;
	@NonNull
	public final TabLayout tabs;
	@NonNull
	public final Toolbar toolbar;
	@NonNull
	public final FrameLayout contentContainer;
	@NonNull
	public final DrawerLayout drawerLayout;
	/**
	 * Wraps a ViewStub rather than a view because the option list is inflated on demand, so its
	 * nested binding exists only after inflation.
	 */
	@NonNull
	public final android.databinding.ViewStubProxy optionListStub;
	// variables
	protected Integer color;

	protected ActivityMainBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
			, View actionBarShadow
			, AppBarLayout appBar
			, MyCollapsingToolbarLayout collapsingToolbar
			, FrameLayout headerContainer
			, DsTextView headerName
			, TabLayout tabs
			, Toolbar toolbar
			, FrameLayout contentContainer
			, DrawerLayout drawerLayout
			, android.databinding.ViewStubProxy optionListStub
	) {
		super(bindingComponent, root_, localFieldCount);
		this.actionBarShadow = actionBarShadow;
		this.appBar = appBar;
		this.collapsingToolbar = collapsingToolbar;
		this.headerContainer = headerContainer;
		this.headerName = headerName;
		this.tabs = tabs;
		this.toolbar = toolbar;
		this.contentContainer = contentContainer;
		this.drawerLayout = drawerLayout;
		this.optionListStub = optionListStub;
	}
	@Nullable
	public Integer getColor() {
		return color;
	}

	/**
	 * Implementations must store the value in color, because getColor only reads that field, and
	 * must trigger rebinding. Color is null until the first call.
	 */
	public abstract void setColor(@Nullable Integer color);
}
