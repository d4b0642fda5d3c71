/*
 * Holds the one view reference of the fragment_custom_page layout and offers static inflate
 * helpers. The concrete subclass fills the field from its mapped view array.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.voicestorm.fiestanews.R;

public abstract class CustomPageBinding extends ViewDataBinding {
	
	// views
	@NonNull
	public final LinearLayout linearLayout;
	
	/**
	 * The subclass passes in the layout view it has already located. localFieldCount goes straight
	 * to the base class.
	 */
	protected CustomPageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
			, LinearLayout linearLayout
			) {
		super(bindingComponent, root, localFieldCount);
		this.linearLayout = linearLayout;
	}
	@NonNull
	public static CustomPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// Calls the four-argument form with DataBindingUtil's default component, so both overloads
		// inflate the same layout.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	public static CustomPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		// DataBindingUtil inflates the layout and returns the binding attached to it. The new tree
		// is added to root only when root is non-null and attachToRoot is true.
		return DataBindingUtil.<CustomPageBinding>inflate(inflater, R.layout.fragment_custom_page, root, attachToRoot, bindingComponent);
	}
}
