/*
 * Binds one onboarding page: the root background, the image and its content description, and the
 * title and body texts. Setters mark one bit each: 0x1 image, 0x2 title, 0x4 activity, 0x8 body,
 * 0x10 page index, 0x20 background and 0x40 content description. Bit 0x80 means a full refresh.
 * The activity and page index bits update no view, because those two values are read only when a
 * click arrives and are then handed to the activity's nextPage.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.onboarding.OnboardingActivity;

/**
 * Onboarding page binding. Card clicks reach onItemClick through the ClickListener.
 */
public class OnboardingPageItemBinding extends OnboardingPageBinding implements com.garlevio.android.voicestorm.listeners.checked.ClickListener.ClickCallback {
	@Nullable
	private final static ViewDataBinding.IncludedLayouts sIncludes = null;

	@Nullable
	private final static SparseIntArray sViewsWithIds = null;

	// views
	@NonNull
	private final LinearLayout root;
	@NonNull
	private final DsTextView card;
	@NonNull
	private final ImageView image;
	@NonNull
	private final DsTextView titleView;
	@NonNull
	private final DsTextView bodyView;

	// listeners

	@Nullable
	private final android.view.View.OnClickListener clickCallback;

	private long mDirtyFlags = -1L;

	public OnboardingPageItemBinding(@Nullable DataBindingComponent bindings, @NonNull View root) {
		this(bindings, root, mapBindings(bindings, root, 5, sIncludes, sViewsWithIds));
	}

	private OnboardingPageItemBinding(DataBindingComponent bindings, View root, Object[] objects) {
		super(bindings, root, 0);
		this.root = (LinearLayout) objects[0];
		this.root.setTag(null);
		this.card = (DsTextView) objects[1];
		this.card.setTag(null);
		this.image = (ImageView) objects[2];
		this.image.setTag(null);
		this.titleView = (DsTextView) objects[3];
		this.titleView.setTag(null);
		this.bodyView = (DsTextView) objects[4];
		this.bodyView.setTag(null);

		setRootTag(root);
		// The listener is built with this binding as its callback and the argument 1. It is built
		// before invalidateAll so the first bind finds a listener to attach.
		clickCallback = new com.garlevio.android.voicestorm.listeners.checked.ClickListener(this, 1);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// 0x80 appears in every mask in executeBindings, so a full refresh rebinds all views,
			// including the one-time click listener.
			mDirtyFlags = 128L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	// value setters

	@Override
	public void setImageRes(int ImageRes) {
		this.imageRes = ImageRes;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(3);
		super.requestRebind();
	}
	@Override
	public void setTitleText(@Nullable java.lang.CharSequence TitleText) {
		this.titleText = TitleText;
		synchronized (this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(56);
		super.requestRebind();
	}
	@Override
	public void setActivity(@Nullable OnboardingActivity Activity) {
		this.activity = Activity;
		synchronized (this) {
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(75);
		super.requestRebind();
	}
	@Override
	public void setBodyText(@Nullable java.lang.CharSequence BodyText) {
		this.bodyText = BodyText;
		synchronized (this) {
			mDirtyFlags |= 0x8L;
		}
		notifyPropertyChanged(73);
		super.requestRebind();
	}
	@Override
	public void setPageIndex(int PageIndex) {
		this.pageIndex = PageIndex;
		synchronized (this) {
			mDirtyFlags |= 0x10L;
		}
		notifyPropertyChanged(43);
		super.requestRebind();
	}
	@Override
	public void setBackgroundRes(int BackgroundRes) {
		this.backgroundRes = BackgroundRes;
		synchronized (this) {
			mDirtyFlags |= 0x20L;
		}
		notifyPropertyChanged(19);
		super.requestRebind();
	}
	@Override
	public void setContentDescription(@Nullable java.lang.String ContentDescription) {
		this.contentDescription = ContentDescription;
		synchronized (this) {
			mDirtyFlags |= 0x40L;
		}
		notifyPropertyChanged(53);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// The values are copied to locals before use, except backgroundRes, which is read from the
		// field further down.
		int imageRes = this.imageRes;
		java.lang.CharSequence titleText = this.titleText;
		OnboardingActivity activity = this.activity;
		java.lang.CharSequence bodyText = this.bodyText;
		String contentDescription = this.contentDescription;

		// Example: setBackgroundRes alone leaves 0x20, which matches 0xa0 and none of the other
		// masks, so only the background is reset.
		if ((dirtyFlags & 0xa0L) != 0) {
			this.root.setBackgroundResource(this.backgroundRes);
		}
		// The listener never changes, so it is attached only on a full refresh.
		if ((dirtyFlags & 0x80L) != 0) {
			this.card.setOnClickListener(clickCallback);
		}
		if ((dirtyFlags & 0x81L) != 0) {
			this.image.setImageResource(imageRes);
		}
		if ((dirtyFlags & 0xc0L) != 0) {

			// View.setContentDescription needs API 4, which this check guards.
			if (getBuildSdkInt() >= 4) {
				this.image.setContentDescription(contentDescription);
			}
		}
		if ((dirtyFlags & 0x82L) != 0) {
			TextViewBindingAdapter.setText(this.titleView, titleText);
		}
		if ((dirtyFlags & 0x88L) != 0) {
			TextViewBindingAdapter.setText(this.bodyView, bodyText);
		}
	}

	@Override
	public final void onItemClick(int callbackArg_0, android.view.View callbackArg_1) {
		// localize variables for thread safety
		int pageIndex = this.pageIndex;
		OnboardingActivity activity = this.activity;

		// Clicks are ignored until an activity is set. pageIndex is 0 until setPageIndex runs.
		if (activity != null) {
			activity.nextPage(pageIndex);
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		if (3 == variableId) {
			// safeUnbox turns a null Integer into 0, so a null resource id or index sets 0.
			// Unknown ids return false.
			setImageRes(safeUnbox((Integer) variable));
		}
		else if (19 == variableId) {
			setBackgroundRes(safeUnbox((Integer) variable));
		}
		else if (43 == variableId) {
			setPageIndex(safeUnbox((Integer) variable));
		}
		else if (53 == variableId) {
			setContentDescription((java.lang.String) variable);
		}
		else if (56 == variableId) {
			setTitleText((java.lang.CharSequence) variable);
		}
		else if (73 == variableId) {
			setBodyText((java.lang.CharSequence) variable);
		}
		else if (75 == variableId) {
			setActivity((OnboardingActivity) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observable fields are tracked, which matches the local field count of 0 given to the
		// super constructor.
		return false;
	}
}
