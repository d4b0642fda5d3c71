/*
 * Exposes the views of the fragment_email_setting layout. These are an alert area with success and
 * failure containers and texts, the email field with its clear button, and a verification section
 * with PIN entry and a resend button. The binding declares no variables, so callers work directly
 * with the public view fields. Static inflate helpers create it through DataBindingUtil with the
 * default or a supplied component.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.settings.PinEntryView;
import com.voicestorm.fiestanews.R;

public abstract class EmailSettingBinding extends ViewDataBinding {
	
	// views
	@NonNull
	public final FrameLayout alertContainer;
	@NonNull
	public final LinearLayout failureContainer;
	@NonNull
	public final DsTextView failureText;
	@NonNull
	public final LinearLayout successContainer;
	@NonNull
	public final DsTextView successText;
	@NonNull
	public final Button clearButton;
	@NonNull
	public final EditText emailEdit;
	@NonNull
	public final PinEntryView pinEntry;
	@NonNull
	public final Button resendButton;
	@NonNull
	public final LinearLayout verificationContainer;
	
	/**
	 * The subclass passes entries from its mapped view array in this parameter order. Swapping two
	 * parameters of the same type, such as the clear and resend buttons, would not fail but would
	 * put the wrong view in each field.
	 */
	protected EmailSettingBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
			, FrameLayout alertContainer
			, LinearLayout failureContainer
			, DsTextView failureText
			, LinearLayout successContainer
			, DsTextView successText
			, Button clearButton
			, EditText emailEdit
			, PinEntryView pinEntry
			, Button resendButton
			, LinearLayout verificationContainer
			) {
		// localFieldCount goes to the base class before any view field is assigned.
		super(bindingComponent, root, localFieldCount);
		this.alertContainer = alertContainer;
		this.failureContainer = failureContainer;
		this.failureText = failureText;
		this.successContainer = successContainer;
		this.successText = successText;
		this.clearButton = clearButton;
		this.emailEdit = emailEdit;
		this.pinEntry = pinEntry;
		this.resendButton = resendButton;
		this.verificationContainer = verificationContainer;
	}
	@NonNull
	public static EmailSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// Delegates with DataBindingUtil's default component.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	public static EmailSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		// Inflates fragment_email_setting and returns its binding. attachToRoot only matters when
		// root is non-null.
		return DataBindingUtil.<EmailSettingBinding>inflate(inflater, R.layout.fragment_email_setting, root, attachToRoot, bindingComponent);
	}
}
