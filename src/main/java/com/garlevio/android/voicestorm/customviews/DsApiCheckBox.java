/*
 * A checkbox that gives accessibility services one of two custom descriptions depending on its
 * checked state, and hides that it is a checkbox. setContentDescription keeps the text as the
 * unchecked description instead of passing it to the superclass. The accessibility callbacks pick
 * between the stored texts.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class DsApiCheckBox extends AppCompatCheckBox {
	private CharSequence uncheckedDescription;
	private CharSequence checkedDescription;

	public DsApiCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setContentDescription(CharSequence description) {
		// Not forwarded to the superclass, so the text is only exposed through the accessibility
		// event below.
		uncheckedDescription = description;
	}

	public void setContentDescriptionForCheckedState(String description) {
		checkedDescription = description;
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);

		// Click events carry no description. All other events carry the checked text when the box
		// is checked and that text is set, and the unchecked text otherwise, which may be null.
		if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
			event.setContentDescription(null);
		} else {
			CharSequence description = uncheckedDescription;
			if (isChecked() && checkedDescription != null) {
				description = checkedDescription;
			}
			event.setContentDescription(description);
		}
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);

		// hide the checkbox class and checkable state from accessibility services
		info.setClassName(null);
		info.setCheckable(false);
	}
}
