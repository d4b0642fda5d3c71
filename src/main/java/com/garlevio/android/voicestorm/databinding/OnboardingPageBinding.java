/*
 * Abstract binding type for the onboarding page layout. It declares setters for the page's
 * activity, texts, content description, index and resource ids, and holds those values in
 * protected fields for a subclass to bind. The static inflate methods inflate
 * R.layout.onboarding_page through DataBindingUtil and cast the result, so the layout's generated
 * binding must be this type or a subclass. The shorter overload uses the default binding
 * component.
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

import com.garlevio.android.voicestorm.onboarding.OnboardingActivity;
import com.voicestorm.fiestanews.R;

public abstract class OnboardingPageBinding extends ViewDataBinding {

	protected OnboardingPageBinding(DataBindingComponent bindings, View root, int localFieldCount) {
		super(bindings, root, localFieldCount);

	}

	public abstract void setActivity(@Nullable OnboardingActivity Activity);


	public abstract void setTitleText(@Nullable java.lang.CharSequence TitleText);


	public abstract void setContentDescription(@Nullable java.lang.String ContentDescription);


	public abstract void setBodyText(@Nullable java.lang.CharSequence BodyText);


	public abstract void setPageIndex(int PageIndex);


	/**
	 * The item binding passes this value to setBackgroundResource, so it must be a resource id.
	 */
	public abstract void setBackgroundRes(int BackgroundRes);


	/**
	 * The item binding passes this value to setImageResource on the page image.
	 */
	public abstract void setImageRes(int ImageRes);

	// variables.
	protected OnboardingActivity activity;
	protected java.lang.CharSequence titleText;
	protected java.lang.String contentDescription;
	protected java.lang.CharSequence bodyText;
	protected int pageIndex;
	protected int backgroundRes;
	protected int imageRes;

	// Inflaters

	@NonNull
	public static OnboardingPageBinding inflate(@NonNull LayoutInflater inflater,
	                                            @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static OnboardingPageBinding inflate(@NonNull LayoutInflater inflater,
	                                            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bind) {
		// Throws ClassCastException if the inflated layout produced a different binding type.
		return (OnboardingPageBinding) DataBindingUtil.inflate(inflater, R.layout.onboarding_page, root, attachToRoot, bind);
	}

}
