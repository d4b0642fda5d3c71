/*
 * Holds the splash screen's image view in a final field assigned once by the protected
 * constructor. No binding variables are declared.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

public abstract class SplashBaseBinding extends ViewDataBinding {

	@NonNull
	public final ImageView imageView;

	protected SplashBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
			, ImageView imageView
	) {
		super(bindingComponent, root_, localFieldCount);
		this.imageView = imageView;
	}
}
