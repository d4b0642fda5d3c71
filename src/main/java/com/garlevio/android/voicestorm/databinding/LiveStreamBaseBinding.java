/*
 * Holds final references to the live stream screen's banner layout, dismiss and banner text views,
 * progress bar, text container with two text lines, and video view. A concrete subclass looks the
 * views up and passes them to the protected constructor, which assigns each field once. The class
 * declares no binding variables.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.red5pro.streaming.view.R5VideoView;

public abstract class LiveStreamBaseBinding extends ViewDataBinding {

	// views
	@NonNull
	public final RelativeLayout bannerLayout;
	@NonNull
	public final DsTextView bannerDismiss;
	@NonNull
	public final DsTextView bannerText;
	@NonNull
	public final ProgressBar progress;
	@NonNull
	public final LinearLayout textContainer;
	@NonNull
	public final DsTextView text1;
	@NonNull
	public final DsTextView text2;
	/**
	 * The video surface comes from the Red5 Pro streaming library rather than from a platform
	 * widget.
	 */
	@NonNull
	public final R5VideoView videoView;

	protected LiveStreamBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
			, RelativeLayout bannerLayout
			, DsTextView bannerDismiss
			, DsTextView bannerText
			, ProgressBar progress
			, LinearLayout textContainer
			, DsTextView text1
			, DsTextView text2
			, R5VideoView videoView
	) {
		super(bindingComponent, root_, localFieldCount);
		this.bannerLayout = bannerLayout;
		this.bannerDismiss = bannerDismiss;
		this.bannerText = bannerText;
		this.progress = progress;
		this.textContainer = textContainer;
		this.text1 = text1;
		this.text2 = text2;
		this.videoView = videoView;
	}
}
