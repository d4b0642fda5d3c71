/*
 * Abstract binding type for a user card. It exposes the avatar, name and points views and declares
 * a CurrentUserInfo user and a nullable Integer points value for a subclass to store and bind.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.dsapi.v1.CurrentUserInfo;

public abstract class UserCardBinding extends ViewDataBinding {
	@NonNull
	public final ImageView avatarImage;
	@NonNull
	public final DsTextView nameText;
	@NonNull
	public final DsTextView pointsText;

	protected UserCardBinding(DataBindingComponent bindings, View root, int localFieldCount, ImageView avatarImage, DsTextView nameText, DsTextView pointsText) {
		super(bindings, root, localFieldCount);
		this.avatarImage = avatarImage;
		this.nameText = nameText;
		this.pointsText = pointsText;
	}


	public abstract void setUser(@Nullable CurrentUserInfo User);


	/**
	 * In UserCardBindingImpl this value sets the points container's background color, not the
	 * points text.
	 */
	public abstract void setPoints(@Nullable Integer Points);

	// variables.
	protected CurrentUserInfo user;
	protected Integer points;

}
