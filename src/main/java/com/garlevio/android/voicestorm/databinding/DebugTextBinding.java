/*
 * Exposes the scroll view and text view of the fragment_debug_text layout. Static inflate helpers
 * go through DataBindingUtil with either the default or a supplied binding component.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.voicestorm.fiestanews.R;

public abstract class DebugTextBinding extends ViewDataBinding {
	
	// views
	@NonNull
	public final ScrollView scrollView;
	@NonNull
	public final TextView textView;
	
	/**
	 * Takes the views the subclass has already found. The fields are final, so callers get the
	 * same view instances for the binding's whole lifetime.
	 */
	protected DebugTextBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
			, ScrollView scrollView
			, TextView textView
			) {
		super(bindingComponent, root, localFieldCount);
		this.scrollView = scrollView;
		this.textView = textView;
	}
	@NonNull
	public static DebugTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// Same as the four-argument form, but with DataBindingUtil's default component.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	public static DebugTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		// Returns the binding attached to the inflated layout. attachToRoot only takes effect when
		// root is non-null.
		return DataBindingUtil.<DebugTextBinding>inflate(inflater, R.layout.fragment_debug_text, root, attachToRoot, bindingComponent);
	}
}
