/*
 * Abstract binding type for the login title helper layout. It exposes the FrameLayout container
 * and holds a title string and a nullable title color for a subclass to bind. The static inflate
 * methods inflate R.layout.login_title_helper through DataBindingUtil and cast the result, with
 * the shorter overload using the default binding component.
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
import android.widget.FrameLayout;

import com.voicestorm.fiestanews.R;

public abstract class ProfileTitleHelperBinding extends ViewDataBinding {
	@NonNull
	public final FrameLayout container;


	protected ProfileTitleHelperBinding(DataBindingComponent bindings, View root, int localFieldCount, FrameLayout container) {
		super(bindings, root, localFieldCount);
		this.container = container;
	}


	public abstract void setTitle(@Nullable String Title);


	public abstract void setTitleColor(@Nullable Integer TitleColor);

	// variables.
	protected String title;
	/**
	 * Boxed so that null can stand for no color being set.
	 */
	protected Integer titleColor;

	// Inflaters

	@NonNull
	public static ProfileTitleHelperBinding inflate(@NonNull LayoutInflater inflater,
	                                                @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static ProfileTitleHelperBinding inflate(@NonNull LayoutInflater inflater,
	                                                @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bind) {
		// The cast throws ClassCastException unless the layout's generated binding extends this
		// class.
		return (ProfileTitleHelperBinding) DataBindingUtil.inflate(inflater, R.layout.login_title_helper, root, attachToRoot, bind);
	}

}
