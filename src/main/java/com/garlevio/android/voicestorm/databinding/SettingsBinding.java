/*
 * Abstract binding for the settings screen that exposes four setting text views and their
 * RelativeLayout containers as public final fields. The static inflate methods go through
 * DataBindingUtil with R.layout.fragment_settings and cast the result, so the concrete subclass
 * receives the views through the protected constructor. It declares no variables, so callers only
 * read or wire the views.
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
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class SettingsBinding extends ViewDataBinding {
	@NonNull
	public final DsTextView emailSetting;

	@NonNull
	public final RelativeLayout emailSettingContainer;

	@NonNull
	public final DsTextView languageSetting;

	@NonNull
	public final RelativeLayout languageSettingContainer;

	@NonNull
	public final DsTextView notificationsSetting;

	@NonNull
	public final RelativeLayout notificationsSettingContainer;

	@NonNull
	public final DsTextView passwordSetting;

	@NonNull
	public final RelativeLayout passwordSettingContainer;

	/**
	 * The parameter order is the contract with the subclass. Most of the arguments share two
	 * types, so if two are swapped the code still compiles but each field holds the wrong view.
	 */
	protected SettingsBinding(DataBindingComponent _bindingComponent
		, View root_view
		, int localFieldCount
		, DsTextView emailSetting
		, RelativeLayout emailSettingContainer
		, DsTextView languageSetting
		, RelativeLayout languageSettingContainer
		, DsTextView notificationsSetting
		, RelativeLayout notificationsSettingContainer
		, DsTextView passwordSetting
		, RelativeLayout passwordSettingContainer
	) {
		super(_bindingComponent, root_view, localFieldCount);
		this.emailSetting = emailSetting;
		this.emailSettingContainer = emailSettingContainer;
		this.languageSetting = languageSetting;
		this.languageSettingContainer = languageSettingContainer;
		this.notificationsSetting = notificationsSetting;
		this.notificationsSettingContainer = notificationsSettingContainer;
		this.passwordSetting = passwordSetting;
		this.passwordSettingContainer = passwordSettingContainer;
	}

	@NonNull
	public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// Delegates with DataBindingUtil's default component, which is whatever was registered
		// through setDefaultComponent.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		// The cast relies on this layout being a data-binding layout that maps to this class. When
		// attachToRoot is true, the inflated tree is added to root.
		return (SettingsBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_settings, root, attachToRoot, bindingComponent);
	}

}
