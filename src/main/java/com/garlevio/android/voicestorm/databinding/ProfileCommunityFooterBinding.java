/*
 * Abstract binding type for the community footer. It exposes the image and text views that the
 * subclass passes in after finding them by id, and it declares no variables.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;

public abstract class ProfileCommunityFooterBinding extends ViewDataBinding {
	@NonNull
	public final ImageView image;
	@NonNull
	public final DsTextView text;

	protected ProfileCommunityFooterBinding(DataBindingComponent bindings, View root, int localFieldCount, ImageView image, DsTextView text) {
		super(bindings, root, localFieldCount);
		this.image = image;
		this.text = text;
	}

}
