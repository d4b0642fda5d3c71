/*
 * Concrete email-setting binding. The static table gives each view id a slot from 1 to 10, and
 * mapBindings fills an eleven-slot array with the root at 0. The constructor casts the slots and
 * passes them to the base class in its parameter order. No variables are bound, so executeBindings
 * only clears the flag set by invalidateAll.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.settings.PinEntryView;
import com.voicestorm.fiestanews.R;

public class EmailSettingBindingImpl extends EmailSettingBinding {
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;
	@Nullable
	private static final SparseIntArray viewsWithIds;
	static {
		viewsWithIds = new SparseIntArray();
		// These slot numbers decide which array entry each cast in the constructor reads. Changing
		// one means changing the matching cast.
		viewsWithIds.put(R.id.email_alert_container, 1);
		viewsWithIds.put(R.id.email_alert_success_container, 2);
		viewsWithIds.put(R.id.email_alert_success_text, 3);
		viewsWithIds.put(R.id.email_alert_failure_container, 4);
		viewsWithIds.put(R.id.email_alert_failure_text, 5);
		viewsWithIds.put(R.id.email_edit, 6);
		viewsWithIds.put(R.id.email_clear, 7);
		viewsWithIds.put(R.id.email_verification_container, 8);
		viewsWithIds.put(R.id.email_pin, 9);
		viewsWithIds.put(R.id.email_resend_verification, 10);
	}
	private long dirtyFlags = -1L;
	// views
	@NonNull
	private final LinearLayout rootLayout;
	
	public EmailSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// 11 is the root slot plus the ten id slots.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
	}
	private EmailSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] overloads) {
		super(bindingComponent, root, 0
			, (FrameLayout) overloads[1]
			, (LinearLayout) overloads[4]
			, (DsTextView) overloads[5]
			, (LinearLayout) overloads[2]
			, (DsTextView) overloads[3]
			, (Button) overloads[7]
			, (EditText) overloads[6]
			, (PinEntryView) overloads[9]
			, (Button) overloads[10]
			, (LinearLayout) overloads[8]
			);
		// Slot 0 is the root, which has no entry in the id table.
		this.rootLayout = (LinearLayout) overloads[0];
		this.rootLayout.setTag(null);
		this.setRootTag(root);
		this.invalidateAll();
		
	}
	
	@Override
	public void invalidateAll() {
		synchronized(this) {
			// 0x1 is the single flag, meaning a full rebind.
			this.dirtyFlags = 0x1L;
		}
		this.requestRebind();
	}
	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			return this.dirtyFlags != 0;
		}
	}
	
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Accepts any variable id without storing it.
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
	}
}
