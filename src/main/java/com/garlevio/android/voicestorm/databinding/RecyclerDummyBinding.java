/*
 * Holds a recycler view and a placeholder view. No inflate helpers are declared here, so instances
 * come from the concrete subclass's constructor.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RecyclerDummyBinding extends ViewDataBinding {
	
	// views
	@NonNull
	public final RecyclerView recyclerView;
	@NonNull
	public final View dummyView;
	
	/**
	 * The subclass passes the located views; both fields are final.
	 */
	protected RecyclerDummyBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
			, RecyclerView recyclerView
			, View dummyView
			) {
		super(bindingComponent, root, localFieldCount);
		this.recyclerView = recyclerView;
		this.dummyView = dummyView;
	}
}
