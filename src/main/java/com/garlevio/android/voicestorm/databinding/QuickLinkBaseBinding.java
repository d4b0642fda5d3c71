/*
 * Holds final references to a quick-link layout's parent LinearLayout and its QuickLinkView. Both
 * are set once by the protected constructor from views that a subclass looks up. The class
 * declares no binding variables.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.QuickLinkView;

public abstract class QuickLinkBaseBinding extends ViewDataBinding {

	// views
	@NonNull
	public final LinearLayout quickLinksParent;
	@NonNull
	public final QuickLinkView quickLinkView;

	protected QuickLinkBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
			, LinearLayout quickLinksParent
			, QuickLinkView quickLinkView
	) {
		super(bindingComponent, root_, localFieldCount);
		this.quickLinksParent = quickLinksParent;
		this.quickLinkView = quickLinkView;
	}
}
