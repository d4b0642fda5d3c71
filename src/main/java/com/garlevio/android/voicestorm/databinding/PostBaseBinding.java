/*
 * Holds final references to a post row's avatar, name, badge, icon, footer, time and count views,
 * plus the DsApiPost they display. The protected constructor stores the looked-up views once.
 * setPost is left abstract so that an implementation can record the post and schedule binding.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.dsapi.v1.type.DsApiPost;

public abstract class PostBaseBinding extends ViewDataBinding {

	// views
	@NonNull
	public final ImageView avatarImage;
	@NonNull
	public final TextView nameText;
	@NonNull
	public final ImageView badgeImage;
	@NonNull
	public final ImageView iconImage;
	@NonNull
	public final LinearLayout footerLayout;
	@NonNull
	public final TextView timeText;
	@NonNull
	public final TextView countText;
	// variables
	protected DsApiPost post;

	protected PostBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
			, ImageView avatarImage
			, TextView nameText
			, ImageView badgeImage
			, ImageView iconImage
			, LinearLayout footerLayout
			, TextView timeText
			, TextView countText
	) {
		super(bindingComponent, root_, localFieldCount);
		this.avatarImage = avatarImage;
		this.nameText = nameText;
		this.badgeImage = badgeImage;
		this.iconImage = iconImage;
		this.footerLayout = footerLayout;
		this.timeText = timeText;
		this.countText = countText;
	}
	/**
	 * No getter is declared for post, so only subclasses read the value this setter stores.
	 */
	public abstract void setPost(@Nullable DsApiPost post);
}
