/*
 * Abstract binding type for the profile header. It exposes the name, avatar and subtitle views and
 * declares two variables, a ProfileFragment named profileStats and a CurrentUserRef named
 * profileData. A subclass implements their setters.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.profile.CurrentUserRef;
import com.garlevio.android.voicestorm.profile.ProfileFragment;

public abstract class ProfileHeaderBinding extends ViewDataBinding {
	@NonNull
	public final DsTextView nameText;
	@NonNull
	public final ImageView avatar;
	@NonNull
	public final DsTextView subtitleText;

	protected ProfileHeaderBinding(DataBindingComponent bindings, View root, int localFieldCount, DsTextView nameText, ImageView avatar, DsTextView subtitleText) {
		super(bindings, root, localFieldCount);
		this.nameText = nameText;
		this.avatar = avatar;
		this.subtitleText = subtitleText;
	}


	/**
	 * Takes the fragment itself as the profileStats variable.
	 */
	public abstract void setProfileStats(@Nullable ProfileFragment ProfileStats);


	/**
	 * Nullable. The value is kept in the protected profileData field.
	 */
	public abstract void setProfileData(@Nullable CurrentUserRef ProfileData);

	// variables.
	protected ProfileFragment profileStats;
	protected CurrentUserRef profileData;

}
